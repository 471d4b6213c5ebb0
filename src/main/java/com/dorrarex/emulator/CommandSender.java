package com.dorrarex.emulator;

import android.net.LocalSocket;

import com.dorrarex.emulator.client.Emulator;

import java.io.IOException;

public final class CommandSender implements Runnable {
        private BroadcastSocketClient client;
        private final String message;

        public CommandSender(BroadcastSocketClient client, String message) {
            this.client = client;
            this.message = message;
        }

        private boolean sendLine() {
            if (client.writer != null) {
                client.writer.println(message);
                // PrintWriter hides IO errors. checkError flushes and reports them.
                if (!client.writer.checkError()) return true;
            }
            return false;
        }

        @Override
        public final void run() {
            // The same message is not sent again while it is still pending.
            if (client.pending.putIfAbsent(message, false) != null) return;
            boolean sent = sendLine();
            if (!sent) {
                // Clearing the writer makes awaitConnection poll, and the timestamp starts its
                // one-minute window.
                client.writer = null;
                client.lastConnectTime = System.currentTimeMillis();
                client.socket = new LocalSocket();
                try {
                    client.connect();
                } catch (IOException e) {
                    client.runner.launch();
                    client.awaitConnection();
                }
                if (client.writer == null) EmulatorRunner.destroyProcess();
                sent = sendLine();
            }
            if (!sent) {
                // Removing the entry lets the same message be sent again later.
                client.pending.remove(message);
                client.runner.reportTrouble(Emulator.Trouble.SEND_FAILED, message, null);
            }
        }
    }
