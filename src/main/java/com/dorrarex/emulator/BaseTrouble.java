/*
 * Base for reported problems: it keeps a title, which toString returns, and an optional detail.
 * print writes the title, then, only when the detail is non-empty, a label from decode followed by
 * the detail. Subclasses call super.print and then add their own lines.
 */
package com.dorrarex.emulator;

import android.text.TextUtils;

import java.io.PrintWriter;

public abstract class BaseTrouble {
	private final String title, detail;
	private static final byte[] table = {125, 122, -110, -21, -19, -5, 56, -68, 3, -25, -4, 4, -20, -8, 1, -21, 68, -62, -15, -15, 2, 4, -26, -2, -10, 61, -30, -26, -3, -5, 10, -37, 8, 8, -9, -15, 3, -13, -5, 1};
	public BaseTrouble(String title, String detail) {
		this.title = title;
		this.detail = detail;
	}

    /**
     * Builds the string one byte at a time: the length is 37 - key*3, the first byte is 99 -
     * cut*3, and each next byte subtracts table[reset] + 7, with reset starting at 4 - pos*4.
     */
    private static String decode(int cut, int key, int pos) {
        byte [] content = new byte[37 - key * 3];
        int reset = 4 - pos * 4;
        for(int counter = 99 - cut * 3, index = 0;;++index) {
            content[index] = (byte)counter;
            if(index == content.length - 1) {
                return new String(content, 0);
            }
            counter += -table[reset++] - 7;
        }
    }
	@Override
	public String toString() {
		return title;
	}

	public void print(PrintWriter pw) {
		pw.println(title);

		if(!TextUtils.isEmpty(detail)) {
            // table[14] is 1, so offset is 0 and decode makes 37 bytes starting at 99, reading
            // table from index 4.
            int offset = table[14] - 1;
			pw.println(decode(offset, offset, offset).intern() + detail);
		}
	}
}
