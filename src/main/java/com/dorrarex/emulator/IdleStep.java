package com.dorrarex.emulator;

/**
 * Waits for a request's command message and moves to the state that collects its arguments.
 */
class IdleStep extends State {
    IdleStep(ClientSession session) {
        this.session = session;
    }

    @Override
    void dispatchCommand(String m) {
        // Each request starts with no arguments left from the previous one.
        session.paths.clear();
        if (session.scanResultState.toString().equals(m)) {
            setNextState(session.scanArgsState);
        } else if (session.queryState.toString().equals(m)) {
            setNextState(session.queryArgsState);
        } else if (session.deviceIdState.toString().equals(m)) {
            setNextState(session.deviceIdState);
        } else if (!session.stopState.toString().equals(m)) {
            // A stop with nothing running is ignored; anything unknown ends the session.
            setNextState(session.errorState);
        }
    }
}
