package com.dorrarex.emulator;

/**
 * Reached after a reply was written: the session goes back to idle, and a message that arrives
 * first is taken as the next request.
 */
final class ErrorStep extends IdleStep {
    ErrorStep(ClientSession session) {
        super(session);
    }

    @Override
    void onStart() {
        setNextState(session.idleState);
    }
}
