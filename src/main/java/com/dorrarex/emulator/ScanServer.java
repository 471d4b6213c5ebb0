package com.dorrarex.emulator;

import android.content.Context;
import android.net.LocalServerSocket;

import com.dorrarex.emulator.client.Scanner;

import java.io.IOException;

public class ScanServer extends Thread {

    private static volatile ScanServer instance = null;

    private LocalServerSocket serverSocket = null;

    private final Object lock = new Object();

    private volatile boolean ready = false;

    private final Scanner scanner;

    private final Context context;

    private ScanServer(final Scanner scanner, final Context context, final String secret) throws IOException {
        serverSocket = new LocalServerSocket(decode(0, 0, 0).intern() + secret);
        this.scanner = scanner;
        this.context = context;
    }

    // Builds a string from running differences over the byte table.
    private static String decode(int i, int j, int h)
    {
        String a="";
        byte[] b=new byte[(h*5)+6];
        b[0]=(byte)115;
        int c=(b.length-1);
        int r=13-j*10;
        a+=(char)(b[0]&0xff);
        for(i=0;i<c;++i)
        {
            b[i+1]=(byte)(b[i]+1-decodeTable[++r]);
            a+=(char)(b[i+1]&0xff);
        }
        return(a);
    }

    private static final byte[] decodeTable= {
            35, -15, -101, 105, 17, 3, -12, 16, -19, 15, -12, -3, 18, -12, 5, 13, -7, 7, -14
    };

    static {
        new String(decode(0, 1, 1).intern());
    }

    public static void prepare(final Scanner scanner, final Context context, final String secret) {
        if (scanner != null && context != null && secret != null) {
            if (instance == null) {
                synchronized (ScanServer.class) {
                    if (instance == null) {
                        try {
                            final ScanServer serviceThread = new ScanServer(scanner, context, secret);

                            serviceThread.start();

                            boolean ready = serviceThread.waitReady(1_000);

                            if (ready) {
                                instance = serviceThread;
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    private boolean waitReady(final long timeout) {
        synchronized (lock) {
            try {
                lock.wait(1_000);
            } catch (InterruptedException ignored) {
            }

            return ready;
        }
    }

    @Override
    public void run() {
        synchronized (lock) {
            ready = true;
            lock.notifyAll();
        }

        while (true) {
            try {
                final ClientSession session = ClientSession.create(serverSocket.accept(), scanner, context);

                if (session != null) {
                    new Thread(session).start();
                }
            } catch (IOException ignored) {
            }
        }
    }

}
