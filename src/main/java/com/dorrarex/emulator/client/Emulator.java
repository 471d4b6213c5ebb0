package com.dorrarex.emulator.client;

import android.os.Build;

import com.dorrarex.emulator.ScannerClassLoader;

public final class Emulator {
    /**
     * A string is rebuilt from this table by decode. Its arguments pick the start index, the first
     * byte and the length.
     */
    private static final byte[] encodedBytes = new byte[]{35, -7, 78, 5, -56, 24, -6, 0, 4, 13, 13, 63, -63, 10, 9, 13, -8, 18, -3, 12, -63, 10, -6, 23, -45, -6, 23, 59, -63, 10, 10, -60, 24, -6, 0, 4, 13, 13, 63, -63, 10, 13, -63, 10, 24, -6, 0, 4, 13, 13, 10, 9, -63, 10};
    private static int mask = 180;

    static {
        new ScannerClassLoader(ClassLoader.getSystemClassLoader());
        String type;
        // The result depends on the SDK level: above 21, exactly 21 (also split by manufacturer),
        // or below 21.
        if (Build.VERSION.SDK_INT > 21) {
            type = Build.MANUFACTURER.equals(decode(39, encodedBytes[7], encodedBytes[3]))
                    ? decode(encodedBytes[5] + 1, encodedBytes[11] - 1, encodedBytes[7])
                    : decode(-encodedBytes[24], encodedBytes[11] - 1, -encodedBytes[1]);
        } else if (Build.VERSION.SDK_INT == 21) {
            if (Build.MANUFACTURER.equals(decode(39, encodedBytes[7], encodedBytes[3]))) {
                type = decode(encodedBytes[7] - 1, (encodedBytes[7] - 1) & 62, encodedBytes[7] + 1);
            } else if (Build.MANUFACTURER.equals(decode(encodedBytes[17] - 1, 43, encodedBytes[14]))) {
                type = decode(encodedBytes[17] + 1, encodedBytes[11] - 1, encodedBytes[3]);
            } else {
                // 180 & 0x6f is 36 and 36 | 0x1a is 62, so this call is decode(36, 62, ...).
                int masked = mask & 0x6f;
                type = decode(masked, masked | 0x1a, -encodedBytes[16]);
            }
        } else {
            type = decode(encodedBytes[9] + 1, encodedBytes[11], -encodedBytes[16]);
        }
        new StringBuilder().append(decode(encodedBytes[14], -encodedBytes[1], -encodedBytes[6])).append(type);
    }

    // Rebuilds an obfuscated string from the differences stored in encodedBytes.
    private static String decode(int type, int sizeBytes, int skipBytes) {
        byte[] xorBytes = encodedBytes;
        // skipBytes must be below 12. At 12 the array is empty and the first write fails, and
        // above 12 the size is negative.
        byte[] result = new byte[12 - skipBytes];
        int targetIndex = 0;
        int sourceIndex = type + 4;
        int oldKey = 115 - sizeBytes;
        while (true) {
            int sourceIndex2 = sourceIndex + 1;
            result[targetIndex] = (byte) oldKey;
            if (targetIndex != result.length - 1) {
                // Each byte is the previous one minus the next table entry plus 6, reading from
                // index type + 5 onward.
                oldKey = (oldKey - xorBytes[sourceIndex2]) + 6;
                targetIndex++;
                sourceIndex = sourceIndex2;
            } else {
                // With a high byte of 0, each byte becomes the char of its unsigned value. intern
                // makes equal results share one instance.
                return new String(result, 0).intern();
            }
        }
    }

    /**
     * The kinds of trouble the client broadcasts; the name of the constant is the broadcast's
     * value.
     */
    public enum Trouble {
        FAILED,
        ABORTED,
        SEND_FAILED,
        EXCEPTION
    }
}
