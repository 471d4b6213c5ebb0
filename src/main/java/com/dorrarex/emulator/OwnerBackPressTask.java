/*
 * Runs only while the owner's overlay is not hooked: it starts the owner's pending intent, nulls
 * it, and sends a back press to the current activity.
 */
package com.dorrarex.emulator;

import android.app.Activity;

final class OwnerBackPressTask implements Runnable {
	private EmulatorInstrumentation owner;

	OwnerBackPressTask(EmulatorInstrumentation instance) {
		owner = instance;
	}

	@Override
	public final void run() {
		if (!owner.overlay.isHooked()) {
			owner.startPendingIntent();
			owner.pendingIntent = null;
			((Activity) owner.currentActivity.get()).onBackPressed();
		}
	}
}
