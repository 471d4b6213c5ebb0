package com.dorrarex.emulator;

final class ScanStopState extends State {

	public ScanStopState(final ClientSession session) {
		this.session = session;
	}

	private static final byte [] dataTable = {
		1, 9, -47, 80, 24, 7, -17, -4, 1, -9, -1, -13, -26, 27, -25, 13,
        -21,
    };

    // function for decipher strings of this class
    private static String decode(int i, int j, int h) {
        String a = "";
        byte[] b = new byte[14 - i * 2];
        b[0] = (byte) (67 - h * 2);
        int c = (b.length - 1);
        int r = 4 + j * 3;
        a += (char) (b[0] & 0xff);
        for (j = 0; j < c; ++j) {
            b[j + 1] = (byte) (b[j] + dataTable[r++] + 6);
            a += (char) (b[j + 1] & 0xff);
        }
        return (a);
    }

	@Override
	public final String toString() {
		return new String(decode(dataTable[0]-1,dataTable[0]-1,dataTable[0]-1).intern());
	}
	
	@Override
	public final void execute() {
		session.current.setNextState(session.idleState);
	}

	@Override
	public final void onStart() {
		session.scanner.stopScan();
	}
}
