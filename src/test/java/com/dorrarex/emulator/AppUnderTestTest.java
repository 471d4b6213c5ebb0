package com.dorrarex.emulator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorrarex.emulator.apk.AndroidManifest;
import com.dorrarex.emulator.apk.ApkFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app under test: its receivers triggered, its activities driven, trouble reports and its APK
 * read.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUnderTestTest {
    private Context context;
    private String apk;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        apk = SandboxTest.copyResource(context, "apk/sample.apk");
    }

    @Test
    public void hostSendsOneOrderedBroadcastToItsReceiversAndEnds() {
        PluginHost host = new PluginHost(context, "com.example.sample", apk);
        host.mState = Phase.SECOND;
        host.triggerReceivers();
        assertEquals(2, host.receivers.size());
        shadowOf(Looper.getMainLooper()).idle();
        // Three actions were posted; only the first BroadcastRunnable sent, with its trigger.
        List<Intent> sent = shadowOf((android.app.Application) context).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertTrue(Arrays.asList("com.example.sample.action.PING", "android.intent.action.ACTION_POWER_CONNECTED",
                "android.intent.action.ACTION_POWER_DISCONNECTED").contains(sent.get(0).getAction()));
        assertEquals(Phase.FOURTH, host.mState);
    }

    @Test
    public void hostWithoutReceiversEndsWithoutBroadcast() throws IOException {
        PluginHost host = new PluginHost(context, "com.example.bare", SandboxTest.copyResource(context, "apk/bare.apk"));
        host.mState = Phase.SECOND;
        host.triggerReceivers();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((android.app.Application) context).getBroadcastIntents().isEmpty());
        assertEquals(Phase.FOURTH, host.mState);
    }

    @Test
    public void onceReceiverPassesOnlyTheFirstBroadcast() {
        PluginHost host = new PluginHost(context, "com.example.sample", apk);
        host.mResultReceiver.onReceive(context, new Intent());
        assertEquals(Phase.FOURTH, host.mState);
        host.mState = Phase.SECOND;
        host.mResultReceiver.onReceive(context, new Intent());
        assertEquals(Phase.SECOND, host.mState);
    }

    @Test
    public void instrumentationPressesBackOnTheResumedActivityAndRestartsOnBroadcast() {
        EmulatorInstrumentation instrumentation = new EmulatorInstrumentation();
        Activity first = Robolectric.buildActivity(Activity.class, new Intent("first")).create().get();
        instrumentation.callActivityOnCreate(first, null);
        instrumentation.callActivityOnResume(first);
        assertEquals(first, instrumentation.currentActivity.get());
        new OwnerReceiver(instrumentation).onReceive(context, new Intent());
        assertEquals("first", shadowOf(first).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(EmulatorInstrumentation.BACK_PRESS_DELAY_MILLIS, TimeUnit.MILLISECONDS);
        assertTrue(first.isFinishing());
        assertNull(instrumentation.pendingIntent);
    }

    @Test
    public void noBackPressWhileTheOverlayIsHooked() {
        EmulatorInstrumentation instrumentation = new EmulatorInstrumentation();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        instrumentation.callActivityOnResume(activity);
        instrumentation.overlay.hooked = true;
        shadowOf(Looper.getMainLooper()).idleFor(EmulatorInstrumentation.BACK_PRESS_DELAY_MILLIS, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
    }

    private static String[] printed(BaseTrouble trouble) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        trouble.print(writer);
        writer.flush();
        return out.toString().split(System.lineSeparator());
    }

    @Test
    public void troublesPrintTitleDetailAndTheirOwnFields() throws IOException {
        String[] simple = printed(new SimpleTrouble("disk full"));
        assertEquals(2, simple.length);
        assertTrue(simple[1].endsWith("disk full"));
        assertEquals(1, printed(new SimpleTrouble("")).length);

        ThreatInfo info = new ThreatInfo();
        info.threatName = "Trojan.Sample";
        info.category = "trojan";
        info.level = 3;
        info.score = 87;
        info.important = true;
        String[] threat = printed(new ThreatTrouble("found in classes.dex", info));
        assertEquals(8, threat.length);
        assertTrue(threat[2].endsWith("Trojan.Sample"));
        assertTrue(threat[3].endsWith("trojan"));
        assertTrue(threat[4].endsWith("3"));
        assertTrue(threat[5].endsWith("87"));
        assertTrue(threat[6].endsWith("true"));
        assertTrue(threat[7].endsWith("false"));

        String[] exception = printed(new ExceptionTrouble(new IllegalStateException("engine gone")));
        assertEquals(3, exception.length);
        File trace = null;
        for (File candidate : new File(".").getAbsoluteFile().getParentFile().listFiles()) {
            if (exception[2].endsWith(candidate.getAbsolutePath())) {
                trace = candidate;
            }
        }
        try {
            assertTrue(new String(Files.readAllBytes(trace.toPath())).contains("engine gone"));
        } finally {
            trace.delete();
        }
    }

    @Test
    public void apkFileReadsManifestSignatureAndInstalls() throws IOException {
        ApkFile file = new ApkFile(apk, 0);
        AndroidManifest manifest = file.getManifest();
        assertEquals("com.example.sample.MainActivity", manifest.mActivities[0].name);
        assertEquals(2, manifest.mReceivers.length);
        assertEquals("com.example.sample.permission.PING", manifest.mReceivers[0].permission);
        assertEquals(new HashSet<>(Arrays.asList("android.intent.action.ACTION_POWER_CONNECTED", "android.intent.action.ACTION_POWER_DISCONNECTED")),
                new ReceiverInfo(manifest.mReceivers[1]).actions);
        assertEquals("com.example.sample.SyncService", manifest.mServices[0].name);
        assertTrue(manifest.mReceivers[0].intentFilters[0].matchIntent(new Intent("com.example.sample.action.PING")) >= 0);
        assertArrayEquals(hex("a5fc7bea8fa9ffaa52243540c8026066511b9fce"), ApkFile.getDexSignature(apk));
        File installed = new File(context.getCacheDir(), "installed.apk");
        file.installForAbi(apk, installed.getAbsolutePath());
        assertArrayEquals(Files.readAllBytes(new File(apk).toPath()), Files.readAllBytes(installed.toPath()));
        ApkFile bare = new ApkFile(SandboxTest.copyResource(context, "apk/bare.apk"), 0);
        assertEquals(0, bare.getManifest().mReceivers.length);
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
