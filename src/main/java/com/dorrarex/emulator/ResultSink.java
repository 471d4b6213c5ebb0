package com.dorrarex.emulator;

/**
 * Collects a request's arguments in session.paths: one for a scan (the file path), two for a
 * content query (the uri and the projection), then moves to the state that runs the request.
 */
final class ResultSink extends State {
    private final ModeType mode;

    ResultSink(ClientSession session, ModeType mode) {
        this.session = session;
        this.mode = mode;
    }

    @Override
    void dispatchCommand(String m) {
        session.paths.add(m);
        if (session.paths.size() == FieldIndexMap.ordinals[mode.ordinal()]) {
            setNextState(mode == ModeType.MODE_ONE ? session.scanResultState : session.queryState);
        }
    }
}
