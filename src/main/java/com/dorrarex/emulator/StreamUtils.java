package com.dorrarex.emulator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Static helpers for copying a stream to a file and for closing readers, writers and streams while
 * ignoring close failures.
 */
public final class StreamUtils
{
    // Copies the whole stream; returns -1 when the byte count does not fit in an int.
    public static int copy(final InputStream inputStream, final FileOutputStream outputStream) throws IOException {
        final byte[] array = new byte[4096];
        // Kept as a long so totals past Integer.MAX_VALUE don't wrap. The int result is only
        // chosen after the whole copy.
        long n = 0L;
        int read;
        while ((read = inputStream.read(array)) != -1) {
            outputStream.write(array, 0, read);
            n += read;
        }
        // Even when -1 is returned, every byte has already been written to the output.
        if (n > 2147483647L) {
            read = -1;
        }
        else {
            read = (int)n;
        }
        return read;
    }
    
    /**
     * A null reader is ignored, and an IOException from close is swallowed.
     */
    public static void closeQuietly(final BufferedReader bufferedReader) {
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            }
            catch (IOException ex) {}
        }
    }
    
    public static void closeQuietly(final InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            }
            catch (IOException ex) {}
        }
    }
    
    public static void closeQuietly(final OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            }
            catch (IOException ex) {}
        }
    }
    
    /**
     * PrintWriter.close throws no IOException, so no catch is needed.
     */
    public static void closeQuietly(final PrintWriter printWriter) {
        if (printWriter != null) {
            printWriter.close();
        }
    }
    
    static {
        final char separatorChar = File.separatorChar;
        final StringBuilderWriter stringBuilderWriter = new StringBuilderWriter(4);
        final PrintWriter printWriter = new PrintWriter(stringBuilderWriter);
        printWriter.println();
        stringBuilderWriter.toString();
        printWriter.close();
    }
}
