/*
 * Describes a detected threat. The title comes from decode, the detail is passed to BaseTrouble,
 * and print appends six labelled lines for the ThreatInfo name, category, level, score, important
 * and verified fields. Every label uses the same decode with seed table2[40]. Only the offset and
 * length arguments change, and they select different runs of table2.
 */
package com.dorrarex.emulator;

import java.io.PrintWriter;

public final class ThreatTrouble extends BaseTrouble {
	private final ThreatInfo threatInfo;
	private static final byte[] table2 = {103, 117, 11, -56, -19, -5, 56, -68, 3, -25, -4, 4, -20, -8, 1, -21, 68, -62, -15, -15, 2, 4, -26, -2, -10, 61, -30, -26, -3, -5, 10, -37, 6, 6, -5, -19, -10, 7, -12, -2, 0, -19, -5, 56, -68, 3, -25, -4, 4, -20, -8, 1, -21, 68, -62, -15, -15, 2, 4, -26, -2, -10, 61, -26, -9, -24, 4, -13, -6, -24, 20, -8, -22, 8, -5, -24, -19, -5, 56, -68, 3, -25, -4, 4, -20, -8, 1, -21, 68, -62, -15, -15, 2, 4, -26, -2, -10, 61, -30, -26, -3, -5, 10, -37, 2, 10, -20, 7, -12, -1, -24, 16, -19, -5, 56, -68, 3, -25, -4, 4, -20, -8, 1, -21, 68, -62, -15, -15, 2, 4, -26, -2, -10, 61, -30, -26, -3, -5, 10, -37, 5, 7, -16, 3, -19, 23, -37, 12, -19, -5, 56, -68, 3, -25, -4, 4, -20, -8, 1, -21, 68, -62, -15, -15, 2, 4, -26, -2, -10, 61, -30, -26, -3, -5, 10, -37, 15, -17, -7, 3, -10, 0, -16, -13, 16, -19, -5, 56, -68, 3, -25, -4, 4, -20, -8, 1, -21, 68, -62, -15, -15, 2, 4, -26, -2, -10, 61, -30, -26, -3, -5, 10, -37, 6, 6, -5, -19, -10, 7, -23, -12, 2, 4, 1, -19, -5, 56, -68, 3, -25, -4, 4, -20, -8, 1, -21, 68, -62, -15, -15, 2, 4, -26, -2, -10, 61, -30, -26, -3, -5, 10, -37, 6, 6, -5, -19, -10, 7, -21, 6, -24, 6, -17, 3, -13, -6, 10};

	public ThreatTrouble(String detail, ThreatInfo threatInfo) {
		// table2[40] is 0, so the seed is 0 and the offset is 0 | 0xb7 = 183, which makes decode
		// start reading table2 at index 224 - 183 = 41.
		super(decode(table2[40], table2[40] | 0xb7, table2[73]), detail);

		this.threatInfo = threatInfo;
	}
    /**
     * The length is 44 - size and the first byte is 99 - seed*3. Each next byte subtracts
     * table2[counter] + 7, with counter starting at 224 - offset. A larger offset therefore reads
     * from earlier in table2.
     */
    private static String decode(int seed, int offset, int size) {
        byte [] c = new byte[44 - size];
        int o = 99 - seed * 3;
        for(int counter = 224 - offset, index = 0;;++index) {
            c[index] = (byte)o;
            if(index == c.length - 1) {
                return new String(c, 0).intern();
            }
            o -= table2[counter++] + 7;
        }
    }

	@Override
	public final void print(PrintWriter pw) {
		super.print(pw);
		// With table2[40] at 0, the offsets 148, 220, 0, 39, 76 and 112 start decode at table2
		// indexes 76, 4, 224, 185, 148 and 112.
		pw.println(decode(table2[40], table2[40] + 148, table2[37]) + threatInfo.threatName);
		pw.println(decode(table2[40], table2[40] + 220, table2[32]) + threatInfo.category);
		pw.println(decode(table2[40], table2[40], table2[40]) + threatInfo.level);
		pw.println(decode(table2[40], table2[40] + 39, table2[11]) + threatInfo.score);
		pw.println(decode(table2[40], table2[40] + 76, table2[32]) + threatInfo.important);
		pw.println(decode(table2[40], table2[40] + 112, table2[37]) + threatInfo.verified);
	}
}
