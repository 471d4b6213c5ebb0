package com.dorrarex.emulator;

import android.content.Intent;

/**
 * Task that sends the owner's intent as an ordered broadcast. The owner's result receiver is the
 * final receiver, run on the owner's handler.
 */
final class BroadcastRunnable implements Runnable
{
    private static final byte[] decode;
    private Intent mIntent;
    private PluginHost mOwner;
    
    BroadcastRunnable(final PluginHost mOwner, final Intent mIntent) {
        this.mOwner = mOwner;
        this.mIntent = mIntent;
    }
    
    @Override
    public final void run() {
        // Acts only in phase SECOND and switches to THIRD before sending, so any later run does
        // nothing.
        if (this.mOwner.mState == Phase.SECOND) {
            this.mOwner.mState = Phase.THIRD;
            final int n = BroadcastRunnable.decode[14] + 1;
            // The output length is 26 - 2n, where n is read from the table itself. Changing that
            // entry changes both the size and the content.
            final int n2 = 26 - n * 2;
            final byte[] decode = BroadcastRunnable.decode;
            final byte[] array = new byte[n2];
            final int n3 = n2 - 1;
            int n4 = 99 - n * 4;
            int n5 = 0;
            int n6 = 4 - n * 3;
            // Decodes the receiver permission string from the encoded byte table.
            while (true) {
                array[n5] = (byte)n4;
                if (n5 == n3) {
                    break;
                }
                final int n7 = n6 + 1;
                final int n8 = n4 + decode[n6] - 7;
                ++n5;
                n4 = n8;
                n6 = n7;
            }
            // The initial result code is -1, with no initial data or extras. The permission limits
            // which receivers get the broadcast.
            this.mOwner.mContext.sendOrderedBroadcast(this.mIntent, new String(array, 0).intern(), this.mOwner.mResultReceiver, this.mOwner.mHandler, -1, null, null);
        }
    }
    
    static {
        decode = new byte[] { 31, -99, 107, -40, 19, 5, -56, 68, -3, 25, 4, -4, 20, 8, -1, 21, -68, 62, 15, 15, -2, -4, 26, 2, 10, -61, 66, 14, -6 };
    }
}
