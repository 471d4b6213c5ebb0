package com.dorrarex.emulator;

import android.net.LocalSocket;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Serves one client socket. A request is a count line followed by that many lines. The reply is an
 * int code, followed by a boolean only when the code is non-negative.
 */
final class SocketCommandLoop implements Runnable {
    private static final byte[] commandBytes = new byte[]{43, -6, 41, 95, 19, 5, -56, 69, 2, 5, -48, 76, 13, 1, 8, -8, 15, 13, -7, 20, 11, -10, 20, -29, 44, 9, 12, 6, -77, 74, 16, 10, 11, -7, 6, 7, 75, 11, -9, 20, 14, -69, 59, 8, 14, -53, 70, 4, 17, 8, 7, 72, 2, 1, 9, -49, 72, -6, 19, -1, 19, 5, -56, 68, -3, 25, 4, -4, 20, 8, -1, 21, -68, 62, 15, 15, -2, -4, 26, 2, 10, 19, 5, -56, 58, 20, -3, 21, 4, 1, 2, -47, 76, 13, 1, 8, -8, 15, 15, -5, 1, -25, 40, -14, -1, 6, 26};
    private static int protocolCode = 184;

    private EnvironmentServer server;
    private final BufferedReader reader;
    private final DataOutputStream writer;
    private Handler mainHandler;

    // Decodes a string stored as byte deltas in commandBytes.
    private static String decodeString(int base, final int step, int length) {
        // Output is length + 1 chars. The first is base * 2 + 45, and each later one adds
        // commandBytes[100 - step], [101 - step] and so on, minus 7.
        byte[] chars = new byte[length + 1];
        for (int i = 0, index = 99 - step, value = (base << 1) + 45; ; i++) {
            chars[i] = (byte) value;
            if (i == chars.length - 1) {
                return new String(chars, 0).intern();
            }
            value += commandBytes[++index] - 7;
        }
    }

    SocketCommandLoop(EnvironmentServer env, LocalSocket clientSocket) throws IOException {
        server = env;
        reader = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
        writer = new DataOutputStream(clientSocket.getOutputStream());
        // Below API 21, mainHandler stays null and hooks run on a new thread instead.
        if (Build.VERSION.SDK_INT >= 21) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public final void run() {
        String line;
        try {
            while (server.running) {
                HookInstaller hook;
                int code = -1;
                int count;
                String name = null;
                String[] pair;
                try {
                    line = reader.readLine();
                    if (line != null) {
                        // A non-numeric count skips straight to the reply, normally with code -1.
                        count = Integer.valueOf(line);
                        // A count of 1 whose line matches the special request gets envBytes
                        // instead of a code. Otherwise the loop below takes that line as read.
                        if (count == 1) {
                            line = reader.readLine();
                            if (line != null) {
                                if (decodeString(commandBytes[13] - 1, commandBytes[13] - 1 | 65, commandBytes[16]).equals(line)) {
                                    // This reply is length-prefixed bytes with no code.
                                    writer.writeInt(EnvironmentServer.envBytes.length);
                                    writer.write(EnvironmentServer.envBytes);
                                    writer.flush();
                                    continue;
                                }
                            } else {
                                // End of stream in mid-request ends the whole connection through
                                // the outer catch.
                                throw new IOException(decodeString(protocolCode & 96, -commandBytes[28], commandBytes[26]));
                            }
                        }
                    } else {
                        throw new IOException(decodeString(protocolCode & 96, -commandBytes[28], commandBytes[26]));
                    }
                    // Lines without exactly two parts or with the wrong key are skipped. A later
                    // line overwrites name, and 3007, once set, stays set for the request.
                    for (int i = 0; i < count; i++) {
                        if (count != 1) {
                            line = reader.readLine();
                        }
                        if (line != null) {
                            pair = line.split(decodeString(commandBytes[14], -commandBytes[28], commandBytes[13] - 1));
                            if (pair.length != 2) {
                                continue;
                            }
                            if (!pair[0].equals(decodeString(commandBytes[13] - 1, commandBytes[13] - 1 | 50, commandBytes[31]))) {
                                continue;
                            }
                            name = pair[1];
                            if (decodeString(commandBytes[78] + 1, commandBytes[102], commandBytes[71]).equals(name)) {
                                code = 3007;
                                // Wakes any thread waiting on the server monitor.
                                synchronized (server) {
                                    server.notifyAll();
                                }
                                continue;
                            }
                            if (server.session != null) {
                                // With a session, only a name under the session package moves
                                // VALUE_1 to VALUE_2, and the checks below are skipped.
                                if (name.startsWith(server.session.packageName) && server.state == ModeKind.VALUE_1) {
                                    server.state = ModeKind.VALUE_2;
                                    code = 3007;
                                }
                                continue;
                            }
                            if (decodeString(commandBytes[78] + 1, commandBytes[3] + 1, commandBytes[4]).equals(name)) {
                                code = 3007;
                                continue;
                            }
                            if (decodeString(commandBytes[78] + 1, commandBytes[4], commandBytes[4]).equals(name)) {
                                // Applies only on API 19 and 20 with a matching model.
                                if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21 && Build.MODEL.equals(decodeString(commandBytes[4], commandBytes[13] - 1, commandBytes[35]))) {
                                    code = 3007;
                                }
                                continue;
                            }
                        } else {
                            throw new IOException(decodeString(protocolCode & 96, -commandBytes[28], commandBytes[26]));
                        }
                    }
                } catch (NumberFormatException e) {
                    // a malformed count is answered with the current code
                }
                // Advancing to VALUE_3 means the session hook is built only once.
                if (server.state == ModeKind.VALUE_2) {
                    hook = new HookInstaller(server.session);
                    server.state = ModeKind.VALUE_3;
                } else {
                    hook = new HookInstaller(name);
                }
                writer.writeInt(code);
                // The client must read the boolean only after a non-negative code.
                if (code >= 0) {
                    writer.writeBoolean(false);
                }
                writer.flush();
                // The hook is started only after the reply is flushed.
                if (code == 3007) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        mainHandler.post(hook);
                    } else {
                        new Thread(hook).start();
                    }
                }
            }
        } catch (Throwable e) {
            // the connection is finished; the streams are closed below
        } finally {
            StreamUtils.closeQuietly(writer);
            StreamUtils.closeQuietly(reader);
        }
    }
}
