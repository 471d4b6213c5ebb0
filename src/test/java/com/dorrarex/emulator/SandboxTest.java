package com.dorrarex.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.UUID;

/**
 * The sandbox's start and its hook in the app's process.
 */
@RunWith(RobolectricTestRunner.class)
public class SandboxTest {
    private Context context;
    private String apk;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        apk = copyResource(context, "apk/sample.apk");
    }

    static String copyResource(Context context, String name) throws IOException {
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = SandboxTest.class.getClassLoader().getResourceAsStream(name);
             OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void serverAnswersMalformedAndUnmatchedRequestsWithMinusOne() throws IOException {
        String runId = UUID.randomUUID().toString();
        EnvironmentServer server = EnvironmentServer.start(context, "com.example.host", runId, "com.example.sample", apk);
        assertEquals(ModeKind.VALUE_1, server.state);
        assertEquals("com.example.sample", server.session.packageName);
        LocalSocket engine = new LocalSocket();
        engine.connect(new LocalSocketAddress(runId));
        PrintWriter out = new PrintWriter(engine.getOutputStream(), true);
        DataInputStream in = new DataInputStream(engine.getInputStream());
        out.println("two");
        assertEquals(-1, in.readInt());
        out.println("2");
        out.println("first line");
        out.println("second line");
        assertEquals(-1, in.readInt());
        // No boolean follows a negative code: the next int is the next reply.
        out.println("x");
        assertEquals(-1, in.readInt());
        assertEquals(ModeKind.VALUE_1, server.state);
        // A count of one takes its one line: the next request's count is not read in its place.
        out.println("1");
        out.println("key=value");
        out.println("x");
        engine.shutdownOutput();
        assertEquals(-1, in.readInt());
        assertEquals(-1, in.readInt());
        engine.close();
    }

    private Handler.Callback installedCallback() {
        Handler handler = ReflectionHelpers.getField(ActivityThread.currentActivityThread(), "mH");
        return ReflectionHelpers.getField(handler, "mCallback");
    }

    private static Object bindData(String packageName) {
        Object data = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(SandboxTest.class.getClassLoader(), "android.app.ActivityThread$AppBindData"));
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        ReflectionHelpers.setField(data, "appInfo", info);
        ReflectionHelpers.setField(data, "instrumentationName", new ComponentName(packageName, "android.app.Instrumentation"));
        return data;
    }

    private ComponentName bindThroughHook(PluginHost host, boolean hookWithHost) {
        EnvironmentServer.hostPackage = "com.example.host";
        new Handler(Looper.getMainLooper()).post(hookWithHost ? new HookInstaller(host) : new HookInstaller("com.example.sample"));
        shadowOf(Looper.getMainLooper()).idle();
        Object data = bindData("com.example.sample");
        Message message = Message.obtain(null, 110, data);
        assertFalse(installedCallback().handleMessage(message));
        return ReflectionHelpers.getField(data, "instrumentationName");
    }

    @Test
    public void bindApplicationNamesEmulatorInstrumentationForAHookedHost() {
        PluginHost host = new PluginHost(context, "com.example.sample", apk);
        ComponentName name = bindThroughHook(host, true);
        assertEquals(new ComponentName("com.example.host", EmulatorInstrumentation.class.getName()), name);
    }

    @Test
    public void bindApplicationKeepsInstrumentationWithoutAHostInSecondPhase() {
        assertEquals("android.app.Instrumentation", bindThroughHook(null, false).getClassName());
        // A host that left SECOND before the handler was made keeps its instrumentation too.
        PluginHost host = new PluginHost(context, "com.example.sample", apk);
        host.mState = Phase.THIRD;
        Object data = bindData("com.example.sample");
        new SandboxMessageHandler(host).handleMessage(Message.obtain(null, 110, data));
        assertEquals("android.app.Instrumentation", ((ComponentName) ReflectionHelpers.getField(data, "instrumentationName")).getClassName());
    }

    @Test
    public void disabledHostThrowsOnEveryMessage() {
        EnvironmentServer.hostPackage = "com.example.host";
        PluginHost host = new PluginHost(context, "com.example.sample", apk);
        host.enabled = false;
        try {
            new SandboxMessageHandler(host).handleMessage(Message.obtain(null, 1));
            fail();
        } catch (EnvironmentException e) {
            assertTrue(e.getMessage().contains("com.example.sample"));
        }
    }
}
