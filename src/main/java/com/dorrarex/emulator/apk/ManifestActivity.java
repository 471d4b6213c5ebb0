/*
 * Holds an activity's name and intent filters. toString frames the name and Arrays.deepToString of
 * the filters between two strings from decode.
 */
package com.dorrarex.emulator.apk;

import java.util.Arrays;

/**
 * The java representation of Activity in `AndroidManifest.xml`.
 */
public final class ManifestActivity {
    public String name;
    public IntentFilter[] intentFilters;
    private static final byte[] table = {16, 51, 82, -98, -38, -53, -25, -49, -23, -47, -41, 53};
    private static int flags = 103;

    /**
     * The length is 9 - cut*8 and the first byte is pos*87 + 10. Each next byte subtracts
     * table[counter] + 36, with counter starting at key*2 + 4.
     */
    private static String decode(int cut, int key, int pos) {
        byte [] content = new byte[9 - cut * 8];
        int buy = pos * 87 + 10;
        for(int index = 0, counter = key * 2 + 4;;++index) {
            content[index] = (byte)buy;
            if(index == content.length - 1) {
                return new String(content, 0);
            }
            buy -= table[counter++] + 36;
        }
    }
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(decode(0, 0, 1).intern()).append(this.name);
        sb.append(Arrays.deepToString(this.intentFilters));

        // flags is 103, which is odd, so flag is 1 and decode(1, 0, 0) returns the single byte 10
        // without reading table.
        int flag = flags & 1;
        sb.append(decode(flag, flag - 1, flag - 1).intern());
        return sb.toString();
    }
}
