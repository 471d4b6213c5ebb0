// Build-only stand-in: com.android.internal.telephony.ISms as SmsStub implements it (no method is
// overridden). Read from the source path only.
package com.android.internal.telephony;

import android.os.IInterface;

public interface ISms extends IInterface {
}
