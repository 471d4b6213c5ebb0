package com.dorrarex.emulator;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stands in the service manager for a real service and hands every transaction on to it.
 */
class WrappedServiceBinder extends Binder {
    private final IBinder target;

    WrappedServiceBinder(IBinder target) {
        this.target = target;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return target.transact(code, data, reply, flags);
    }
}
