package com.dorrarex.emulator;

import java.io.IOException;

final class ScanResultState extends State {
    private static final byte[] dataTable = {
            25, -87, 101, -87, 17, -7, 8, -9, -2, 32, -5, 11, 8, -9,
            -33, 7, 6, -4, 6, -1, 11, 24, -29, 23, -15, 19, 17, -7,
            8, -9, -2, 31, 3, -11, 19, 6, -13, 17, -7, 8, -9, -2,
            30, -9, 4, 7, 1,
    };

    private static String decode(int arrayOffset, int arrayLen, int startIndex) {
        byte[] a = dataTable;
        byte[] b = new byte[13 - arrayLen];
        b[0] = (byte) (82 - arrayOffset * 15);
        int c = b.length - 1;
        int r = 0 + startIndex + 4;
        String strType = "";
        strType += (char) (b[0] & 0xff);
        for (int i = 0; i < c; ++i) {
            b[i + 1] = (byte) (b[i] - a[++r] + 4);
            strType += (char) (b[i + 1] & 0xff);
        }
        return (strType);
    }

    private static final String virusHeader = new String(decode(dataTable[46] - 1, dataTable[46], dataTable[46] | 0x14).intern());

    private static final String cleanMessage = new String(decode(dataTable[46] - 1, -dataTable[8], dataTable[19]).intern());

    private static final String errorHeader = new String(decode(dataTable[46] - 1, -dataTable[8], dataTable[9]).intern());

    public ScanResultState(ClientSession session) {
        this.session = session;
    }

    @Override
    public final String toString() {
        return new String(decode(dataTable[46], dataTable[46] - 1, -dataTable[7]).intern());
    }

    @Override
    public final void execute() {
        session.current.setNextState(session.repliedState);

        try {
            if (session.scanner.wasDetect()) {
                {
                    final byte[] b = virusHeader.getBytes();
                    final byte[] l = new byte[]{(byte) b.length, (byte) (b.length >> 8)};

                    session.output.write(l, 0, l.length);
                    session.output.flush();
                    session.output.write(b, 0, b.length);
                    session.output.flush();
                }

                {
                    final String r = session.scanner.getVirusName();
                    final byte[] b = r.getBytes();

                    final byte[] l = new byte[]{(byte) b.length, (byte) (b.length >> 8)};

                    session.output.write(l, 0, l.length);
                    session.output.flush();
                    session.output.write(b, 0, b.length);
                    session.output.flush();
                }
            } else if (session.scanner.error() == 0) {
                final byte[] b = cleanMessage.getBytes();
                final byte[] l = new byte[]{(byte) b.length, (byte) (b.length >> 8)};

                session.output.write(l, 0, l.length);
                session.output.flush();
                session.output.write(b, 0, b.length);
                session.output.flush();
            } else {
                {
                    final byte[] b = errorHeader.getBytes();
                    final byte[] l = new byte[]{(byte) b.length, (byte) (b.length >> 8)};

                    session.output.write(l, 0, l.length);
                    session.output.flush();
                    session.output.write(b, 0, b.length);
                    session.output.flush();
                }

                {
                    final String r = String.valueOf(session.scanner.error());
                    final byte[] b = r.getBytes();
                    final byte[] l = new byte[]{(byte) b.length, (byte) (b.length >> 8)};

                    session.output.write(l, 0, l.length);
                    session.output.flush();
                    session.output.write(b, 0, b.length);
                    session.output.flush();
                }
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        final Thread requestThread = new FileScanThread(this);

        this.session.scanner.reset();
        this.session.scanState = ScanPhase.SCANNING;
        this.session.requestThread = requestThread;
        requestThread.start();
    }

    @Override
    public final void onEnd() {
        this.session.current.setNextState(this.session.stopState);
    }
}
