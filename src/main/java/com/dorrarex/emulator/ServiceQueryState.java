package com.dorrarex.emulator;

import java.io.IOException;

final class ServiceQueryState extends State {
    public ServiceQueryState(ClientSession clientSession) {
        this.session = clientSession;
    }

    private static final byte[] dataTable = {
            111, -12, -18, -18, -35, -20, 38, -9, 3, -9, -15, -38, 14, -24, 10, 8, -16,
            -1, -18, -11, 23, -17, -3, -8, -1, 2, -20, 10, 8, -16, -1, -18, -11,
            21, -18, -5, -2, -8
    };

    // function for decipher strings of this class
    private static String decode(int i, int j, int h) {
        String a = "";
        byte[] b = new byte[14 - j];
        b[0] = (byte) (71 + 11 * h);
        int c = (b.length - 1);
        int r = 28 - i;
        a += (char) (b[0] & 0xff);
        for (j = 0; j < c; ++j) {
            b[j + 1] = (byte) (b[j] + -dataTable[r++] - 5);
            a += (char) (b[j + 1] & 0xff);
        }
        return (a);
    }

    private static final String noResultMessage =
            new String(decode(dataTable[17] + 1, dataTable[8], -dataTable[17]).intern());

    private static final String resultPrefix =
            new String(decode(dataTable[12] - 1, dataTable[17] + 1, -dataTable[17]).intern());

    String result;

    @Override
    public final String toString() {
        return new String(decode(-dataTable[13], dataTable[25], dataTable[25] - 2).intern());
    }

    @Override
    public final void execute() {
        session.current.setNextState(session.repliedState);

        try {
            if (result != null && !result.isEmpty()) {
                {
                    final byte[] b = resultPrefix.getBytes();
                    final byte[] l = new byte[]{(byte) b.length, (byte) (b.length >> 8)};

                    session.output.write(l, 0, l.length);
                    session.output.flush();
                    session.output.write(b, 0, b.length);
                    session.output.flush();
                }

                {
                    final byte[] b = result.getBytes();
                    final byte[] l = new byte[]{(byte) b.length, (byte) (b.length >> 8)};

                    session.output.write(l, 0, l.length);
                    session.output.flush();
                    session.output.write(b, 0, b.length);
                    session.output.flush();
                }
            } else {
                final byte[] b = noResultMessage.getBytes();
                final byte[] l = new byte[]{(byte) b.length, (byte) (b.length >> 8)};

                session.output.write(l, 0, l.length);
                session.output.flush();
                session.output.write(b, 0, b.length);
                session.output.flush();
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        final Thread requestThread = new DeviceIdThread(this);

        this.session.scanState = ScanPhase.SCANNING;
        this.session.requestThread = requestThread;
        requestThread.start();
    }

    @Override
    public final void onEnd() {
        session.current.setNextState(session.stopState);
    }
}
