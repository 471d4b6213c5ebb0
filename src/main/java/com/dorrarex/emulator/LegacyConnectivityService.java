package com.dorrarex.emulator;

import android.net.IConnectivityManager;
import android.os.IBinder;

/**
 * The connectivity service for releases before 21; it is served the same way.
 */
final class LegacyConnectivityService {
    private LegacyConnectivityService() {
    }

    static IBinder create(IConnectivityManager service) {
        return FakeConnectivityService.create(service);
    }
}
