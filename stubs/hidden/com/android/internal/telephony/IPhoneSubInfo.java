// Build-only stand-in: com.android.internal.telephony.IPhoneSubInfo in the old releases' shape,
// with the one method that FakePhoneSubInfo answers. Read from the source path only.
package com.android.internal.telephony;

import android.os.IInterface;

public interface IPhoneSubInfo extends IInterface {
    String getDeviceId();
}
