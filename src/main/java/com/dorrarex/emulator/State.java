package com.dorrarex.emulator;

/**
 * A step of a ClientSession. The session calls onStart after each wake-up and onEnd on a time-out
 * or a lost connection; the reader hands each message to dispatchCommand. All of it runs under
 * the session's monitor.
 */
abstract class State {
    ClientSession session;

    void setNextState(State s) {
        session.current = s;
    }

    void onEnter() {
    }

    void onStart() {
    }

    void execute() {
    }

    boolean isFinal() {
        return false;
    }

    void onEnd() {
        setNextState(session.errorState);
    }

    // While a request runs, only the stop command is understood.
    void dispatchCommand(String m) {
        setNextState(session.stopState.toString().equals(m) ? session.stopState : session.errorState);
    }
}
