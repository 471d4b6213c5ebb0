package com.dorrarex.emulator;

import android.app.ActivityThread;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * The server the engine talks to from inside the sandbox. It listens on a local socket named after
 * the run's id and serves each connection with a SocketCommandLoop on its own thread.
 */
public final class EnvironmentServer extends Thread {
    // The host app's package, where EmulatorInstrumentation lives.
    static String hostPackage;
    // This process's environment, each KEY=VALUE ended by a zero byte.
    static byte[] envBytes;

    volatile boolean running = true;
    final PluginHost session;
    ModeKind state = ModeKind.VALUE_1;
    private final LocalServerSocket serverSocket;

    private EnvironmentServer(PluginHost session, String runId) throws IOException {
        this.session = session;
        this.serverSocket = new LocalServerSocket(runId);
    }

    /**
     * Sets the statics, makes the session for the app under test and starts the server.
     */
    static EnvironmentServer start(Context context, String hostPackage, String runId, String packageName, String apkPath) throws IOException {
        EnvironmentServer.hostPackage = hostPackage;
        envBytes = environmentBytes();
        EnvironmentServer server = new EnvironmentServer(new PluginHost(context, packageName, apkPath), runId);
        server.start();
        return server;
    }

    private static byte[] environmentBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : System.getenv().entrySet()) {
            byte[] pair = (entry.getKey() + "=" + entry.getValue()).getBytes();
            out.write(pair, 0, pair.length);
            out.write(0);
        }
        return out.toByteArray();
    }

    @Override
    public void run() {
        while (running) {
            try {
                final LocalSocket socket = serverSocket.accept();
                new Thread(new SocketCommandLoop(this, socket)).start();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The engine's entry in the sandbox process; args are the package and the APK path of the app
     * under test. The host package and the run id come from the variables that
     * EmulatorRunner.buildEnvironment sets, read under the same names.
     */
    public static void main(String[] args) throws Exception {
        Looper.prepareMainLooper();
        MutableContextWrapper context = new MutableContextWrapper(ActivityThread.systemMain().getSystemContext());
        FakeServiceManager.install(context);
        byte[] table = EmulatorRunner.ENCODED;
        String hostPackage = System.getenv(EmulatorRunner.decode(table[106], table[106] | 0x10, table[106]));
        String runId = System.getenv(EmulatorRunner.decode(298, 36, table[41]));
        start(context, hostPackage, runId, args[0], args[1]);
        Looper.loop();
    }
}
