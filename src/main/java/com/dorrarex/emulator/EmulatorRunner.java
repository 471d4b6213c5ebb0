/*
 * Keeps one runner shared across the process that prepares a scratch directory and environment,
 * starts a native executable on a background thread and reports failures as broadcasts. launch
 * moves the state from IDLE to STARTING, starts a ProcessRunnerThread and blocks until that thread
 * moves the state on, while setState wakes callers waiting on the runner. The runner thread calls
 * buildEnvironment, stores the process and hands its output to an OutputCopyThread. When that
 * output ends, a 1.5 second TimeoutTask is armed that destroys the process unless the runner
 * thread cancels the timer first. Strings such as paths, environment names and intent actions are
 * rebuilt at run time by decode from the ENCODED table.
 */
package com.dorrarex.emulator;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorrarex.emulator.client.Emulator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.WeakHashMap;

public class EmulatorRunner {
    /**
     * Delta table read by decode here and by ProcessRunnerThread; its entries are also passed
     * directly as decode arguments, so changing any byte changes strings elsewhere.
     */
    static final byte[] ENCODED;
    /**
     * Set to 158 in the static block; masks of it supply start values for several decode calls.
     */
    static int seed;
    /**
     * Taken from the first client's application context, so the shared runner keeps no reference
     * to that client's own context.
     */
    final Context context; // app context
    /**
     * Reset to 0 at the start of each run, written from waitFor by the runner thread and then read
     * to choose which broadcast to send.
     */
    volatile int exitCode;
    final File baseDir;
    /**
     * Set at the start of each run; its path travels with FAILED and ABORTED broadcasts for
     * nonzero exits.
     */
    File logFile;
    /**
     * Set once the process starts and cleared when the run ends; destroyProcess reads it from the
     * timer thread.
     */
    Process process;
    final EmulatorConfig config;
    private final String runId;
    /**
     * Normally goes IDLE, STARTING, RUNNING, STOPPING and back to IDLE; a start that throws goes
     * from STARTING straight to STOPPING.
     */
    private volatile EmulatorState state = EmulatorState.IDLE;
    /**
     * Pending timeout; only read or replaced inside synchronized methods.
     */
    private Timer timer;
    /**
     * Keys are attached clients; weak keys let a client be collected without detaching, and the
     * runner thread walks the key set after each run.
     */
    WeakHashMap clients = new WeakHashMap<>();
    /**
     * Also read directly by destroyProcess, which has no runner argument.
     */
    private static volatile EmulatorRunner instance;

    /**
     * Only reached from getInstance under the class lock; registers the first client.
     */
    private EmulatorRunner(BroadcastSocketClient client, File file, EmulatorConfig emulatorConfig, String runId) {
        context = client.context.getApplicationContext();
        baseDir = file;
        config = emulatorConfig;
        this.runId = runId;
        clients.put(client, this);
    }

    /**
     * Wipes and recreates a scratch directory tree under baseDir, then returns entries that
     * ProcessRunnerThread adds on top of the inherited environment, so matching keys override
     * inherited values. Two of the values depend on the API level.
     */
    final HashMap buildEnvironment() {
        String path = baseDir.getAbsolutePath();
        File file = new File(baseDir, decode(452, -ENCODED[514], ENCODED[13]));
        // Removes the previous run's tree so each run starts with empty directories; mkdirs then
        // recreates it.
        clearDirectory(file);
        file.mkdirs();
        new File(file, decode(108, ENCODED[115] - 1, ENCODED[15])).mkdirs();
        new File(file, decode(ENCODED[123], -ENCODED[201], ENCODED[60])).mkdirs();
        new File(file, decode(544, -ENCODED[127], ENCODED[15])).mkdirs();
        new File(file, decode(544, -ENCODED[127], ENCODED[15])).mkdirs();
        new File(file, decode(103, ENCODED[0] + 1, ENCODED[26])).mkdirs();
        new File(file, decode(436, ENCODED[0] + 1, ENCODED[197])).mkdirs();
        new File(file, decode(ENCODED[1], ENCODED[0] + 1, ENCODED[41])).mkdirs();
        // A nested directory that gets its own subdirectories with the same names as four of those
        // created above.
        File cntdir = new File(file, decode(501, -ENCODED[201], ENCODED[13]));
        cntdir.mkdirs();
        new File(cntdir, decode(544, -ENCODED[127], ENCODED[15])).mkdirs();
        new File(cntdir, decode(103, ENCODED[0] + 1, ENCODED[26])).mkdirs();
        new File(cntdir, decode(436, ENCODED[0] + 1, ENCODED[197])).mkdirs();
        new File(cntdir, decode(ENCODED[1], ENCODED[0] + 1, ENCODED[41])).mkdirs();

        // Its absolute path is exported later as one of the map values.
        File ld = new File(file, decode(303, -ENCODED[127], ENCODED[15]));
        ld.mkdirs();

        String ld_path;
        // From API 21 the search path is baseDir plus a decoded suffix, the app's native library
        // directory and four decoded entries, joined with File.pathSeparator; below 21 it is
        // baseDir, the native library directory and the inherited value of the same variable this
        // path is later stored under.
        if (Build.VERSION.SDK_INT >= 21) {
            byte b = ENCODED[18];
            ld_path = path + decode(544, b, b) + File.pathSeparator
                    + context.getApplicationInfo().nativeLibraryDir + File.pathSeparator
                    + decode(512, ENCODED[18], ENCODED[60]) + File.pathSeparator
                    + decode(539, ENCODED[18], ENCODED[321]) + File.pathSeparator
                    + decode(449, ENCODED[18], ENCODED[10]) + File.pathSeparator
                    + decode(165, ENCODED[18], ENCODED[110]);
        } else {
            ld_path = path + File.pathSeparator + context.getApplicationInfo().nativeLibraryDir + File.pathSeparator
                    + System.getenv(decode(274, ENCODED[70], ENCODED[106]));
        }
        HashMap map = new HashMap();
        // From API 21 this value is a baseDir subpath, four decoded entries and a second baseDir
        // subpath; below 21 it is only the first of those decoded entries followed by the second
        // subpath.
        if (Build.VERSION.SDK_INT >= 21) {
            map.put(decode(260, ENCODED[110], ENCODED[17]),
                    path + File.separator + decode(551, ENCODED[43], ENCODED[25]) + File.pathSeparator
                    + decode(492, ENCODED[18], -ENCODED[3]) + File.pathSeparator
                    + decode(101, ENCODED[18], ENCODED[70]) + File.pathSeparator
                    + decode(-ENCODED[94], ENCODED[18], ENCODED[18] | 0x25) + File.pathSeparator
                    + decode(418, ENCODED[18], ENCODED[18] | 0x21) + File.pathSeparator
                    + path + File.separator + decode(498, ENCODED[157], ENCODED[197]));
        } else {
            map.put(decode(260, ENCODED[110], ENCODED[17]),
                    decode(492, ENCODED[18], -ENCODED[3]) + File.pathSeparator + path + File.separator
                    + decode(498, ENCODED[157], ENCODED[197]));
        }
        map.put(decode(422, ENCODED[4], ENCODED[39]), decode(110, ENCODED[26], ENCODED[26]));
        map.put(decode(274, ENCODED[70], ENCODED[106]), ld_path);
        // Saves the inherited value of one variable under another key before the next line
        // overwrites that variable with the scratch directory path, so the child still gets the
        // original value.
        map.put(decode(181, 35, ENCODED[118]), System.getenv(decode(198, ENCODED[321], ENCODED[60])));
        map.put(decode(198, ENCODED[321], ENCODED[60]), file.getAbsolutePath());
        map.put(decode(586, seed & 0x77, ENCODED[7]), ld.getAbsolutePath());
        map.put(decode(ENCODED[106], ENCODED[106] | 0x10, ENCODED[106]), context.getApplicationInfo().packageName);
        // baseDir path ending in File.separator.
        map.put(decode(355, seed & 0x77, ENCODED[154]), (new StringBuilder(String.valueOf(baseDir.getAbsolutePath()))).append(File.separator).toString());
        // Both values come from config.props and are null when the property is absent, since
        // getProperty returns null for a missing key.
        map.put(decode(561, seed & 0x7f, ENCODED[41]), config.props.getProperty(decode(571, ENCODED[43], ENCODED[41])));
        map.put(decode(281, ENCODED[321], ENCODED[25]), config.props.getProperty(decode(216, ENCODED[0] + 1, ENCODED[26])));
        map.put(decode(521, ENCODED[70], ENCODED[31]), new File(baseDir, decode(288, -ENCODED[94], ENCODED[25])).getAbsolutePath());
        // The run id given to the first getInstance call, since later calls do not replace it.
        map.put(decode(298, 36, ENCODED[41]), runId);
        return map;
    }

    /**
     * Depth-first delete that returns false at the first child it cannot remove, leaving the rest
     * in place; a missing file counts as success, and a null from listFiles is treated as a plain
     * file.
     */
    private static boolean deleteRecursively(File file) {
        boolean deleted = true;
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                int index = 0;
                while (index < files.length) {
                    deleted = deleteRecursively(files[index]);
                    if (!deleted) {
                        return deleted;
                    }
                    index++;
                }
            }
            deleted = file.delete();
        }
        return deleted;
    }

    /**
     * Called by the runner thread once the process has exited, so a timeout armed by the output
     * thread does not fire after that run is over.
     */
    final synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Double-checked locking on the volatile field. Only the first call's file, config and run id
     * are used; later calls only add their client, and only when they reach the synchronized
     * block.
     */
    public static EmulatorRunner getInstance(BroadcastSocketClient client, File file, EmulatorConfig emulatorConfig, String runId) {
        EmulatorRunner manager = instance;
        if (manager == null) {
            synchronized (EmulatorRunner.class) {
                manager = instance;
                if (manager == null) {
                    manager = new EmulatorRunner(client, file, emulatorConfig, runId);
                    instance = manager;
                } else {
                    manager.clients.put(client, manager);
                }
            }
        }
        return manager;
    }

    // Rebuilds a string from the delta-encoded table.
    static String decode(int off, int xArgStart, int length) {
        // Produces length + 1 bytes: the first is xArgStart + 47, and each next one adds
        // ENCODED[index] - 2 to the previous, reading from index 590 - off upward, so for off 452
        // reading starts at ENCODED[138]. The cast keeps only the low 8 bits, and the hibyte-0
        // String constructor maps each byte to the char with that low byte before the result is
        // interned.
        byte[] bs = new byte[length + 1];
        int current = xArgStart + 47;
        int index = 589 - off;
        for (int i = 0; ; ) {
            bs[i++] = (byte) current;
            if (i == bs.length) {
                return new String(bs, 0).intern();
            }
            current = ENCODED[++index] + current - 2;
        }
    }

    /**
     * notifyAll wakes launch callers blocked on STARTING or STOPPING; the runner thread uses this
     * for RUNNING, STOPPING and IDLE.
     */
    void setState(EmulatorState n) {
        synchronized (this) {
            state = n;
            notifyAll();
        }
    }

    /**
     * Does nothing for non-directories. It first runs an external command built from a decoded
     * prefix and the path, and falls back to deleteRecursively when that command exits nonzero,
     * cannot be started or the wait is interrupted.
     */
    static void clearDirectory(File file) {
        if (file.isDirectory()) {
            boolean ok = false;
            try {
                if (Runtime.getRuntime().exec(decode(187, -ENCODED[514], ENCODED[197]) + file.getAbsolutePath())
                        .waitFor() == 0) {
                    ok = true;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // falls back to deleting from Java below
            }
            if (!ok) {
                deleteRecursively(file);
            }
        }
    }

    /**
     * Static so TimeoutTask can kill the shared runner's current process; does nothing when there
     * is no runner or no process, and any exception from destroy is swallowed.
     */
    public static void destroyProcess() {
        EmulatorRunner runner = instance;
        if (runner != null) {
            Process current = runner.process;
            if (current != null) {
                try {
                    current.destroy();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Called when the process output ends; replacing any pending timer keeps at most one timeout
     * armed, and after 1500 ms TimeoutTask destroys the process unless cancelTimer ran first.
     */
    public final synchronized void scheduleTimeout() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Timer newTimer = new Timer();
        newTimer.schedule(new TimeoutTask(this), 1500L);
        timer = newTimer;
    }

    /**
     * Starts a run only from IDLE, or from STOPPING after waiting for IDLE, and starts nothing in
     * STARTING or RUNNING. Setting STARTING under the lock before starting the thread outside it
     * keeps a concurrent launch from starting a second thread. It then blocks while the state is
     * STARTING, returning once the process is RUNNING or the start failed and moved to STOPPING;
     * interrupts are ignored in both waits.
     */
    public final void launch() {
        boolean doIt = true;
        synchronized (this) {
            if (state == EmulatorState.IDLE) {
                state = EmulatorState.STARTING;
            } else if (state == EmulatorState.STOPPING) {
                while (state != EmulatorState.IDLE) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
                state = EmulatorState.STARTING;
            } else {
                doIt = false;
            }
        }
        if (doIt) {
            new ProcessRunnerThread(this).start();
        }
        synchronized (this) {
            while (state == EmulatorState.STARTING) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Only drops the reference, without cancel; TimeoutTask calls it after destroying the process.
     */
    public final synchronized void clearTimer() {
        timer = null;
    }


    /**
     * Broadcasts the trouble name and str as extras on a decoded action; the runner thread uses it
     * to tell clients whose pending work was dropped that the run was ABORTED.
     */
    final void reportTrouble(Emulator.Trouble trouble, String str, String str2) {
        Intent intent = new Intent(decode(ENCODED[18], ENCODED[115], ENCODED[115] & 0xef));
        intent.putExtra(decode(338, ENCODED[115], 35), trouble.toString());
        intent.putExtra(decode(145, ENCODED[115], 35), str);
        context.sendBroadcast(intent);
    }

    /**
     * True for STARTING, RUNNING and STOPPING, so a run being torn down still counts as running.
     */
    public final synchronized boolean isRunning() {
        return state != EmulatorState.IDLE;
    }



    static {
        ENCODED = new byte[] {
                49, 24, -54, -40, 21, -2, -13, 15, -2, -11, 13, 21, -10, 3, -3, 5, -15, 8, 0, -10, 25,
                -23, 23, 0, -15, 7, 2, 5, -4, -10, 25, 9, -9, 0, -15, 7, 2, 5, -4, 4, -10, 10, -59, 62, -7, 19, 8, -4, 3,
                -13, 10, 70, 8, -4, 3, -13, 10, -60, 73, -15, 11, -8, 13, 5, -65, 63, -1, -5, -49, -6, 29, -13, 4, -11, 9,
                5, -12, 5, 70, 8, -4, 3, -13, 10, -60, 63, -1, -5, -49, -1, 21, -17, -10, 11, -61, 62, -7, 19, 70, 8, -4, 3,
                -13, 10, -60, 57, 14, -15, 14, -6, 20, -6, 5, -5, -58, 52, 15, -8, 16, -1, -4, -3, -52, 72, -13, 16, 3, -68,
                70, 5, -5, 2, -7, 15, -66, 62, -7, 19, -1, 2, 7, 70, 8, -4, 3, -13, 10, -60, 63, -1, -5, -42, 0, -3, 17, 2,
                -65, 65, -1, -5, -1, -5, 16, -10, 11, -61, 71, -2, 3, -1, 21, -12, 70, 8, -4, 3, -13, 10, -60, 57, 14, -15,
                14, -6, 20, -6, 5, -5, -58, 74, -12, -1, 5, -58, 72, -12, 15, 6, -11, -4, 4, -53, 62, -7, 19, 14, 0, -61,
                63, -8, 20, -1, -9, 15, 3, -6, 16, -73, 57, 10, 10, -7, -9, 21, -3, 5, -66, 25, 42, 10, -7, -9, 21, -3, 5,
                10, 10, -7, -9, 21, -3, 5, 15, -23, 5, 5, -5, 16, 14, -25, 7, 11, 14, 0, -61, 63, -8, 20, -1, -9, 15, 3, -6,
                16, -73, 57, 10, 10, -7, -9, 21, -3, 5, -66, 25, 21, -2, 0, -15, 32, -9, 0, -1, 8, -17, 12, -5, -13, 1, 0,
                19, -12, 3, 0, -7, 7, -5, 26, -8, 2, -10, -3, -1, -5, 14, -4, -56, 71, -2, 3, 9, 24, -17, -1, 12, 3, -6, 29,
                -17, -1, -5, 18, -15, 19, 9, 8, -13, -13, 21, -10, 11, -9, 20, 2, -1, -13, 21, -10, 14, 0, -61, 63, -8, 20,
                -1, -9, 15, 3, -6, 16, -73, 57, 10, 10, -7, -9, 21, -3, 5, -66, 25, 21, -2, 0, -15, 32, -25, 19, -6, 5, 2,
                -13, 21, -10, 3, 9, 10, 10, -7, -9, 21, -3, 5, -17, 7, 19, -6, 5, -64, 72, 6, -2, 15, -8, 16, -1, -4, -3,
                29, -25, -1, 21, -17, -3, -75, 15, 71, -10, -68, -1, 2, 7, 13, -28, 15, -8, 16, -1, -4, -3, 29, -25, -1, 21,
                -17, 70, 8, -4, 3, -13, 10, -60, 73, -15, 11, -8, 13, 5, -65, 63, -1, -5, -42, 0, -3, 14, 0, -61, 63, -8,
                20, -1, -9, 15, 3, -6, 16, -73, 57, 10, 10, -7, -9, 21, -3, 5, -66, 25, 21, -2, 0, -15, 32, -13, -13, 4, 10,
                -8, 8, 0, 1, 2, 1, 4, 10, 12, -3, 17, 2, 70, 8, -4, 3, -13, 10, -60, 57, 14, -15, 14, -6, 20, -6, 5, -5,
                -58, 70, -12, 15, 6, -11, -4, 4, 16, -67, 62, -7, 19, -1, 13, 12, -11, 4, -60, 56, 0, 4, 7, -1, 70, 8, -4,
                3, -13, 10, -60, 57, 14, -15, 14, -6, 20, -6, 5, -5, -58, 56, 17, -10, -1, 15, -2, -7, 17, -69, 72, -12, 15,
                6, -11, -4, 4, -53, 62, -7, 19, 17, 2, -65, 69, 4, -7, 15, -19, 21, -13, 14, 8, -13, -13, 4, 10, -8, 8, 0,
                28, -15, -11, 14, -6, 14, 0, -61, 63, -8, 20, -1, -9, 15, 3, -6, 16, -73, 57, 10, 10, -7, -9, 21, -3, 5,
                -66, 21, 4, 19, -9, 8, 1, 19, -9, 0, -1, 8, -17, 12, -5
        };
        seed = 158;
    }

}
