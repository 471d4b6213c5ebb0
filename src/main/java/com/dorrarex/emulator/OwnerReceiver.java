/*
 * Reacts to every broadcast it receives by starting the owning instrumentation's pending intent.
 * It ignores both the context and the intent it is given.
 */
package com.dorrarex.emulator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OwnerReceiver extends BroadcastReceiver {
	private EmulatorInstrumentation owner;

	OwnerReceiver(EmulatorInstrumentation instance) {
		owner = instance;
	}

	@Override
	public final void onReceive(Context c, Intent intent) {
		owner.startPendingIntent();
	}
}
