package com.dorrarex.emulator;

import android.content.Intent;

import java.util.HashMap;

/**
 * Maps action strings to Intent subclasses whose constructors prefill extras or data.
 */
public class IntentFactory
{
    /**
     * Filled once in the static initializer and only read afterwards. It maps an action String to
     * an Intent subclass.
     */
    private static final HashMap actionClassMap;
    private static final byte[] decode = { 102, -44, -120, -75, 17, -6, 18, 1, -2, -1, -50, 63, 9, 10, -11, 13,
            10, -66, 55, 6, 21, -7, 10, 3, -60, 38, -11, 6, 12, -6, 10, 2, 30, -26, 7, 4, 5, 3, 17, -6, 18, 1, -2, -1,
            -50, 70, 6, 1, 11, -9, -1, 5, 17, -64, 42, 21, 11, -3, 15, -4, 11, 3, 15, -71, 29, 16, -2, 22, -8, -2, 10,
            16, -9, -9, 2, 6, 8, 17, -13, 3, 17, -6, 18, 1, -2, -1, -50, 63, 9, 10, -11, 13, 10, -66, 55, 6, 21, -7, 10,
            3, -60, 38, -11, 6, 12, -6, 10, 2, 30, -9, -9, 15, 0, -7, 6, 6, 3, 17, -6, 18, 1, -2, -1, -50, 63, 9, 10,
            -11, 13, 10, -66, 55, 6, 21, -7, 10, 3, -60, 36, -5, 22, 12, -12, 10, 3, -9, 12, -2, 9, -3, 28, -24, 2, 15,
            4, 17, -6, 18, 1, -2, -1, -50, 63, 9, 10, -11, 13, 10, -66, 55, 6, 21, -7, 10, 3, -60, 38, -11, 6, 12, -6,
            10, 2, 30, -24, 9, -3, 17, -3, 2, 3, 17, -6, 18, 1, -2, -1, -50, 63, 9, 10, -11, 13, 10, -66, 55, 6, 21, -7,
            10, 3, -60, 38, -11, 6, 12, -6, 10, 2, 30, -18, 9, 9, 5, -15, 15, 4, 17, -6, 18, 1, -2, -1, -50, 63, 9, 10,
            -11, 13, 10, -66, 55, 6, 21, -7, 10, 3, -60, 38, -4, 11, 3, -5, 30, -8, 5, -15, 23, -11, 17, -6, 18, 1, -2,
            -1, -50, 63, 9, 10, -11, 13, 10, -66, 55, 6, 21, -7, 10, 3, -60, 38, -11, 6, 12, -6, 10, 2, 30, -9, -9, 12,
            6, 11, -13, 3, 17, -6, 18, 1, -2, -1, -50, 55, 19, 4, 11, -10, -1, 7, 2, 19, -66, 55, 6, 21, -7, 10, 3, -60,
            23, 19, 4, 11, -10, -1, 7, 2, 19, 15, -6, -1, -8, 1, 23, -11, 17, -6, 18, 1, -2, -1, -50, 70, 6, 1, 11, -9,
            -1, 5, 17, -64, 42, 21, 11, -3, 15, -4, 11, 3, 15, -71, 41, -2, 10, 16, -9, -9, 2, 6, 8, 17, -13, 3 };
    private static int length = 45;
    
    // Decodes an interned string from the encoded byte table.
    private static String decode(final int n, final int n2, final int n3) {
        // The output length is 43 - n, and reading starts at index 335 - n2. The table must cover
        // every byte read. Results are interned, so equal actions share one instance.
        final int n4 = 43 - n;
        final byte[] bytes = decode;
        final byte[] array = new byte[n4];
        int n5 = 97 - n3 * 3;
        int n6 = 334 - n2 + 1;
        int n7 = 0;
        while (true) {
            array[n7] = (byte)n5;
            if (n7 == array.length - 1) {
                return new String(array, 0).intern();
            }
            n5 = n5 + bytes[n6] - 4;
            ++n6;
            ++n7;
        }
    }
    
    // Creates an intent for the action, using a prefilled subclass when one is registered.
    public static Intent createIntent(final String s) {
        Intent intent;
        try {
            // Unmapped actions, including null, which HashMap accepts as a key, fall back to a
            // plain Intent.
            Class<? extends Intent> clazz = (Class<? extends Intent>) IntentFactory.actionClassMap.get(s);
            if (clazz == null) {
                clazz = Intent.class;
            }
            // Each mapped class needs a no-arg constructor reachable from this package. The
            // constructor runs first, then setAction overwrites any action it set.
            intent = clazz.newInstance();
            intent.setAction(s);
            return intent;
        }
        catch (IllegalAccessException ex) {
            // A reflection failure here means a bad map entry, not bad input, so it is raised as
            // an AssertionError. Exceptions thrown by the constructor itself pass through
            // unchanged.
            throw new AssertionError(ex);
        }
        catch (InstantiationException ex2) {
            throw new AssertionError(ex2);
        }
    }
    
    static {
        actionClassMap = new HashMap();
        final byte b = IntentFactory.decode[35];
        final byte b1 = IntentFactory.decode[112];
        // Several actions share the same class. A repeated key would silently replace the earlier
        // mapping.
        IntentFactory.actionClassMap.put(decode(b, b1, b1), TelemetryIntent.class);
        final byte b2 = IntentFactory.decode[112];
        IntentFactory.actionClassMap.put(decode(b2, b2 | 0x129, IntentFactory.decode[112]), TelemetryIntent.class);
        // length is 45, so length - 5 passes 40.
        IntentFactory.actionClassMap.put(decode(IntentFactory.decode[31], IntentFactory.length - 5, IntentFactory.decode[112]), FlagIntent.class);
        final byte b3 = IntentFactory.decode[76];
        IntentFactory.actionClassMap.put(decode(b3, b3 | 0x143, IntentFactory.decode[112]), UidIntent.class);
        IntentFactory.actionClassMap.put(decode(IntentFactory.decode[19], 144, IntentFactory.decode[112]), UidIntent.class);
        // 45 << 2 passes 180.
        IntentFactory.actionClassMap.put(decode(IntentFactory.decode[19], IntentFactory.length << 2, IntentFactory.decode[112]), UidIntent.class);
        IntentFactory.actionClassMap.put(decode(IntentFactory.decode[19], 76, IntentFactory.decode[112]), UidIntent.class);
        final byte b4 = IntentFactory.decode[36];
        IntentFactory.actionClassMap.put(decode(b4, b4 | 0xFA, IntentFactory.decode[112]), UidIntent.class);
        IntentFactory.actionClassMap.put(decode(IntentFactory.decode[35], 218, IntentFactory.decode[112]), DataIntent.class);
        IntentFactory.actionClassMap.put(decode(IntentFactory.decode[13], 108, IntentFactory.decode[112]), PhoneStateIntent.class);
    }
}
