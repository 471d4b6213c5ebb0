package com.dorrarex.emulator.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.dorrarex.emulator.BroadcastSocketClient;
import com.dorrarex.emulator.EmulatorRunner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FactoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application context;
    private File dir;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        dir = folder.newFolder("emulator");
        // The runner is one per process; each test's app gets its own.
        ReflectionHelpers.setStaticField(EmulatorRunner.class, "instance", null);
    }

    private void writeConfig(int min, int max, String abis) throws IOException {
        try (FileWriter out = new FileWriter(new File(dir, "emulator.properties"))) {
            out.write("sdk.min=" + min + "\nsdk.max=" + max + "\nabis=" + abis + "\n");
        }
    }

    static BroadcastSocketClient engineOf(Factory factory) {
        return ReflectionHelpers.getField(factory, "client");
    }

    @Test
    public void loadAcceptsThisSdkAndAbi() throws IOException {
        writeConfig(21, 99, "x86," + Build.CPU_ABI);
        Factory factory = new Factory();
        factory.load(dir, context, new TestScanner());
        assertNotNull(engineOf(factory));
    }

    @Test
    public void loadRefusesSdkOutsideRangeOrMissingAbi() throws IOException {
        int sdk = Build.VERSION.SDK_INT;
        Object[][] cases = {{sdk + 1, sdk + 5, Build.CPU_ABI, "" + (sdk + 1)},
                {sdk - 5, sdk - 1, Build.CPU_ABI, "" + (sdk - 1)},
                {sdk, sdk, "mips", "mips"}};
        for (Object[] c : cases) {
            writeConfig((Integer) c[0], (Integer) c[1], (String) c[2]);
            Factory factory = new Factory();
            try {
                factory.load(dir, context, new TestScanner());
                fail("loaded with " + c[3]);
            } catch (UnsupportedOperationException e) {
                assertTrue(e.getMessage().contains((String) c[3]));
            }
            assertEquals(null, engineOf(factory));
        }
    }

    @Test
    public void runApplicationWithoutEngineReportsFailureAndForgetsCommand() throws Exception {
        writeConfig(21, 99, Build.CPU_ABI);
        Factory factory = new Factory();
        factory.load(dir, context, new TestScanner());
        factory.runApplication("run com.example.sample");
        BroadcastSocketClient client = engineOf(factory);
        // The sender runs on the client's executor; a second task queued behind it waits for it.
        client.executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertTrue(extraValues(sent.get(0)).contains(Emulator.Trouble.FAILED.toString()));
        assertTrue(extraValues(sent.get(1)).contains(Emulator.Trouble.SEND_FAILED.toString()));
        assertTrue(extraValues(sent.get(1)).contains("run com.example.sample"));
        assertTrue(client.pending.isEmpty());
    }

    @Test
    public void killDestroysTheEngineAndClearsPendingCommands() throws Exception {
        writeConfig(21, 99, Build.CPU_ABI);
        Factory factory = new Factory();
        factory.load(dir, context, new TestScanner());
        BroadcastSocketClient client = engineOf(factory);
        EmulatorRunner runner = EmulatorRunner.getInstance(client, dir, null, "run");
        Process engine = new ProcessBuilder("sleep", "30").start();
        ReflectionHelpers.setField(runner, "process", engine);
        client.pending.put("run com.example.sample", false);
        factory.kill();
        assertTrue(engine.waitFor(5, java.util.concurrent.TimeUnit.SECONDS));
        assertTrue(client.pending.isEmpty());
    }

    static List<Object> extraValues(Intent intent) {
        List<Object> values = new ArrayList<>();
        for (String key : intent.getExtras().keySet()) {
            values.add(intent.getExtras().get(key));
        }
        return values;
    }

    static final class TestScanner implements Scanner {
        @Override
        public void scanFile(String path) {
        }

        @Override
        public boolean wasDetect() {
            return false;
        }

        @Override
        public String getVirusName() {
            return null;
        }

        @Override
        public int error() {
            return 0;
        }

        @Override
        public void reset() {
        }

        @Override
        public void stopScan() {
        }
    }
}
