package com.dorrarex.emulator;

import android.app.ActivityThread;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks the device's own providers on behalf of the fake ones.
 */
final class EmulatorBridge {
    private EmulatorBridge() {
    }

    /**
     * The columns the device's provider gives for the uri with a null projection; null when it
     * gives no cursor.
     */
    static String[] queryColumns(String uri) {
        Cursor cursor = ActivityThread.currentApplication().getContentResolver().query(Uri.parse(uri), null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.getColumnNames();
        } finally {
            cursor.close();
        }
    }
}
