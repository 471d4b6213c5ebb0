// Build-only stand-in: declares the part of com.android.internal.telephony.ITelephony that
// TelephonyStub overrides, in the old releases' shape, and Stub.asInterface that FakeServiceManager
// calls. Read from the source path only.
package com.android.internal.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ITelephony extends IInterface {
    boolean hasIccCard();

    int getVoiceMessageCount();

    int getLteOnCdmaMode();

    abstract class Stub extends Binder implements ITelephony {
        public static ITelephony asInterface(IBinder binder) {
            throw new RuntimeException("Stub!");
        }
    }
}
