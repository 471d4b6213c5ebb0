package com.dorrarex.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.telephony.TelephonyManager;

import com.dorrarex.emulator.client.Scanner;
import com.dorrarex.emulator.shadows.ShadowLocalServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The scan service as the engine uses it: a peer connects to the server's socket and sends
 * length-prefixed requests. Command names are what the request states give.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanServerTest {
    private Application context;
    private FakeScanner scanner;
    private LocalSocket peer;
    private DataInputStream in;

    static final String SCAN = new ScanResultState(null).toString();
    static final String QUERY = new ContentQueryState(null).toString();
    static final String DEVICE_ID = new ServiceQueryState(null).toString();
    static final String STOP = new ScanStopState(null).toString();

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        scanner = new FakeScanner();
        String secret = UUID.randomUUID().toString();
        ReflectionHelpers.setStaticField(ScanServer.class, "instance", null);
        ScanServer.prepare(scanner, context, secret);
        String name = null;
        for (String bound : ShadowLocalServerSocket.boundNames()) {
            if (bound.endsWith(secret)) {
                name = bound;
            }
        }
        assertNotNull(name);
        peer = new LocalSocket();
        peer.connect(new LocalSocketAddress(name));
        in = new DataInputStream(peer.getInputStream());
    }

    static void send(LocalSocket socket, String... messages) throws IOException {
        OutputStream out = socket.getOutputStream();
        for (String message : messages) {
            byte[] b = message.getBytes();
            out.write(new byte[]{(byte) b.length, (byte) (b.length >> 8)});
            out.write(b);
        }
        out.flush();
    }

    private String reply() throws IOException {
        int len = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
        byte[] b = new byte[len];
        in.readFully(b);
        return new String(b);
    }

    // Compares without a message: a failure must not print the reply constant.
    private void assertReply(Class<?> type, String name) throws IOException {
        assertTrue(ReflectionHelpers.getStaticField(type, name).equals(reply()));
    }

    @Test
    public void scanRequestGetsTheScannersVerdict() throws IOException {
        scanner.virusName = "EICAR-Test";
        send(peer, SCAN, "/sdcard/a.apk");
        assertReply(ScanResultState.class, "virusHeader");
        assertEquals("EICAR-Test", reply());
        assertEquals("/sdcard/a.apk", scanner.scanned);
    }

    @Test
    public void cleanAndErrorVerdictsOnOneConnection() throws IOException {
        send(peer, SCAN, "/sdcard/clean.apk");
        assertReply(ScanResultState.class, "cleanMessage");
        scanner.errorCode = 5;
        send(peer, SCAN, "/sdcard/broken.apk");
        assertReply(ScanResultState.class, "errorHeader");
        assertEquals("5", reply());
    }

    @Test
    public void contentQueryGivesColumnNamesOrNoResult() throws IOException {
        Robolectric.buildContentProvider(BaseStubProvider.class).create("com.example.stub");
        send(peer, QUERY, "content://com.example.stub/items", "name");
        assertReply(ContentQueryState.class, "resultPrefix");
        assertEquals("[name]", reply());
        Robolectric.buildContentProvider(NoCursorProvider.class).create("com.example.none");
        send(peer, QUERY, "content://com.example.none/items", "name");
        assertReply(ContentQueryState.class, "noResultMessage");
    }

    @Test
    public void deviceIdNeedsThePhonePermission() throws IOException {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        shadowOf(telephony).setReadPhoneStatePermission(false);
        send(peer, DEVICE_ID);
        assertReply(ServiceQueryState.class, "noResultMessage");
        shadowOf(telephony).setReadPhoneStatePermission(true);
        send(peer, DEVICE_ID);
        assertReply(ServiceQueryState.class, "resultPrefix");
        assertEquals("356938035643809", reply());
    }

    @Test
    public void stopDuringScanStopsTheScannerAndDropsItsReply() throws Exception {
        scanner.blocking = new CountDownLatch(1);
        send(peer, SCAN, "/sdcard/slow.apk");
        assertTrue(scanner.started.await(5, TimeUnit.SECONDS));
        send(peer, STOP);
        assertTrue(scanner.stopped.await(5, TimeUnit.SECONDS));
        // The engine waits for the stopped scan to wind down before its next request.
        assertTrue(scanner.finished.await(5, TimeUnit.SECONDS));
        Thread.sleep(300);
        // The next reply is the next request's: the scan's was dropped.
        send(peer, DEVICE_ID);
        assertReply(ServiceQueryState.class, "noResultMessage");
    }

    @Test
    public void unknownCommandClosesTheConnection() throws IOException {
        send(peer, "no such command");
        assertEquals(-1, in.read());
    }

    public static final class NoCursorProvider extends BaseStubProvider {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }
    }

    static final class FakeScanner implements Scanner {
        volatile String scanned;
        volatile String virusName;
        volatile int errorCode;
        volatile CountDownLatch blocking;
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch stopped = new CountDownLatch(1);
        final CountDownLatch finished = new CountDownLatch(1);

        @Override
        public void scanFile(String path) {
            scanned = path;
            started.countDown();
            if (blocking != null) {
                try {
                    blocking.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            finished.countDown();
        }

        @Override
        public boolean wasDetect() {
            return virusName != null;
        }

        @Override
        public String getVirusName() {
            return virusName;
        }

        @Override
        public int error() {
            return errorCode;
        }

        @Override
        public void reset() {
        }

        @Override
        public void stopScan() {
            stopped.countDown();
            if (blocking != null) {
                blocking.countDown();
            }
        }
    }
}
