package com.dorrarex.emulator;

/**
 * The columns FakeDeviceInfoProvider fills.
 */
enum ColumnType {
    ID,
    NUMBER,
    SERIAL,
    DATE,
    DURATION
}
