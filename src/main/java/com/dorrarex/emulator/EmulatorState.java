package com.dorrarex.emulator;

/**
 * The life of the native process as EmulatorRunner tracks it.
 */
enum EmulatorState {
    IDLE,
    STARTING,
    RUNNING,
    STOPPING
}
