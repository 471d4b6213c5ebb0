// Stand-in for the host: part of the in-memory local sockets of ShadowLocalSocket (Robolectric has
// no local sockets). One direction of a connection: bytes written on one side, read on the other.
package com.dorrarex.emulator.shadows;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class MemoryPipe {
    private byte[] data = new byte[1024];
    private int start;
    private int end;
    private boolean writeClosed;
    private boolean readClosed;

    final InputStream input = new InputStream() {
        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return MemoryPipe.this.read(b, off, len);
        }

        @Override
        public void close() {
            closeRead();
        }
    };

    final OutputStream output = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            MemoryPipe.this.write(b, off, len);
        }

        @Override
        public void close() {
            closeWrite();
        }
    };

    private synchronized int read(byte[] b, int off, int len) throws IOException {
        while (start == end && !writeClosed && !readClosed) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        // A shut down side reads end of stream, as a socket does.
        if (start == end || readClosed) {
            return -1;
        }
        int n = Math.min(len, end - start);
        System.arraycopy(data, start, b, off, n);
        start += n;
        return n;
    }

    private synchronized void write(byte[] b, int off, int len) throws IOException {
        if (writeClosed || readClosed) {
            throw new IOException("Broken pipe");
        }
        if (end + len > data.length) {
            int size = end - start;
            byte[] grown = new byte[Math.max(data.length, 2 * (size + len))];
            System.arraycopy(data, start, grown, 0, size);
            data = grown;
            start = 0;
            end = size;
        }
        System.arraycopy(b, off, data, end, len);
        end += len;
        notifyAll();
    }

    synchronized void closeRead() {
        readClosed = true;
        notifyAll();
    }

    synchronized void closeWrite() {
        writeClosed = true;
        notifyAll();
    }
}
