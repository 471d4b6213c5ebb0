// Build-only stand-in: the old releases' com.android.server.display.DisplayManagerService, a Binder
// with the three calls FakeServiceManager.addService makes. Read from the source path only.
package com.android.server.display;

import android.os.Binder;
import android.view.DisplayInfo;

public class DisplayManagerService extends Binder {
    public void waitForDefaultDisplay() {
        throw new UnsupportedOperationException();
    }

    public int[] getDisplayIds() {
        throw new UnsupportedOperationException();
    }

    public DisplayInfo getDisplayInfo(int displayId) {
        throw new UnsupportedOperationException();
    }
}
