package com.dorrarex.emulator;

import java.io.Serializable;
import java.io.Writer;

/**
 * Writer backed by an in-memory StringBuilder. close and flush do nothing, so writing after close
 * still works.
 */
public final class StringBuilderWriter extends Writer implements Serializable
{
    private final StringBuilder mBuffer;
    
    public StringBuilderWriter() {
        this.mBuffer = new StringBuilder();
    }
    
    public StringBuilderWriter(final int n) {
        this.mBuffer = new StringBuilder(4);
    }
    
    @Override
    public final Writer append(final char c) {
        this.mBuffer.append(c);
        return this;
    }
    
    @Override
    public final Writer append(final CharSequence sequence) {
        this.mBuffer.append(sequence);
        return this;
    }
    
    @Override
    public final Writer append(final CharSequence sequence, final int n, final int n2) {
        this.mBuffer.append(sequence, n, n2);
        return this;
    }
    
    @Override
    public final void close() {
    }
    
    @Override
    public final void flush() {
    }
    
    /**
     * Returns everything written so far as a new String. Later writes keep appending to the same
     * buffer.
     */
    @Override
    public final String toString() {
        return this.mBuffer.toString();
    }
    
    /**
     * A null string is ignored instead of throwing.
     */
    @Override
    public final void write(final String s) {
        if (s != null) {
            this.mBuffer.append(s);
        }
    }
    
    /**
     * A null array is ignored. StringBuilder.append checks the offset and count and throws when
     * they are out of range.
     */
    @Override
    public final void write(final char[] chars, final int n, final int n2) {
        if (chars != null) {
            this.mBuffer.append(chars, n, n2);
        }
    }
}
