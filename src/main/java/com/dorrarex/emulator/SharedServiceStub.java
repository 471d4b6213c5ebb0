package com.dorrarex.emulator;

import android.os.Binder;
import android.os.Parcel;

/**
 * A service that answers every call with an empty reply and no exception.
 */
class SharedServiceStub extends Binder {
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (reply != null) {
            reply.writeNoException();
        }
        return true;
    }
}
