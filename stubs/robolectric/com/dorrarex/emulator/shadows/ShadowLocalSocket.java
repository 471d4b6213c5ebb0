// Stand-in for the host: Robolectric shadow of android.net.LocalSocket (Robolectric has no local
// sockets). Connects by name to a ShadowLocalServerSocket through two in-memory pipes.
package com.dorrarex.emulator.shadows;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    private MemoryPipe incoming;
    private MemoryPipe outgoing;
    private boolean closed;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void __constructor__(int sockType) {
    }

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        if (incoming != null) {
            throw new IOException("already connected");
        }
        ShadowLocalServerSocket server = ShadowLocalServerSocket.BOUND.get(endpoint.getName());
        if (server == null) {
            throw new IOException("Connection refused");
        }
        LocalSocket peer = new LocalSocket();
        ShadowLocalSocket peerShadow = Shadow.extract(peer);
        MemoryPipe toServer = new MemoryPipe();
        MemoryPipe toClient = new MemoryPipe();
        peerShadow.incoming = toServer;
        peerShadow.outgoing = toClient;
        server.enqueue(peer);
        incoming = toClient;
        outgoing = toServer;
    }

    @Implementation
    protected void connect(LocalSocketAddress endpoint, int timeout) throws IOException {
        connect(endpoint);
    }

    @Implementation
    protected boolean isConnected() {
        return incoming != null;
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        checkOpen();
        return incoming.input;
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        checkOpen();
        return outgoing.output;
    }

    @Implementation
    protected void shutdownInput() throws IOException {
        checkOpen();
        incoming.closeRead();
    }

    @Implementation
    protected void shutdownOutput() throws IOException {
        checkOpen();
        outgoing.closeWrite();
    }

    @Implementation
    protected void close() {
        closed = true;
        if (incoming != null) {
            incoming.closeRead();
            outgoing.closeWrite();
        }
    }

    private void checkOpen() throws IOException {
        if (incoming == null || closed) {
            throw new IOException("socket not created");
        }
    }
}
