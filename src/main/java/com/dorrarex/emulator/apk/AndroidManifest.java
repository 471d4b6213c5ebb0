/*
 * Holds a parsed manifest's activities, receivers and services as public arrays. toString joins
 * the three Arrays.toString forms with a one-byte string of value 10 between them and one of value
 * 125 at each end; a null array prints as "null".
 */
package com.dorrarex.emulator.apk;

import java.util.Arrays;

/**
 * The java representation of `AndroidManifest.xml`.
 */
public final class AndroidManifest {
    private static final byte[] table = {82, -121, 38, 29};
    public ManifestActivity[] mActivities;
    public Receiver[] mReceivers;
    public ManifestService[] mServices;

    @Override
    public final String toString() {
        return new StringBuilder(new String(new byte[]{(byte) 125}, 0).intern()).append(Arrays.toString(mActivities)).append(new String(new byte[]{(byte) 10}, 0).intern())
                .append(Arrays.toString(mReceivers)).append(new String(new byte[]{(byte) 10}, 0).intern()).append(Arrays.toString(mServices))
                .append(new String(new byte[]{(byte) 125}, 0).intern()).toString();
    }
}
