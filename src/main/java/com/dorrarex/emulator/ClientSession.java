package com.dorrarex.emulator;

import android.content.Context;
import android.net.LocalSocket;

import com.dorrarex.emulator.client.Scanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

final class ClientSession implements Runnable {

    final Scanner scanner;
    final Context context;

    private LocalSocket socket;
    private InputStream input;
    OutputStream output;

    final Object monitor = new Object();

    Thread requestThread;
    boolean waiting;

    ArrayList paths = new ArrayList();

    ScanPhase scanState = ScanPhase.IDLE;

    final ErrorState errorState;
    final ContentQueryState queryState;
    final ScanResultState scanResultState;
    final ResultSink queryArgsState;
    final ScanStopState stopState;
    final ResultSink scanArgsState;
    final ServiceQueryState deviceIdState;
    final IdleStep idleState;
    final ErrorStep repliedState;

    State current;

    public static ClientSession create(final LocalSocket socket, final Scanner scanner, final Context context) {

        InputStream in = null;
        OutputStream out = null;

        if (socket != null) {
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();

                return new ClientSession(socket, in, out, scanner, context);
            } catch (IOException e) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }

                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }

                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        return null;
    }

	private ClientSession(LocalSocket socket, InputStream inputStream, OutputStream outputStream, Scanner scanner, Context context) {
        this.socket = socket;
        this.input = inputStream;
        this.output = outputStream;
        this.scanner = scanner;
        this.context = context;

        idleState = new IdleStep(this);
        repliedState = new ErrorStep(this);
        scanArgsState = new ResultSink(this, ModeType.MODE_ONE);
        queryArgsState = new ResultSink(this, ModeType.MODE_TWO);
        scanResultState = new ScanResultState(this);
        queryState = new ContentQueryState(this);
        stopState = new ScanStopState(this);
        deviceIdState = new ServiceQueryState(this);
        errorState = new ErrorState(this);

        current = idleState;
    }
	
	static final byte[] dataTable= {
		119, -25, -29, -62, -10, 9, 14, -13, -4, 17, -13, 82, -72, 7, -18, 83,
        -82, 13, 2, -2, -4, -13, 17, 1, 68, -78, -7, 9, 0, 76, -83, 10,
        -17, 21, 69, -68, 3, -19, 19, 39, 26,
	};

    // Builds a string from running differences over the byte table.
    static String decode(int i, int j, int h) {
        String a = "";
        byte[] b = new byte[(i * 33) + 3];
        b[0] = (byte) (0x73 - j * 46);
        int c = (b.length - 1);
        int r = 6 - h * 2;
        a += (char) (b[0] & 0xff);
        for (i = 0; i < c; ++i) {
            b[i + 1] = (byte) (b[i] + -dataTable[r++]);
            a += (char) (b[i + 1] & 0xff);
        }
        return (a);
    }

    final byte[] readBytes(int len) throws IOException {
        final byte[] readedBytes = new byte[len];

        int totalReaded = 0;

        while (totalReaded != readedBytes.length) {
            int readed = input.read(readedBytes, totalReaded, readedBytes.length - totalReaded);

            if (readed < 0) {
                throw new IOException(decode(dataTable[28], dataTable[23], dataTable[23]).intern());
            }

            totalReaded += readed;
        }

        return readedBytes;
    }

    @Override
    public final void run() {
        final Thread readerThread = new ReaderThread(this);

        synchronized (this.monitor) {
            readerThread.start();

            for ( ; ; ) {
                try {
                    this.waiting = true;
                    this.monitor.wait(this.scanState.timeout);

                    boolean stop;
                    if (this.waiting) {
                        this.current.onEnd();
                        stop = true;
                    } else {
                        this.current.onStart();
                        stop = this.current.isFinal();
                    }

                    if (stop) break;
                }
                catch (InterruptedException e) {
                    break;
                }
            }
        }

        try {
            this.socket.shutdownInput();
        } catch (IOException ignored) {
        }

        try {
            this.socket.shutdownOutput();
        } catch (IOException ignored) {
        }

        try {
            this.socket.close();
        } catch (IOException ignored) {
        }

        try {
            readerThread.join();
        } catch (InterruptedException ignored) {
        }

        if (this.requestThread != null) {
            try {
                this.requestThread.join();
            } catch (InterruptedException ignored) {
            }
        }
    }
}
