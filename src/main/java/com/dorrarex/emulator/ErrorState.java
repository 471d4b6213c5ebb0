package com.dorrarex.emulator;

/**
 * The end of a session: the session loop stops and closes the socket.
 */
final class ErrorState extends State {
    ErrorState(ClientSession session) {
        this.session = session;
    }

    @Override
    boolean isFinal() {
        return true;
    }
}
