/*
 * Timer job that kills the shared runner's process and then drops the runner's timer reference.
 */
package com.dorrarex.emulator;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
    private EmulatorRunner manager;

    TimeoutTask(EmulatorRunner runner) {
        manager = runner;
    }

    @Override
    public final void run() {
        EmulatorRunner.destroyProcess();
        manager.clearTimer();
    }

}
