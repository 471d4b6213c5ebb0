package com.dorrarex.emulator.client;

/**
 * The kinds of trouble the client broadcasts; the name of the constant is the broadcast's value.
 */
public enum Emulator$Trouble {
    FAILED,
    ABORTED,
    SEND_FAILED,
    EXCEPTION
}
