package com.dorrarex.emulator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Build;

import com.dorrarex.emulator.client.Factory;
import com.dorrarex.emulator.client.Scanner;
import com.dorrarex.emulator.shadows.ShadowLocalServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * The host app's part, on Robolectric: load the emulator, run a command, read what came back, let
 * the engine scan a file, kill. Input: -Dexample.command=... and -Dexample.file=... (a file that
 * holds the marker MALWARE-MARKER is a detection).
 */
@RunWith(RobolectricTestRunner.class)
public class ClientExample {
    static final class MarkerScanner implements Scanner {
        private volatile boolean detected;
        private volatile int error;

        @Override
        public void scanFile(String path) {
            try {
                detected = new String(Files.readAllBytes(Paths.get(path))).contains("MALWARE-MARKER");
            } catch (IOException e) {
                error = 2;
            }
        }

        @Override
        public boolean wasDetect() {
            return detected;
        }

        @Override
        public String getVirusName() {
            return "Example.Marker";
        }

        @Override
        public int error() {
            return error;
        }

        @Override
        public void reset() {
            detected = false;
            error = 0;
        }

        @Override
        public void stopScan() {
        }
    }

    private static void writeConfig(File dir, int min, int max) throws IOException {
        try (FileWriter out = new FileWriter(new File(dir, "emulator.properties"))) {
            out.write("sdk.min=" + min + "\nsdk.max=" + max + "\nabis=" + Build.CPU_ABI + "\n");
        }
    }

    private static String message(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedByte() | (in.readUnsignedByte() << 8)];
        in.readFully(b);
        return new String(b);
    }

    @Test
    public void run() throws Exception {
        String command = System.getProperty("example.command", "run com.example.sample");
        String file = System.getProperty("example.file", "src/test/resources/apk/AndroidManifest.xml");
        PrintStream out = System.out;
        // Robolectric logs each broadcast's action on stderr; the library keeps those to itself.
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        Application context = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("emulator").toFile();
        MarkerScanner scanner = new MarkerScanner();
        Factory factory = new Factory();

        writeConfig(dir, Build.VERSION.SDK_INT + 1, Build.VERSION.SDK_INT + 10);
        try {
            factory.load(dir, context, scanner);
        } catch (UnsupportedOperationException e) {
            // The message's wording is the library's own; the example shows what it names.
            out.println("load with SDK " + (Build.VERSION.SDK_INT + 1) + ".." + (Build.VERSION.SDK_INT + 10) + " refused: "
                    + e.getClass().getSimpleName() + " naming SDK " + Build.VERSION.SDK_INT + " " + e.getMessage().contains(String.valueOf(Build.VERSION.SDK_INT))
                    + ", limit " + (Build.VERSION.SDK_INT + 1) + " " + e.getMessage().contains(String.valueOf(Build.VERSION.SDK_INT + 1)));
        }
        writeConfig(dir, 21, Build.VERSION.SDK_INT);
        factory.load(dir, context, scanner);
        out.println("load with SDK 21.." + Build.VERSION.SDK_INT + " and ABI " + Build.CPU_ABI + ": loaded");

        factory.runApplication(command);
        out.println("runApplication(\"" + command + "\") sent; no engine in " + dir);
        long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(30);
        while (shadowOf(context).getBroadcastIntents().size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            StringBuilder values = new StringBuilder();
            for (String key : intent.getExtras().keySet()) {
                values.append(' ').append(intent.getExtras().get(key));
            }
            out.println("broadcast back to the app:" + values);
        }

        // The engine's part: connect to the scan service and ask for a verdict.
        String name = null;
        for (String bound : ShadowLocalServerSocket.boundNames()) {
            if (bound.endsWith(BroadcastSocketClient.instanceId)) {
                name = bound;
            }
        }
        LocalSocket engine = new LocalSocket();
        engine.connect(new LocalSocketAddress(name));
        OutputStream request = engine.getOutputStream();
        for (String part : new String[]{new ScanResultState(null).toString(), new File(file).getAbsolutePath()}) {
            byte[] b = part.getBytes();
            request.write(new byte[]{(byte) b.length, (byte) (b.length >> 8)});
            request.write(b);
        }
        DataInputStream replies = new DataInputStream(engine.getInputStream());
        // The reply decides the verdict: its header is compared with the service's own, unprinted.
        String header = message(replies);
        String verdict = "clean";
        if (header.equals(ReflectionHelpers.getStaticField(ScanResultState.class, "virusHeader"))) {
            verdict = "detected " + message(replies);
        } else if (header.equals(ReflectionHelpers.getStaticField(ScanResultState.class, "errorHeader"))) {
            verdict = "error, code " + message(replies);
        } else if (!header.equals(ReflectionHelpers.getStaticField(ScanResultState.class, "cleanMessage"))) {
            verdict = "an unknown reply";
        }
        out.println("engine scanned " + file + ": " + verdict);
        engine.close();

        BroadcastSocketClient client = ReflectionHelpers.getField(factory, "client");
        client.pending.put(command, false);
        factory.kill();
        out.println("kill: pending commands left " + client.pending.size());
    }
}
