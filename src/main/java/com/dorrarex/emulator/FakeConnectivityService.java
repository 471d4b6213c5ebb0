package com.dorrarex.emulator;

import android.net.IConnectivityManager;
import android.os.IBinder;

/**
 * The connectivity service as the app under test sees it, over the real one.
 */
final class FakeConnectivityService {
    private FakeConnectivityService() {
    }

    static IBinder create(IConnectivityManager service) {
        return service == null ? null : new WrappedServiceBinder(service.asBinder());
    }
}
