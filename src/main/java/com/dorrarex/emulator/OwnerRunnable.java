package com.dorrarex.emulator;

/**
 * Runs the same owner callback as OnceReceiver, but without a once-only guard.
 */
final class OwnerRunnable implements Runnable
{
    private PluginHost mOwner;
    
    OwnerRunnable(final PluginHost mOwner) {
        this.mOwner = mOwner;
    }
    
    @Override
    public final void run() {
        this.mOwner.onBroadcastDone();
    }
}
