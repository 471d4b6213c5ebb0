package com.dorrarex.emulator;

import android.content.Intent;

/**
 * Intent that always carries one int extra set to 1. It is added in the constructor, before
 * IntentFactory sets the action.
 */
class FlagIntent extends Intent
{
    private static final byte[] decode = { 103, 96, 66, 74, -23, -8, 17, -26, -3, -11, -6, -23, 35, -35 };
    
    // Decodes a string from the encoded byte table.
    private static String decode(final int n, final int n2, final int n3) {
        final byte[] bytes = decode;
        // The arguments are ignored: it always reads 11 bytes starting at index 4, so every call
        // returns the same string.
        final byte[] array = new byte[11];
        int n4 = 0;
        int n5 = 97;
        int n6 = 4;
        while (true) {
            array[n4] = (byte)n5;
            if (n4 == array.length - 1) {
                break;
            }
            final int n7 = n6 + 1;
            final int n8 = n5 - bytes[n6] - 8;
            ++n4;
            n5 = n8;
            n6 = n7;
        }
        return new String(array, 0);
    }
    
    FlagIntent() {
        this.putExtra(decode(0, 0, 0).intern(), 1);
    }
}
