package com.dorrarex.emulator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorrarex.emulator.apk.AndroidManifest;
import com.dorrarex.emulator.apk.ApkFile;
import com.dorrarex.emulator.apk.Receiver;

import java.util.ArrayList;

/**
 * The app under test in the sandbox. Once hooked (Phase.SECOND) it triggers the receivers of its
 * manifest with one ordered broadcast; the end of that broadcast moves it to Phase.FOURTH.
 */
final class PluginHost {
    // How long the broadcast may take before the guard ends the step anyway.
    static final long GUARD_MILLIS = 30_000L;

    final String packageName;
    final String installedPath;
    final Context mContext;
    final Handler mHandler;
    final BroadcastReceiver mResultReceiver;
    final ArrayList<ReceiverInfo> receivers = new ArrayList<>();
    volatile int mState = Phase.FIRST;
    volatile boolean enabled = true;

    PluginHost(Context context, String packageName, String installedPath) {
        this.mContext = context;
        this.packageName = packageName;
        this.installedPath = installedPath;
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mResultReceiver = new OnceReceiver(this);
    }

    void onBroadcastDone() {
        mState = Phase.FOURTH;
    }

    /**
     * Posts a BroadcastRunnable with the trigger of each action the manifest's receivers take;
     * only the first one sends, as the phase moves on. With no action at all the step ends through
     * ReceiverRunnable. The late OwnerRunnable ends it should the broadcast never finish.
     */
    final void triggerReceivers() {
        AndroidManifest manifest = new ApkFile(installedPath, 0).getManifest();
        boolean taken = false;
        if (manifest.mReceivers != null) {
            for (Receiver receiver : manifest.mReceivers) {
                ReceiverInfo info = new ReceiverInfo(receiver);
                receivers.add(info);
                for (Object action : info.actions) {
                    mHandler.post(new BroadcastRunnable(this, IntentFactory.createIntent((String) action)));
                    taken = true;
                }
            }
        }
        if (!taken) {
            mHandler.post(new ReceiverRunnable(this, IntentFactory.createIntent(null)));
        }
        mHandler.postDelayed(new OwnerRunnable(this), GUARD_MILLIS);
    }
}
