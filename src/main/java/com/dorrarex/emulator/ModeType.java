package com.dorrarex.emulator;

/**
 * The two argument lists a ResultSink collects: a scan's and a content query's.
 */
enum ModeType {
    MODE_ONE,
    MODE_TWO;

    static ModeType[] copyValues() {
        return values();
    }
}
