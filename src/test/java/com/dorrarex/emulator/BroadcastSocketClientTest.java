package com.dorrarex.emulator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * What the engine writes on its socket, read by the client.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastSocketClientTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void messageWithoutExtrasIsNotBroadcastAndEndOfStreamArmsTheTimeout() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        File dir = folder.getRoot();
        try (FileWriter out = new FileWriter(new File(dir, "emulator.properties"))) {
            out.write("sdk.min=21\nsdk.max=99\nabis=x86\n");
        }
        ReflectionHelpers.setStaticField(EmulatorRunner.class, "instance", null);
        BroadcastSocketClient client = new BroadcastSocketClient(dir, context, new EmulatorConfig(dir), null);
        client.runner = EmulatorRunner.getInstance(client, dir, client.config, "run");
        LocalServerSocket engineSide = new LocalServerSocket("engine-under-test");
        client.socket = new LocalSocket();
        client.socket.connect(new LocalSocketAddress("engine-under-test"));
        LocalSocket engine = engineSide.accept();
        Thread reader = new Thread(client);
        reader.start();
        PrintWriter writer = new PrintWriter(engine.getOutputStream(), true);
        writer.println("com.example.engine.STATUS");
        writer.println("end");
        writer.println();
        engine.close();
        reader.join(5000);
        assertFalse(reader.isAlive());
        assertTrue(shadowOf(context).getBroadcastIntents().isEmpty());
        assertTrue(ReflectionHelpers.getField(client.runner, "timer") != null);
        engineSide.close();
    }
}
