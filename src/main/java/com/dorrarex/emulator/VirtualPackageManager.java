package com.dorrarex.emulator;

import android.content.pm.IPackageManager;

/**
 * The package manager as the app under test sees it: every call goes on to the real one.
 */
final class VirtualPackageManager extends WrappedServiceBinder {
    VirtualPackageManager(IPackageManager packageManager) {
        super(packageManager.asBinder());
    }
}
