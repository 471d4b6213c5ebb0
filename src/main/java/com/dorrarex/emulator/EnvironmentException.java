package com.dorrarex.emulator;

/**
 * Thrown in the app's process when the host under test may not run.
 */
final class EnvironmentException extends RuntimeException {
    EnvironmentException(String message) {
        super(message);
    }
}
