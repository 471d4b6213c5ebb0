package com.dorrarex.emulator;

import android.app.ActivityThread;
import android.os.Handler;

import java.lang.reflect.Field;

/**
 * Runs on the main looper of the app's process: puts a SandboxMessageHandler in front of the
 * ActivityThread's own handler, so that it sees BIND_APPLICATION before the framework does.
 */
final class HookInstaller implements Runnable {
    private final PluginHost host;

    HookInstaller(PluginHost host) {
        this.host = host;
    }

    // A process the engine names without a session gets the hook with no host.
    HookInstaller(String name) {
        this.host = null;
    }

    @Override
    public final void run() {
        if (host != null) {
            host.mState = Phase.SECOND;
        }
        try {
            Field handlerField = ActivityThread.class.getDeclaredField("mH");
            handlerField.setAccessible(true);
            Handler handler = (Handler) handlerField.get(ActivityThread.currentActivityThread());
            Field callbackField = Handler.class.getDeclaredField("mCallback");
            callbackField.setAccessible(true);
            callbackField.set(handler, new SandboxMessageHandler(host));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        if (host != null) {
            host.triggerReceivers();
        }
    }
}
