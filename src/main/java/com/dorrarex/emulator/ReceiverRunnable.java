package com.dorrarex.emulator;

import android.content.Intent;

/**
 * Hands the intent straight to the owner's result receiver in the caller's thread, with no
 * broadcast involved.
 */
final class ReceiverRunnable implements Runnable
{
    private Intent mIntent;
    private PluginHost mOwner;
    
    ReceiverRunnable(final PluginHost mOwner, final Intent mIntent) {
        this.mOwner = mOwner;
        this.mIntent = mIntent;
    }
    
    @Override
    public final void run() {
        this.mOwner.mResultReceiver.onReceive(this.mOwner.mContext, this.mIntent);
    }
}
