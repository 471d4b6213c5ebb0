package com.dorrarex.emulator;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ServiceManager;

import com.dorrarex.emulator.shadows.ShadowProcessServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

/**
 * The sandbox's part, on Robolectric: install the fake services as EnvironmentServer.main does,
 * start the environment server for an app under test (package -Dexample.package, APK
 * -Dexample.apk), talk to it as the engine does, hook the app's process, bind the app, and print
 * one trouble report of each kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessServiceManager.class)
public class SandboxExample {
    @Test
    public void run() throws Exception {
        String apk = System.getProperty("example.apk", "src/test/resources/apk/sample.apk");
        String packageName = System.getProperty("example.package", "com.example.sample");
        PrintStream out = System.out;
        // Robolectric logs each broadcast's action on stderr; the library keeps those to itself.
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        Application context = RuntimeEnvironment.getApplication();
        File copy = new File(context.getCacheDir(), "app.apk");
        Files.copy(Paths.get(apk), copy.toPath());

        // A device has the host's package manager; Robolectric has none, so the example adds one.
        ShadowServiceManager.addBinderService("package", IPackageManager.class, BinderProxyFactory.create(IPackageManager.class.getName()));
        FakeServiceManager.install(new MutableContextWrapper(context));
        for (String service : new String[]{Context.TELEPHONY_SERVICE, Context.POWER_SERVICE, Context.CONNECTIVITY_SERVICE}) {
            out.println("service " + service + " answered by " + ServiceManager.getService(service).getClass().getSimpleName());
        }

        String runId = UUID.randomUUID().toString();
        EnvironmentServer server = EnvironmentServer.start(context, "com.example.host", runId, packageName, copy.getAbsolutePath());
        out.println("server listening as " + runId + " for " + server.session.packageName);
        LocalSocket engine = new LocalSocket();
        engine.connect(new LocalSocketAddress(runId));
        PrintWriter request = new PrintWriter(engine.getOutputStream(), true);
        DataInputStream reply = new DataInputStream(engine.getInputStream());
        request.println("many");
        out.println("malformed count -> code " + reply.readInt());
        request.println("2");
        request.println("hello");
        request.println("world");
        out.println("two unmatched lines -> code " + reply.readInt());
        engine.close();

        new Handler(Looper.getMainLooper()).post(new HookInstaller(server.session));
        shadowOf(Looper.getMainLooper()).idle();
        Handler handler = ReflectionHelpers.getField(ActivityThread.currentActivityThread(), "mH");
        Handler.Callback callback = ReflectionHelpers.getField(handler, "mCallback");
        Object data = ReflectionHelpers.callConstructor(Class.forName("android.app.ActivityThread$AppBindData"));
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        ReflectionHelpers.setField(data, "appInfo", info);
        ReflectionHelpers.setField(data, "instrumentationName", new ComponentName(packageName, "android.app.Instrumentation"));
        callback.handleMessage(Message.obtain(null, 110, data));
        out.println("BIND_APPLICATION of " + info.packageName + " now names " + ((ComponentName) ReflectionHelpers.getField(data, "instrumentationName")).flattenToShortString());

        for (ReceiverInfo receiver : server.session.receivers) {
            out.println("receiver " + receiver.name + " takes " + receiver.actions);
        }
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            out.println("ordered broadcast sent: " + intent.getAction());
        }
        out.println("host phase after the broadcast: " + server.session.mState + " (FOURTH is " + Phase.FOURTH + ")");

        ThreatInfo threat = new ThreatInfo();
        threat.threatName = "Example.Marker";
        threat.category = "example";
        threat.level = 2;
        threat.score = 70;
        BaseTrouble[] troubles = {new SimpleTrouble("the app stopped answering"),
                new ThreatTrouble("found in " + new File(apk).getName(), threat),
                new ExceptionTrouble("while binding", new IllegalStateException("example failure"))};
        for (BaseTrouble trouble : troubles) {
            StringWriter text = new StringWriter();
            PrintWriter writer = new PrintWriter(text);
            trouble.print(writer);
            writer.flush();
            String[] lines = text.toString().split(System.lineSeparator());
            out.println(trouble.getClass().getSimpleName() + " prints " + lines.length + " lines");
            for (File file : new File("").getAbsoluteFile().listFiles()) {
                if (lines[lines.length - 1].endsWith(file.getAbsolutePath())) {
                    out.println("  its trace file holds " + Files.readAllLines(file.toPath()).get(0));
                    file.delete();
                }
            }
        }
        ShadowProcessServiceManager.restore("package");
    }
}
