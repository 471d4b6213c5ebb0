package com.dorrarex.emulator;

import java.util.Random;

/**
 * The type of a call in the device's log: incoming, outgoing or missed. A missed call has no
 * duration.
 */
final class SerialNumber {
    // Only read as the argument of decodeString, which ignores it.
    static final byte[] encodedBytes = new byte[22];

    private static final SerialNumber[] KINDS = {
            new SerialNumber(1, false), new SerialNumber(2, false), new SerialNumber(3, true)};

    final boolean nullValue;
    private final int code;

    private SerialNumber(int code, boolean nullValue) {
        this.code = code;
        this.nullValue = nullValue;
    }

    static SerialNumber generate(Random random) {
        return KINDS[random.nextInt(KINDS.length)];
    }

    // The duration of a call kind that has none.
    static String decodeString(int base, int step, int offset) {
        return "0";
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
