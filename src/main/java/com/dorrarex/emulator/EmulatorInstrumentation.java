package com.dorrarex.emulator;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * The instrumentation that BIND_APPLICATION names for the app under test. It keeps the resumed
 * activity, presses back on it after a while, and starts the app's first activity again when
 * OwnerReceiver reports a broadcast, so the app is driven through its screens.
 */
public class EmulatorInstrumentation extends Instrumentation {
    // How long a resumed activity is shown before back is pressed.
    static final long BACK_PRESS_DELAY_MILLIS = 5_000L;

    WeakReference currentActivity;
    Intent pendingIntent;
    final Overlay overlay = new Overlay();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A window drawn over the app. While it is hooked, back presses would reach it instead of the
     * activity, so none is sent.
     */
    static final class Overlay {
        volatile boolean hooked;

        boolean isHooked() {
            return hooked;
        }
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        getTargetContext().registerReceiver(new OwnerReceiver(this), new IntentFilter(Intent.ACTION_SCREEN_ON));
        start();
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        // The first activity's intent is kept, to start the app again.
        if (pendingIntent == null) {
            pendingIntent = activity.getIntent();
        }
        super.callActivityOnCreate(activity, icicle);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        super.callActivityOnResume(activity);
        currentActivity = new WeakReference(activity);
        handler.postDelayed(new OwnerBackPressTask(this), BACK_PRESS_DELAY_MILLIS);
    }

    /**
     * Starts the kept intent from the resumed activity; false when there is nothing to start or
     * nothing to start it from.
     */
    final boolean startPendingIntent() {
        Activity activity = currentActivity == null ? null : (Activity) currentActivity.get();
        if (pendingIntent == null || activity == null) {
            return false;
        }
        activity.startActivity(pendingIntent);
        return true;
    }
}
