// Build-only stand-in: declares the part of com.android.internal.telephony.ITelephony that
// TelephonyStub overrides, in the old releases' shape. Read from the source path only.
package com.android.internal.telephony;

import android.os.IInterface;

public interface ITelephony extends IInterface {
    boolean hasIccCard();

    int getVoiceMessageCount();

    int getLteOnCdmaMode();
}
