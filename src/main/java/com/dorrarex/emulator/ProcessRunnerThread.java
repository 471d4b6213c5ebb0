/*
 * Runs one start-to-cleanup cycle of the native process on its own thread. It builds the
 * environment through the runner, starts the executable under baseDir with stderr merged into
 * stdout, copies output to the log file and waits for exit, moving the shared state to RUNNING,
 * then STOPPING and IDLE. The exit code or a thrown error decides whether a trouble broadcast is
 * sent. Afterward, clients with pending work have it cleared and are told ABORTED when no
 * broadcast went out.
 */
package com.dorrarex.emulator;

import android.content.Intent;

import com.dorrarex.emulator.client.Emulator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class ProcessRunnerThread extends Thread {
    private EmulatorRunner manager;
    /**
     * Delta table for this class's own decode, whose entries also serve as its arguments.
     */
    private static final byte[] ENCODED = { 27, 117, 88, -57, 4, 7, 12, 19, 5, -56, 68, -3, 25, 4, -4, 20, 8, -1,
            21, -68, 62, 15, 15, -2, -4, 26, 2, 10, -61, 30, 26, 3, 5, -10, 37, -4, 5, 4, 13, -12, 17, 0, 19, 5, -56,
            68, -3, 25, 4, -4, 20, 8, -1, 21, -68, 62, 15, 15, -2, -4, 26, 2, 10, -61, 30, 26, 3, 5, -10, 37, -20, 24,
            -1, 10, 7, -8, 26, -5, 19, 5, -56, 68, -3, 25, 4, -4, 20, 8, -1, 21, -68, 62, 15, 15, -2, -4, 26, 2, 10,
            -61, 26, 9, 24, -4, 13, 6, 24, -4, 5, 4, 13, -12, 17, 0 };

    ProcessRunnerThread(EmulatorRunner runner) {
        manager = runner;
    }

    // Rebuilds a string from the delta-encoded table.
    private static String decode(int off, int xArgStart, int length) {
        // Yields 37 - off bytes, so off 33 gives 4 and a negative off gives more. The first byte
        // is xArgStart * 15 + 99 and each next one adds ENCODED[index] - 7 to the previous,
        // reading from length + 4 upward; callers intern the result.
        byte[] bs = new byte[37 - off];
        int current = xArgStart * 15 + 99;
        int index = length + 4;
        for (int i = 0; ; ) {
            bs[i++] = (byte) current;
            if (i == bs.length) {
                return new String(bs, 0);
            }
            current = ENCODED[index++] + current - 7;
        }
    }

    @Override
    public final void run() {
        Intent intent = null;
        Map env;
        String basePath;
        Throwable unknownErr;
        try {
            // A failure here or while starting is caught below as unknownErr, which leads to a
            // FAILED broadcast when exitCode is 0.
            env = manager.buildEnvironment();
            basePath = manager.baseDir.getAbsolutePath();
            manager.logFile = new File(basePath,
                    EmulatorRunner.decode(214, -EmulatorRunner.ENCODED[2], EmulatorRunner.ENCODED[118]));
            manager.exitCode = 0;
            List<String> args = new ArrayList<>();
            args.add(basePath + File.separator
                    + EmulatorRunner.decode(430, -EmulatorRunner.ENCODED[94], EmulatorRunner.ENCODED[17]));
            args.add(EmulatorRunner.decode(385, EmulatorRunner.ENCODED[115], EmulatorRunner.seed & 0x7f));
            ProcessBuilder processBuilder = new ProcessBuilder(args);
            processBuilder.environment().putAll(env);
            processBuilder.directory(new File(basePath));
            // One OutputCopyThread then captures both streams in the log file, and no separate
            // error pipe is left unread.
            processBuilder.redirectErrorStream(true);
            Process proc = processBuilder.start();
            manager.process = proc;
            try {
                OutputCopyThread copyThread = new OutputCopyThread(manager, manager.logFile, proc.getInputStream());
                copyThread.start();
                // Set only after the process and copy thread exist; this releases launch callers
                // waiting on STARTING.
                manager.setState(EmulatorState.RUNNING);
                manager.exitCode = proc.waitFor();
                // Joining makes the log complete before its path is broadcast.
                copyThread.join();
            } finally {
                // Runs even if waitFor or join throws, so a timeout armed by the copy thread
                // cannot later destroy another run's process.
                manager.cancelTimer();
            }
            unknownErr = null;
        } catch (Throwable t) {
            unknownErr = t;
        }
        manager.setState(EmulatorState.STOPPING);
        // Exit 0 with no error sends nothing, and exit 9 sends nothing. Exit 77 sends ABORTED, and
        // any other nonzero code, such as 1, sends FAILED, both with the log path. A thrown error
        // with exit code 0 sends FAILED without a log path.
        if (manager.exitCode != 0) {
            if (manager.exitCode != 9) {
                Emulator.Trouble trouble = Emulator.Trouble.FAILED;
                if (manager.exitCode == 77) {
                    trouble = Emulator.Trouble.ABORTED;
                }
                byte b = ENCODED[41];
                intent = new Intent(decode(b, b, b | 0x4a).intern());
                intent.putExtra(decode(-ENCODED[17], ENCODED[41], ENCODED[31]).intern(), trouble.toString());
                byte b1 = ENCODED[41];
                intent.putExtra(decode(b1, b1, b1 | 0x26).intern(), manager.logFile.getAbsolutePath());
            }
        } else if (unknownErr != null) {
            byte b = ENCODED[41];
            intent = new Intent(decode(b, b, b | 0x4a).intern());
            intent.putExtra(decode(-ENCODED[17], ENCODED[41], ENCODED[31]).intern(),
                    Emulator.Trouble.FAILED.toString());
        }
        if (intent != null) {
            manager.context.sendBroadcast(intent);
        }
        // IDLE is set after the broadcast, so a launch waiting in STOPPING restarts only once the
        // outcome has been reported.
        manager.setState(EmulatorState.IDLE);
        // Removes one directory under baseDir left by the run.
        EmulatorRunner.clearDirectory(new File(manager.baseDir, decode(33, -ENCODED[17], ENCODED[41]).intern()));
        manager.process = null;
        // Each client with pending work has it cleared and gets an ABORTED report, but only when
        // no trouble broadcast was sent above, so no second report follows it.
        Iterator iterator = manager.clients.keySet().iterator();
        while (iterator.hasNext()) {
            BroadcastSocketClient client = (BroadcastSocketClient) iterator.next();
            boolean needAdd = false;
            if (!client.pending.isEmpty()) {
                client.pending.clear();
                needAdd = intent == null;
            }
            if (needAdd) {
                client.runner.reportTrouble(Emulator.Trouble.ABORTED, null, null);
            }
        }
    }

}
