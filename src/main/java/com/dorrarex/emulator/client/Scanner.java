package com.dorrarex.emulator.client;

/**
 * The host app's file scanner, handed in to Factory.load. The scan service calls scanFile and then
 * reads the verdict: a detection with its name, an error code, or neither for a clean file.
 */
public interface Scanner {
    void scanFile(String path);

    boolean wasDetect();

    String getVirusName();

    int error();

    void reset();

    void stopScan();
}
