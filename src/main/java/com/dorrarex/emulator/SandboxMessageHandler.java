package com.dorrarex.emulator;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Runs before the framework's own handling of each message and only rewrites message 110; it
 * always returns false, so the Handler still dispatches every message normally.
 */
final class SandboxMessageHandler implements Handler.Callback {
    private static final Field componentField;
    private static final Field appInfoField;
    private static final ComponentName componentName;
    private static int sizeLimit;
    private static final byte[] encodedBytes;

    private final PluginHost source;
    private final String sourcePackage;
    private final String sourceLabel;
    private final boolean shouldSetComponent;

    static {
        // Both fields must be found and made accessible before any message arrives; a missing
        // class or field fails class initialisation with a RuntimeException.
        try {
            encodedBytes = new byte[]{24, -14, 15, 36, 34, -3, -12, 2, 14, 0, -83, 5, 5, 1, -2, 3, -8, -8, 9, 6, -19, 19, -11, 6, -1, -32, 19, 12, -8, 15, 0, -39, 37, -8, 9, 73, 10, -83, 78, 1, 5, -84, 83, 1, -19, 17, 2, -15, -1, 13, -10, 14, -3, -6, -5, -54, 51, 15, 0, -66, 19, 34, 17, -11, 13, -13, 11, 5, -37, 20, 10, -13, -4, 3, -64, 29, 47, 0, -46, 39, 5, -10, -32, 29, 19, -19, 9, -11, 18, 0, -3, -15, 19, -12};
            sizeLimit = 100;
            Class<?> bindDataClass = Class.forName(decodeString(-encodedBytes[16], -encodedBytes[16] | 23, encodedBytes[32]));
            componentField = bindDataClass.getDeclaredField(decodeString(encodedBytes[9], encodedBytes[27], 75));
            componentField.setAccessible(true);
            appInfoField = bindDataClass.getDeclaredField(decodeString(-encodedBytes[16], encodedBytes[9], encodedBytes[9] | 57));
            appInfoField.setAccessible(true);
            componentName = new ComponentName(EnvironmentServer.hostPackage, EmulatorInstrumentation.class.getName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    // Decodes a string stored as byte deltas in encodedBytes.
    private static String decodeString(int base, final int step, int offset) {
        // Output is step + 7 chars. The first is 105 - base, and each later one adds the next
        // delta from encodedBytes starting at index 86 - offset. For example, step 0 gives 7 chars
        // built from 6 deltas.
        int length = step + 7;
        byte[] chars = new byte[length];
        for (int i = 0, index = 86 - offset, value = 105 - base; ; i++) {
            chars[i] = (byte) value;
            if (i == length - 1) {
                return new String(chars, 0).intern();
            }
            value += encodedBytes[index++];
        }
    }

    SandboxMessageHandler(PluginHost host) {
        source = host;
        // A null host turns off both the enabled check and the component rewrite.
        if (source != null) {
            sourcePackage = source.packageName;
            sourceLabel = source.installedPath;
            shouldSetComponent = source.mState == Phase.SECOND;
        } else {
            sourcePackage = null;
            sourceLabel = null;
            shouldSetComponent = false;
        }
    }

    @Override
    public final boolean handleMessage(Message message) {
        // A disabled host aborts handling of every message, not just 110, and the exception names
        // its package.
        if (source != null && !source.enabled) {
            throw new EnvironmentException(decodeString(sizeLimit >>> 2, encodedBytes[13], encodedBytes[42] - 1) + sourcePackage + decodeString(encodedBytes[35], -encodedBytes[16], encodedBytes[56]));
        }
        switch (message.what) {
            case 110:
                try {
                    // The component is replaced only when the host was in Phase.SECOND at
                    // construction.
                    if (shouldSetComponent) {
                        componentField.set(message.obj, componentName);
                    }
                    ApplicationInfo info = (ApplicationInfo) (appInfoField.get(message.obj));
                    // An unset variable makes split throw, and the catch below swallows it; a
                    // component set just above stays set.
                    String[] paths = System.getenv(decodeString(encodedBytes[79] - 1, encodedBytes[7], encodedBytes[9])).split(File.pathSeparator);
                    if (info.sharedLibraryFiles == null) {
                        info.sharedLibraryFiles = paths;
                    } else {
                        // Existing shared libraries stay first, and the environment paths follow
                        // them.
                        info.sharedLibraryFiles = (String[]) ArrayUtils.concatenate(info.sharedLibraryFiles, paths);
                    }
                    info.dataDir = AppFileStore.getAppFile(info.packageName).getAbsolutePath();
                    // The directory is created before the app starts; the result of mkdirs is
                    // ignored.
                    new File(info.dataDir).mkdirs();
                } catch (Exception e) {
                    // failures are ignored
                }
                break;
            default:
        }
        return false;
    }

}
