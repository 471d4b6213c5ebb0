package com.dorrarex.emulator;

/**
 * How long a session waits: for the next message while idle, for a request while it runs.
 */
enum ScanPhase {
    IDLE(60_000L),
    SCANNING(300_000L);

    final long timeout;

    ScanPhase(long timeout) {
        this.timeout = timeout;
    }
}
