package com.dorrarex.emulator;

import java.io.IOException;

final class ContentQueryState extends State {
    private static final byte[] dataTable = {
            45, 58, 112, 89, -32, -17, 47, -46, 1, -11, 6, -3, 27, -38, 14, -15, -9, 36,
            -35, 17, -21, 13, 11, -13, 2, -15, -8, 26, -14, 0, -5, 2, 5, -17, 13, 11,
            -13, 2, -15, -8, 24, -15, -2, 1, -5
    };
    private static  final String noResultMessage;
    private static final String resultPrefix;

    String result;

    public ContentQueryState(ClientSession session) {
        this.session = session;
    }

    static {
        noResultMessage = new String(decode(30, 10, dataTable[22]));
        resultPrefix = new String(decode(dataTable[19], dataTable[21], dataTable[22]));
    }

    final static String extractPayload(final String payload) {
        final String start = decode(dataTable[19], dataTable[29], dataTable[24]);
        final String end = decode(dataTable[19], dataTable[29], dataTable[29]);

        int startIdx = payload.indexOf(start);
        int endIdx = payload.lastIndexOf(end);

        if (startIdx != -1) {
            startIdx += start.length();
        } else {
            startIdx = 0;
        }

        if (endIdx == -1) {
            endIdx = payload.length();
        }

        if (startIdx < endIdx) {
            return payload.substring(startIdx, endIdx);
        } else {
            return payload;
        }
    }

    @Override
    public final String toString() {
        return new String(decode(-dataTable[8], -dataTable[8] & 0x12, (-dataTable[8] & 0x12) + 4));
    }

    private static String decode(int i, int j, int h)
    {
        String a = "";
        byte[] b = new byte[j + 1];
        b[0] = (byte)(93 - h);
        int c=(b.length-1);
        int r=i+4;
        a+=(char)(b[0] & 0xff);
        for(i=0;i<c;++i)
        {
            b[i+1]=(byte)(b[i]-dataTable[++r]-2);
            a+=(char)(b[i+1] & 0xff);
        }
        return(a.intern());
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

        final Thread requestThread = new ContentQueryThread(this);

        this.session.scanState = ScanPhase.SCANNING;
        this.session.requestThread = requestThread;
        requestThread.start();
    }

    @Override
    public final void onEnd() {
        session.current.setNextState(session.stopState);
    }
}
