// Stand-in for the host: Robolectric shadow of android.net.LocalServerSocket (Robolectric has no
// local sockets). Binds a name in an in-memory abstract namespace; ShadowLocalSocket connects to it.
package com.dorrarex.emulator.shadows;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    static final Map<String, ShadowLocalServerSocket> BOUND = new ConcurrentHashMap<>();

    private final BlockingQueue<Object> backlog = new LinkedBlockingQueue<>();
    private String name;
    private volatile boolean closed;

    /** The names bound now, as a device lists its abstract sockets. */
    public static List<String> boundNames() {
        return new ArrayList<>(BOUND.keySet());
    }

    @Implementation
    protected void __constructor__(String name) throws IOException {
        if (BOUND.putIfAbsent(name, this) != null) {
            throw new IOException("Address already in use");
        }
        this.name = name;
    }

    @Implementation
    protected LocalSocketAddress getLocalSocketAddress() {
        return new LocalSocketAddress(name);
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        Object next;
        try {
            next = backlog.take();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (!(next instanceof LocalSocket)) {
            backlog.add(next);
            throw new IOException("Socket closed");
        }
        return (LocalSocket) next;
    }

    @Implementation
    protected void close() {
        closed = true;
        BOUND.remove(name, this);
        backlog.add(Boolean.FALSE);
    }

    void enqueue(LocalSocket socket) throws IOException {
        if (closed) {
            throw new IOException("Connection refused");
        }
        backlog.add(socket);
    }

    @Resetter
    public static void reset() {
        BOUND.clear();
    }
}
