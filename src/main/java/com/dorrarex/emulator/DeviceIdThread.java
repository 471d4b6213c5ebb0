package com.dorrarex.emulator;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Reads the host device's id for the engine off the session thread, then writes the reply.
 */
final class DeviceIdThread extends Thread {
    private final ServiceQueryState owner;

    DeviceIdThread(ServiceQueryState serviceQueryState) {
        this.owner = serviceQueryState;
    }

    @Override
    public final void run() {
        this.owner.result = null;
        try {
            final TelephonyManager manager = (TelephonyManager) this.owner.session.context.getSystemService(Context.TELEPHONY_SERVICE);
            this.owner.result = manager.getDeviceId();
        } catch (SecurityException ignored) {
            // without the phone permission there is no id, and the no-result reply goes out
        }

        this.owner.session.scanState = ScanPhase.IDLE;

        synchronized (this.owner.session.monitor) {
            this.owner.session.current.execute();
            this.owner.session.waiting = false;
            this.owner.session.monitor.notifyAll();
        }
    }
}
