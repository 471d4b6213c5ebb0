package com.dorrarex.emulator;

import java.io.IOException;

final class ReaderThread extends Thread {
    
    private ClientSession session;

	ReaderThread(ClientSession clientSession) {
        this.session = clientSession;
    }

    @Override
    public final void run() {
        synchronized (this.session.monitor) {
            this.session.current.onEnter();
            this.session.waiting = false;
            this.session.monitor.notifyAll();
        }

        for ( ; ; ) {
            boolean stop = false;
            String incoming = null;

            try {
                final byte[] first = this.session.readBytes(2);
                final int len = ((first[0] & 0xff) | ((first[1] & 0xff) << 8));

                if (len != 0) {
                    final byte[] bytes = this.session.readBytes(len);

                    incoming = new String(bytes, 0, len);
                } else {
                    throw new IOException(ClientSession.decode(ClientSession.dataTable[23], ClientSession.dataTable[28],
                            ClientSession.dataTable[28]).intern() + String.valueOf(len));
                }
            }
            catch (IOException e) {
                stop = true;
            }

            synchronized (this.session.monitor) {
                stop = stop || this.session.current.isFinal();

                if (!stop) {
                    this.session.current.dispatchCommand(incoming);
                } else if (!this.session.current.isFinal()) {
                    this.session.current.onEnd();
                }

                this.session.waiting = false;
                this.session.monitor.notifyAll();
            }

            if (stop) {
                break;
            }
        }
    }
}
