package com.dorrarex.emulator;

import android.content.Intent;
import android.net.Uri;

/**
 * Intent that, in its constructor, sets this process's uid as an int extra, a boolean extra to
 * false, and a data Uri.
 */
class UidIntent extends Intent
{
    private static final byte[] decode = { 27, -110, 114, -36, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11,
            -65, 60, 24, 1, 3, -12, -46, 41, -8, 16, 1, -6, 7, 11, 10, -2, -10, 7, 13, -5, 11, 3, 18, -5, 19, 2, -1, 0,
            -49, 64, 10, 11, -10, 14, 11, -65, 60, 24, 1, 3, -12, -46, 44, -7, 0, 17, 3, -58, 56, 18, -5, 19, 2, -1, 0,
            -49, 58, 10, 15, 2, 3, -3 };
    
    // Decodes a string from the encoded byte table.
    private static String decode(final int n, final int n2, final int n3) {
        final byte[] bytes = UidIntent.decode;
        // Length is n + 7. That reads n + 6 table bytes starting at index 62 - n3.
        final byte[] array = new byte[n + 7];
        int n5 = 0;
        int n6 = 112 - n2;
        int n7 = 61 - n3 + 1;
        while (true) {
            array[n5] = (byte)n6;
            final int n8 = n7 + 1;
            if (n5 == array.length - 1) {
                break;
            }
            final int n9 = n6 + bytes[n7] - 5;
            ++n5;
            n6 = n9;
            n7 = n8;
        }
        return new String(array, 0);
    }
    
    UidIntent() {
        // myUid gives the uid of the current process, not of any other package.
        this.putExtra(decode(UidIntent.decode[62], UidIntent.decode[75], UidIntent.decode[19] - 1).intern(), android.os.Process.myUid());
        this.putExtra(decode(UidIntent.decode[19] - 1, UidIntent.decode[75], UidIntent.decode[73]).intern(), false);
        final int n = UidIntent.decode[9];
        this.setData(Uri.fromParts(decode(n, n, n | 0x1D).intern(), decode(UidIntent.decode[13], UidIntent.decode[35], UidIntent.decode[9]).intern(), (String)null));
    }
}
