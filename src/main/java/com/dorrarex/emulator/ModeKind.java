package com.dorrarex.emulator;

/**
 * Where the server is with its session: waiting for the engine (VALUE_1), asked to hook it
 * (VALUE_2), hook handed out (VALUE_3).
 */
enum ModeKind {
    VALUE_1,
    VALUE_2,
    VALUE_3
}
