package com.dorrarex.emulator;

import android.content.Context;
import android.content.Intent;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrarex.emulator.client.Scanner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Client for a local socket. Commands are written through writer, and replies are read on
 * readerExecutor and rebroadcast as Intents.
 */
public class BroadcastSocketClient implements Runnable {
    private static final byte[] decodeTable = new byte[] { 95, 81, 109, 87, 14, 11, 8, -9, 19, 5, -56, 68, -3, 25, 4, -4, 20, 8, -1, 21, -68, 62, 15, 15, -2, -4, 26, 2, 10, -61, 30, 26, 3, 5, -10, 37, -8, -8, 9, 15, -3, 13, 5, 19, 5, -56, 68, -3, 25, 4, -4, 20, 8, -1, 21, -68, 62, 15, 15, -2, -4, 26, 2, 10, -61, 26, 9, 24, -4, 13, 6, 24, -6, -6, 21, 9, -2, 15, 19, 5, -56, 68, -3, 25, 4, -4, 20, 8, -1, 21, -68, 62, 15, 15, -2, -4, 26, 2, 10, -61, 26, 9, 24, -4, 13, 6, 24, -4, 5, 4, 13, -12, 17, 0 };
    private static int decodeMask = 207;
    public static final String instanceId;
    private static final long reconnectTimeoutMillis;
    static {
        reconnectTimeoutMillis = TimeUnit.MINUTES.toMillis(1L);
        // A fresh random id on every class load, so the socket address below differs for each
        // process.
        instanceId = UUID.randomUUID().toString().replace(decodeString(59, decodeTable[35] - 1, decodeMask & 0x17a), "");
        socketAddress = new LocalSocketAddress(instanceId + decodeString(decodeTable[113], 32 | decodeTable[113], decodeMask & 0x17a));
    }
    public final Context context;
    public final Scanner scanner;
    public final File file;
    public final EmulatorConfig config;
    public final ExecutorService executor;
    public final ConcurrentHashMap pending;
    private static final LocalSocketAddress socketAddress;
    private final ExecutorService readerExecutor;
    long lastConnectTime;
    volatile
    PrintWriter writer;
    LocalSocket socket;
    public volatile EmulatorRunner runner;
    {
    executor = Executors.newSingleThreadExecutor();
    readerExecutor = Executors.newSingleThreadExecutor();
    pending = new ConcurrentHashMap();
    }
    public BroadcastSocketClient(final File aFile, final Context context, final EmulatorConfig config, final Scanner scanner) {
        this.context = context;
        this.file = aFile;
        this.config = config;
        this.scanner = scanner;
    }

    final void awaitConnection() {
        // Retries once a second while no writer exists, the runner is running and less than one
        // minute has passed since lastConnectTime. Failed attempts are ignored until one of these
        // ends the loop.
        while (this.writer == null && this.runner.isRunning() && (System.currentTimeMillis() < this.lastConnectTime + BroadcastSocketClient.reconnectTimeoutMillis)) {
            try {
                TimeUnit.SECONDS.sleep(1L);
                this.connect();
            }
            catch (IOException | InterruptedException e) {}
        }
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int offset, final int length, final int keyOffset) {
        final byte[] tbl = decodeTable;
        // The output length is 37 minus length. For example, length 30 gives 7 bytes.
        final byte[] result = new byte[37 - length];
        final int maxIdx = result.length - 1;
        int bi = -1;
        int kidx = 77 - keyOffset;
        offset = 104 - offset;
        while (true) {
            // The first byte is 104 - offset. Each later byte adds tbl[k] - 7 to the previous one,
            // with k starting at 78 - keyOffset.
            result[++bi] = (byte)offset;
            if (bi == maxIdx) break;
            offset += tbl[++kidx] - 7;
        }
        // Each byte becomes one char with a zero high byte.
        return new String(result, 0).intern();
    }

    final void connect() throws IOException {
        this.socket.connect(BroadcastSocketClient.socketAddress);
        // The writer is set only after connect succeeds, so a non-null writer means the socket was
        // connected.
        this.writer = new PrintWriter(this.socket.getOutputStream());
        // The single-thread reader executor keeps reads on one thread.
        this.readerExecutor.submit(this);
    }

    // Reads messages from the socket: an action line followed by key/value lines,
    // ended by a line that is not a key/value pair, and rebroadcasts each as an Intent.
    @Override
    public void run() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
            while (true) {
                final String readLine = reader.readLine();
                if (readLine == null) {
                    break;
                }

                // Blank lines between messages are skipped.
                if (readLine.isEmpty()) {
                    continue;
                }

                final Bundle extras = new Bundle();
                boolean b;
                // The first line that is not exactly one key/value pair ends the message and is
                // dropped. End of stream mid-message counts as connection loss.
                do {
                    final String line = reader.readLine();
                    if (line == null) {
                        throw new IOException();
                    }
                    final String[] split = line.split(decodeString(43, decodeTable[35] - 1, decodeMask & 0x17a));
                    b = (split.length == 2);
                    if (b) {
                        extras.putString(split[0], split[1]);
                    }
                }
                while (b);

                // Messages without extras are never broadcast.
                if (extras.isEmpty()) {
                    continue;
                }

                final Intent putExtras = new Intent(readLine).putExtras(extras);
                this.runner.context.sendBroadcast(putExtras);
                byte firstArg = BroadcastSocketClient.decodeTable[9];
                int secondArg = -BroadcastSocketClient.decodeTable[18];
                if (!readLine.equals(decodeString(firstArg, secondArg, secondArg | 0x22))) {
                    firstArg = BroadcastSocketClient.decodeTable[9];
                    secondArg = BroadcastSocketClient.decodeTable[113];
                    if (!readLine.equals(decodeString(firstArg, secondArg, secondArg))) {
                        continue;
                    }
                }
                final String string = extras.getString(decodeString(BroadcastSocketClient.decodeTable[9], -BroadcastSocketClient.decodeTable[18], BroadcastSocketClient.decodeMask & 0x176));
                // A missing or empty id clears every pending command. Otherwise only the matching
                // one is removed.
                if (TextUtils.isEmpty(string)) {
                    this.pending.clear();
                }
                else {
                    this.pending.remove(string);
                }
            }
        }
        catch (IOException e) {
            // connection lost; cleanup happens in finally
        }
        finally {
            StreamUtils.closeQuietly(reader);
            // Runs on every exit, including normal end of stream.
            this.runner.scheduleTimeout();
        }
    }
    
}
