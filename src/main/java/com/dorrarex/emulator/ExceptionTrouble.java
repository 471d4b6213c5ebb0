/*
 * Reports a caught Throwable with a title from decode and an optional detail. print adds a line
 * naming the exception kind, then writes the stack trace to a file. The file's directory comes
 * from an environment variable whose name comes from decode. The file's path is printed only after
 * the trace is written. If the file cannot be opened, that path line is skipped.
 */
package com.dorrarex.emulator;

import com.dorrarex.emulator.client.Emulator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.io.PrintWriter;

public final class ExceptionTrouble extends BaseTrouble {
	private final Throwable t;
	private static final byte[] table3 = {115, -94, 27, -73, 10, 10, -7, -9, 21, -3, 5, -17, 23, 0, -15, 4, 4, -53, 72, 6, -2, 14, 0, -61, 63, -8, 20, -1, -9, 15, 3, -6, 16, -73, 57, 10, 10, -7, -9, 21, -3, 5, -66, 25, 21, -2, 0, -15, 32, -9, 0, -1, 8, -17, 12, -5, -6, 14, 0, -61, 63, -8, 20, -1, -9, 15, 3, -6, 16, -73, 57, 10, 10, -7, -9, 21, -3, 5, -66, 25, 21, -2, 0, -15, 32, -25, 19, -6, 5, 2, -13, 21, -10, -9, 15, -8, 16, -1, -4, -3, 29, -25, -1, 21, -17, 14, 0, -61, 63, -8, 20, -1, -9, 15, 3, -6, 16, -73, 57, 10, 10, -7, -9, 21, -3, 5, -66, 21, 4, 19, -9, 8, 1, 19, -9, 0, -1, 8, -17, 12, -5};
	public ExceptionTrouble(Exception e) {
		super(decode(100, table3[132], table3[132]), null);

		t = e;
	}
	public ExceptionTrouble(String detail, Throwable e) {
		super(decode(100, table3[132], table3[132]), detail);

		t = e;
	}
    /**
     * The length is 38 - size and the first byte is 101 - seed*2. Each next byte adds
     * table3[counter] - 2, and because counter is pre-incremented the first read is at offset + 5.
     * The result is interned.
     */
    private static String decode(int offset, int seed, int size) {
        byte [] c = new byte[38 - size];
        int counter = offset + 4, o = 101 - seed * 2;
        for(int index = 0;; ++index) {
            c[index] = (byte)o;
            if(index == c.length - 1) {
                return new String(c, 0).intern();
            }
            o += table3[++counter] - 2;
        }
    }

	@Override
	public final void print(PrintWriter pw) {
		super.print(pw);
        int season = table3[132];
        pw.println(decode(table3[32], season, season) + Emulator.Trouble.EXCEPTION.toString());
        int offset = table3[86] - 1;
        // When getenv returns null, File(String, String) treats the child name as a path on its
        // own, relative to the working directory.
        File log = new File(System.getenv(decode(89, offset, offset | 8)), decode(table3[27], table3[13], table3[26]));
		try {
			PrintStream out = new PrintStream(log);
			t.printStackTrace(out);
			// Closing the stream flushes the trace before its location is reported on the next
			// line.
			out.close();
            pw.println(decode(52, season, table3[13]) + log.getAbsolutePath());
		} catch (FileNotFoundException e) {
			// Ignore.
		}
	}
}
