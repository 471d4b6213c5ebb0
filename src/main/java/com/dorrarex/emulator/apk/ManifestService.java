/*
 * Holds a service's name and intent filters. toString frames the name and Arrays.deepToString of
 * the filters with two strings from decode.
 */
package com.dorrarex.emulator.apk;

import java.util.Arrays;

/**
 * The java representation to store some parts of data of `AndroidManifest.xml`.
 */
public class ManifestService {
	
	public String name;
	public IntentFilter[] intentFilters;
    private static final byte[] table = {15, 106, 108, -13, -14, -41, -32, -15, -22, -30, 41};
    /**
     * The length is key*7 + 1 and the first byte is pos*105 + 10. Each next byte subtracts
     * table[counter] + 28, with the first read at index 4.
     */
    private static String decode(int cut, int key, int pos) {
        int buy = pos * 105 + 10;
        byte [] content = new byte[key * 7 + 1];

        for(int counter = 3, index = -1;;) {
            content[++index] = (byte)buy;
            if(index == content.length - 1) {
                return new String(content, 0);
            }
            buy -= table[++counter] + 28;
        }
    }
	@Override
	public String toString() {
		// decode(0, 1, 1) gives 8 bytes starting at 115, and decode(0, 0, 0) gives the single byte
		// 10.
		return new StringBuilder(decode(0, 1, 1).intern()).append(name).append(Arrays.deepToString(intentFilters)).append(decode(0, 0, 0).intern()).toString();
	}

}
