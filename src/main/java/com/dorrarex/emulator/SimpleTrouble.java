/*
 * A problem with a fixed title from decode; the constructor argument becomes the detail, so
 * BaseTrouble.print shows it after the label.
 */
package com.dorrarex.emulator;

public final class SimpleTrouble extends BaseTrouble {
	private static final byte[] table4 = {89, 42, -17, 119, 19, 5, -56, 68, -3, 25, 4, -4, 20, 8, -1, 21, -68, 62, 15, 15, -2, -4, 26, 2, 10, -61, 26, 9, 24, -4, 13, 6, 24, -6, -6, 21, 9, -2, 15};
	private static int offset = 3;

	public SimpleTrouble(String title) {
		super(decode(offset - 3, offset - 3, table4[14]).intern(), title);
	}

    /**
     * The length is size*4 + 36 and the first byte is seed*4 + 99. Each next byte adds table4[i] -
     * 7, with i first read at start + 5.
     */
    private static String decode(int size, int seed, int start) {
        byte [] c = new byte[size * 4 + 36];
        int i = start + 4, o = seed * 4 + 99;
        for(int counter = 0;;++counter) {
            c[counter] = (byte)o;
            if(counter == c.length - 1) {
                return new String(c, 0);
            }
            ++i;
            o += table4[i] - 7;
        }
    }
}
