package com.dorrarex.emulator;

import android.content.Intent;
import android.net.Uri;

/**
 * Intent prefilled with one string extra and a data Uri. The same decoded value is used as the
 * extra's value and as the Uri's scheme-specific part.
 */
class DataIntent extends Intent
{
    private static final byte[] decode = { 86, -102, -52, 91, -10, 12, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10,
            14, 11, -65, 60, 24, 1, 3, -12, -46, 39, -3, 12, 4, -4, 31, -12, 12, -3, -6, 8, 18, 17, 7, 5, 5, -3, 6, 6,
            6, 6, 6, 6 };
    private static int length;
    
    static {
        // With 72 here, length + 1 passes 73 as the first decode argument.
        DataIntent.length = 72;
    }
    
    // Decodes a string from the encoded byte table.
    private static String decode(final int n, final int n2, final int n3) {
        final byte[] bytes = decode;
        // Length is 33 - 3 * n3, reading starts at index n2 + 5, and the first byte is n + 43.
        final byte[] array = new byte[33 - n3 * 3];
        int n4 = 0;
        int n5 = n2 + 4 + 1;
        int n6 = n + 43;
        while (true) {
            array[n4] = (byte)n6;
            if (n4 == array.length - 1) {
                break;
            }
            final int n7 = n5 + 1;
            final int n8 = n6 + bytes[n5] - 5;
            ++n4;
            n6 = n8;
            n5 = n7;
        }
        return new String(array, 0);
    }
    
    DataIntent() {
        final String intern = decode(54, decode[22], decode[11]).intern();
        final int n = decode[11];
        this.putExtra(intern, decode(n, n | 0x21, decode[39]).intern());
        final String intern2 = decode(DataIntent.length + 1, decode[10], decode[14]).intern();
        final int n2 = decode[11];
        // Uri.fromParts encodes the parts itself. A null fragment means the Uri has no fragment.
        this.setData(Uri.fromParts(intern2, decode(n2, n2 | 0x21, decode[39]).intern(), (String)null));
    }
}
