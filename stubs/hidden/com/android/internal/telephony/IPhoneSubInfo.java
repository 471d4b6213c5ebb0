// Build-only stand-in: com.android.internal.telephony.IPhoneSubInfo in the old releases' shape,
// with the one method that FakePhoneSubInfo answers, and Stub.asInterface that its callers use.
// Read from the source path only.
package com.android.internal.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IPhoneSubInfo extends IInterface {
    String getDeviceId();

    abstract class Stub extends Binder implements IPhoneSubInfo {
        public static IPhoneSubInfo asInterface(IBinder binder) {
            throw new RuntimeException("Stub!");
        }
    }
}
