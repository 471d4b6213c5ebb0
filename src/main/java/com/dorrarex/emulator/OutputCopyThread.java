/*
 * Drains the process's merged output into the log file on its own thread, then arms the runner's
 * timeout once the stream ends or copying fails. A process that has closed its output is therefore
 * destroyed if it still runs 1.5 seconds later.
 */
package com.dorrarex.emulator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class OutputCopyThread extends Thread {
    private InputStream input;
    private EmulatorRunner manager;
    private File outputFile;

    OutputCopyThread(EmulatorRunner runner, File file, InputStream stream) {
        manager = runner;
        outputFile = file;
        input = stream;
    }

    @Override
    public final void run() {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outputFile);
            StreamUtils.copy(input, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(fos);
            manager.scheduleTimeout();
        }
    }

}
