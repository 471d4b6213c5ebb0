package com.dorrarex.emulator;

import java.util.Iterator;

final class FileScanThread extends Thread {
    private ScanResultState owner;

    FileScanThread(ScanResultState scanResultState) {
        this.owner = scanResultState;
    }

    @Override
    public final void run() {
        final Iterator paths = this.owner.session.paths.iterator();

        if (paths.hasNext()) {
            this.owner.session.scanner.scanFile((String) paths.next());
        }

        this.owner.session.scanState = ScanPhase.IDLE;

        synchronized (this.owner.session.monitor) {
            this.owner.session.current.execute();
            this.owner.session.waiting = false;
            this.owner.session.monitor.notifyAll();
        }
    }
}
