package com.dorrarex.emulator;

/**
 * The columns RandomItemProvider fills.
 */
enum ItemColumn {
    TEXT
}
