package com.dorrarex.emulator;

import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Intent whose single extra is always TelephonyManager.EXTRA_STATE_IDLE.
 */
class PhoneStateIntent extends Intent
{
    private static final byte[] decode = { 28, 24, -5, 61, 1, -19, 19, -15 };
    
    // Decodes a string from the encoded byte table.
    private static String decode(final int n, final int n2, final int n3) {
        final byte[] bytes = decode;
        // Length is 5 - 3 * n2, and reading starts at 4 - 4 * n3. The index is pre-incremented
        // from -1, so the first byte lands at 0.
        final int n6 = 5 - n2 * 3;
        int n7 = 4 - n3 * 4;
        int n8 = -1;
        int n9 = n * 4 + 115;
        final byte[] array = new byte[n6];
        while (true) {
            array[++n8] = (byte)n9;
            if (n8 == array.length - 1) {
                break;
            }
            n9 += bytes[n7];
            ++n7;
        }
        return new String(array, 0);
    }
    
    PhoneStateIntent() {
        final int n = PhoneStateIntent.decode[4] - 1;
        this.putExtra(decode(n, n, n).intern(), TelephonyManager.EXTRA_STATE_IDLE);
    }
}
