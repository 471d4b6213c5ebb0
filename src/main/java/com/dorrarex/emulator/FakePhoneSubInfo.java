package com.dorrarex.emulator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.android.internal.telephony.IPhoneSubInfo;

import java.util.Random;

/**
 * Answers the device id with a made-up one, the same for the whole process.
 */
final class FakePhoneSubInfo extends Binder implements IPhoneSubInfo {
    private static String deviceId;

    // The real service is not asked: the id it would give is the one kept from the app.
    FakePhoneSubInfo(IPhoneSubInfo phoneSubInfo) {
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    // 15 digits, as a GSM device id has; the first is never 0.
    @Override
    public final String getDeviceId() {
        synchronized (FakePhoneSubInfo.class) {
            if (deviceId == null) {
                Random random = new Random();
                StringBuilder id = new StringBuilder().append(random.nextInt(9) + 1);
                while (id.length() < 15) {
                    id.append(random.nextInt(10));
                }
                deviceId = id.toString();
            }
            return deviceId;
        }
    }

    @Override
    public final IInterface queryLocalInterface(String descriptor) {
        return this;
    }
}
