package com.dorrarex.emulator;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Answers queries with randomly generated rows for the known columns in columnMap; other columns
 * are empty strings.
 */
public class FakeDeviceInfoProvider extends BaseStubProvider {
    private static final byte[] columnBytes;
    private static final HashMap columnMap;

    static {
        columnBytes = new byte[]{89, -83, 17, 127, -6, 9, 12, -2, -12, 4, -18, 16, -9, 6, -4, 10, 12, -16, 4, 18, -18, 12, -5, 2};
        columnMap = new HashMap();
        columnMap.put(decodeString(-columnBytes[22], -columnBytes[22] | 16, -columnBytes[22]), ColumnType.ID);
        columnMap.put(decodeString(columnBytes[23], columnBytes[13], columnBytes[6] + 1), ColumnType.NUMBER);
        columnMap.put(decodeString(columnBytes[9], columnBytes[9] - 4, columnBytes[9] - 4 + 3), ColumnType.SERIAL);
        columnMap.put(decodeString(columnBytes[9], columnBytes[11], columnBytes[11] >>> 1), ColumnType.DATE);
        columnMap.put(decodeString(0, columnBytes[11], 0), ColumnType.DURATION);
    }

    // Decodes a string stored as byte deltas in columnBytes.
    private static String decodeString(int base, final int step, int offset) {
        // Output is 8 - base chars. The first is 116 - step, and each later one adds 1 minus the
        // next columnBytes entry from index 17 - offset.
        final int length = 8 - base;
        byte[] chars = new byte[length];
        for (int i = 0, index = 16 - offset, value = 116 - step; ; i++) {
            chars[i] = (byte) value;
            if (i == length - 1) {
                return new String(chars, 0).intern();
            }
            value++;
            value -= columnBytes[++index];
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = null;
        // If no columns can be found, the method returns a null cursor.
        if (projection == null) {
            projection = EmulatorBridge.queryColumns(uri.toString());
        }

        if (projection != null) {
            cursor = new MatrixCursor(projection);
            Random generator = new Random();
            // Produces 0 to 99 rows, so the cursor may be empty.
            long[] dates = new long[generator.nextInt(100)];
            long previous = new Date().getTime();
            for (int i = 0; i < dates.length; i++) {
                // Each date moves back by a random remainder below 25,200,000 ms, which is 7
                // hours.
                previous -= Math.abs(generator.nextLong()) % (1000 * 60 * 60 * 7);
                dates[i] = previous;
            }

            for (int k = 0; k < dates.length; k++) {
                // One serial per row keeps SERIAL and DURATION consistent.
                SerialNumber currentSerial = SerialNumber.generate(generator);
                String[] row = new String[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    ColumnType selectorName = (ColumnType) columnMap.get(projection[i]);
                    if (selectorName != null) {
                        switch (selectorName) {
                            case ID:
                                row[i] = String.valueOf(k);
                                break;
                            case NUMBER:
                                // An 8-digit part (10000000..99999998) is followed by 10..9998.
                                // For example, 12345678 and 42 give "1234567842".
                                row[i] = String.valueOf(generator.nextInt(89999999) + 10000000);
                                row[i] += String.valueOf(generator.nextInt(9989) + 10);
                                break;
                            case SERIAL:
                                row[i] = currentSerial.toString();
                                break;
                            case DATE:
                                // Reading in reverse gives row 0 the oldest date.
                                row[i] = new Date(dates[dates.length - k - 1]).toGMTString();
                                break;
                            case DURATION:
                                byte value = SerialNumber.encodedBytes[21];
                                // When nullValue is set, the row gets a decoded string instead of
                                // 1..600 seconds.
                                row[i] = currentSerial.nullValue ? SerialNumber.decodeString(value, value, value) : String.valueOf(generator.nextInt(600) + 1);
                                break;
                            default:
                                break;
                        }
                    } else {
                        // unknown columns get an empty value
                        row[i] = "";
                    }
                }
                cursor.addRow(row);
            }
        }

        return cursor;
    }
}
