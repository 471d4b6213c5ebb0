package com.dorrarex.emulator;

/**
 * Phases are plain int constants from 1 to 4, compared by value against the owner's mState.
 */
public final class Phase
{
    private static final byte[] decode = { 20, 118, -42, -100, -15, -4, 0, 2, 11, -19, 11,
            -1, 0, 15, -13, 11, -15, 9, 3, 1, 3, -7, 8, -13, -5, -3, -15, -6, 1, 19 };
    private static int length = 221;
    public static final int FIRST;
    public static final int SECOND;
    public static final int THIRD;
    public static final int FOURTH;
    
    // Decodes a string from the encoded byte table.
    private static String decode(final int n, final int n2, final int n3) {
        final byte[] bytes = decode;
        // The output length is 9 - n2, and reading starts at table index 26 - n.
        final int n4 = 9 - n2;
        int n5 = 82 - n3;
        int n6 = 25 - n + 1;
        final byte[] array = new byte[n4];
        int n7 = 0;
        while (true) {
            array[n7] = (byte)n5;
            if (n7 == array.length - 1) {
                break;
            }
            n5 = bytes[n6] + n5 + 2;
            ++n6;
            ++n7;
        }
        return new String(array, 0);
    }
    
    static {
        // The Phase objects built here are discarded; only the int constants remain. Any failure
        // here stops the class from loading.
        new Phase(decode(decode[6], -decode[5], decode[6]).intern(), 0);
        FIRST = 1;
        final byte b = decode[19];
        new Phase(decode(decode[13] - 1, b, b | 0x10).intern(), 0);
        SECOND = 2;
        final byte b1 = decode[6];
        new Phase(decode(22, b1, b1).intern(), 0);
        THIRD = 3;
        new Phase(decode(-decode[21], decode[19], length & 0x2E).intern(), 0);
        FOURTH = 4;
    }
    
    private Phase(final String s, final int n) {
    }
}
