package com.dorrarex.emulator;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Fallback provider that answers with fixed data; delete, update and insert store nothing.
 */
public class BaseStubProvider extends ContentProvider {
    private static final byte[] typeBytes;
    private static int columnSeed = 101;

    static {
        typeBytes = new byte[]{66, -87, -1, -48, -10, 5, -1, -1, 19, 8, 10, 54, -51, -13, 10, -14, 3, 6, 5, 54, -53, -18, 3, -1, 4, -3, 68, -59, -11, 15, -8, 63, -69, -1, -1, 19};
    }

    // Decodes a string stored as byte deltas in typeBytes.
    private static String decodeString(int base, final int step, int offset) {
        // Output is 28 - step chars. The first is 118 - offset, and each later one subtracts
        // typeBytes from index 9 - base onward.
        byte[] chars = new byte[28 - step];
        for (int i = 0, index = 8 - base, value = 118 - offset; ; i++) {
            chars[i] = (byte) value;
            if (i == chars.length - 1) {
                return new String(chars, 0);
            }
            value -= typeBytes[++index];
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        int base = typeBytes[2] + 1;
        return decodeString(base, base, base).intern();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the given uri with a fixed segment appended; nothing is stored.
        return Uri.withAppendedPath(uri, decodeString(typeBytes[16], 24, typeBytes[16]).intern());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] result = new String[1];
        // A null projection becomes a single decoded column.
        if (projection == null) {
            projection = result;
            projection[0] = decodeString(typeBytes[5], columnSeed >>> 2, (columnSeed >>> 2) - 2).intern();
        }

        MatrixCursor cursor = new MatrixCursor(projection);
        result = new String[projection.length];
        // The single row holds 1..n. For example, 3 columns give "1", "2", "3".
        for (int i = 0; i < result.length; i++) {
            result[i] = String.valueOf(i + 1);
        }
        cursor.addRow(result);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
