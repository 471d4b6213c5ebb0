package com.dorrarex.emulator;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Serves a fixed random list of text items; updates change nothing.
 */
public class RandomItemProvider extends BaseStubProvider {
    private static final byte[] keyBytes;
    private static final HashMap typeMap;

    static {
        keyBytes = new byte[]{96, -2, -50, 1, 13, -12, 8};
        typeMap = new HashMap();
        typeMap.put(decodeString(keyBytes[3] - 1, keyBytes[3] - 1, keyBytes[3] - 1).intern(), ItemColumn.TEXT);
    }

    // Decodes a string stored as byte deltas in keyBytes.
    private static String decodeString(int base, final int step, int offset) {
        // Output is 4 - 2 * step chars. The first is offset * 3 + 110, and each later one
        // subtracts keyBytes from index 4 - 4 * base onward.
        final int length = 4 - (step << 1);
        byte[] chars = new byte[length];
        for (int i = 0, offsetIdx = 4 - (base << 2), value = (offset * 3) + 110; ; i++) {
            chars[i] = (byte) value;
            if (i == length - 1) {
                return new String(chars, 0);
            }
            value -= keyBytes[offsetIdx++];
        }
    }

    private Random random = new Random();

    // initialized on request
    private ArrayList items = null;

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Built once per instance with 10..89 records, so repeated queries return the same rows.
        if (items == null) {
            final int collectionSize = random.nextInt(80) + 10;
            items = new ArrayList();
            for (int i = 0; i < collectionSize; i++) {
                ItemPool pool = ItemPool.create();
                // The index ranges over 0..4916, so encodedNames needs at least 4917 entries.
                items.add(new ItemRecord(pool, ItemPool.encodedNames[pool.random.nextInt(4917)]));
            }
        }
        // If no columns can be found, the method returns a null cursor.
        if (projection == null) {
            projection = EmulatorBridge.queryColumns(uri.toString());
        }

        MatrixCursor cursor = null;
        if (projection != null) {
            cursor = new MatrixCursor(projection);
            for (Object it : items) {
                ItemRecord itRec = (ItemRecord) it;
                String[] row = new String[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    ItemColumn selectorName = (ItemColumn) typeMap.get(projection[i]);
                    if (selectorName != null) {
                        switch (selectorName) {
                            case TEXT:
                                row[i] = itRec.text;
                                break;
                            default: {
                            }
                        }
                    } else {
                        row[i] = "";
                    }
                }
                cursor.addRow(row);
            }
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are ignored and report 0 rows changed.
        return 0;
    }
}
