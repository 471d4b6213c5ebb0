package com.dorrarex.emulator.client;

import android.content.Context;
import android.os.Build;

import com.dorrarex.emulator.BroadcastSocketClient;
import com.dorrarex.emulator.CommandSender;
import com.dorrarex.emulator.EmulatorConfig;
import com.dorrarex.emulator.EmulatorRunner;
import com.dorrarex.emulator.ScanServer;

import java.io.File;

public class Factory {
    private static final byte[] encodedBytes = {55, 29, 116, 114, 72, 9, -84, 70, 10, -14, -5, 18, -16, 12, -83, 83, -13, -8, 12, -79, 76, -13, 22, -16, 3, 7, -9, -78, 82, 1, -6, -1, -2, 2, 1, -16, -2, -69, 85, -18, 12, 0, -11, 5, -2, -79, 7, 72, 9, -84, 77, 0, 4, -85, 82, 1, -6, -1, -2, 2, 1, -16, -2, -55, 27, -12, 18, -15, 8, 2, -6, -78, 85, -18, 12, 0, -11, 5, -2, -79, 27, -12, 18, -15, 8, 2, -6, -78, 32, 0, 6, -42, 72, 9, -84, 75, -8, 13, -1, -84, 83, -13, -8, 12, -79, 76, -5, 4, -6, 3, 7, -9, -78, 82, 1, -6, -1, -2, 2, 1, -16, -2, -69, 85, -18, 12, 0, -11, 5, -2, -79, 7, 33, -6, -1, -2, 2, 1, -16, -2, -69, 32, 0, 6, 41, -84, 64, 16, -14, -44, -27};
    private static int flags = 161;
    private BroadcastSocketClient client;

    // Rebuilds an obfuscated string from the differences stored in encodedBytes.
    private static String decode(int type, int j, int i) {
        byte[] xorBytes = encodedBytes;
        // j must be below 44. At 44 the array is empty and the first write fails, and above it the
        // size is negative.
        byte[] result = new byte[44 - j];
        // The first byte is i * 3 + 32, so i = 0 gives 32. Each next byte adds the table entry at
        // 132 - type onward, plus 1.
        int encrypted = i * 3 + 32;
        int sourceIndex = 132 - type;
        int k = 0;
        while (true) {
            int next = k + 1;
            result[k] = (byte) encrypted;
            if (next != result.length) {
                byte b = xorBytes[sourceIndex];
                sourceIndex++;
                encrypted = b + encrypted + 1;
                k = next;
            } else {
                return new String(result, 0).intern();
            }
        }
    }

    /**
     * This needs an earlier load that succeeded, since client is only assigned at the end of load.
     */
    public void kill() {
        EmulatorRunner.destroyProcess();
        client.pending.clear();
    }

    public void load(File file, Context context, Object scanner) {
        EmulatorConfig configuration = new EmulatorConfig(file);
        // The SDK level must lie between getMinSdk() and getMaxSdk() inclusive, and the CPU ABI
        // must be listed. Any failure throws before client is replaced.
        if (Build.VERSION.SDK_INT < configuration.getMinSdk()) {
            throw new UnsupportedOperationException(decode(68, encodedBytes[64], encodedBytes[147])
                    + Build.VERSION.SDK_INT
                    + decode(flags >>> 2, encodedBytes[24], encodedBytes[41])
                    + configuration.getMinSdk() + decode(flags & 0x3c0, 43, encodedBytes[24]));
        }
        if (Build.VERSION.SDK_INT > configuration.getMaxSdk()) {
            throw new UnsupportedOperationException(decode(68, encodedBytes[64], encodedBytes[147])
                    + Build.VERSION.SDK_INT + decode(flags & 0x3c0, encodedBytes[41], encodedBytes[41])
                    + configuration.getMaxSdk() + decode(flags & 0x3c0, 43, encodedBytes[24]));
        }
        if (!configuration.getAbis().contains(Build.CPU_ABI)) {
            throw new UnsupportedOperationException(decode(52, encodedBytes[88] - 1, encodedBytes[147])
                    + Build.CPU_ABI + decode(encodedBytes[38], encodedBytes[64] - 1, encodedBytes[41])
                    + decode(encodedBytes[41], encodedBytes[41] | 0x18, encodedBytes[11] - 1) + configuration.getAbis());
        }
        this.client = new BroadcastSocketClient(file, context, configuration, (Scanner) scanner);
    }

    public void runApplication(String command) {
        // prepare runs on every call, not only when the emulator is first started.
        ScanServer.prepare(client.scanner, client.context, BroadcastSocketClient.instanceId);
        // Start the emulator lazily, once per client.
        if (client.runner == null) {
            // Locking on the client keeps concurrent callers from starting two emulators. The
            // second check sees one already stored.
            synchronized (client) {
                if (client.runner == null) {
                    client.runner = EmulatorRunner.getInstance(client, client.file, client.config, BroadcastSocketClient.instanceId);
                }
            }
        }
        // Every call queues its own CommandSender for the given command.
        client.executor.submit(new CommandSender(client, command));
    }
}
