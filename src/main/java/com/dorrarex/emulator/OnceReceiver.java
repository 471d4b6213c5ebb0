package com.dorrarex.emulator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes only the first broadcast to the owner. The flag is set after the call, so if the call
 * throws, the next broadcast runs it again.
 */
final class OnceReceiver extends BroadcastReceiver
{
    private PluginHost mOwner;
    private boolean mReceived;
    
    OnceReceiver(final PluginHost mOwner) {
        this.mReceived = false;
        this.mOwner = mOwner;
    }
    
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (!this.mReceived) {
            this.mOwner.onBroadcastDone();
            this.mReceived = true;
        }
    }
}
