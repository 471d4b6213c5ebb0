/*
 * Java side of a native APK reader. The constructor passes the path and flags to native init. The
 * manifest and dex signature come from native methods. installForAbi picks an ABI code from
 * Build.CPU_ABI before calling native install.
 */
package com.dorrarex.emulator.apk;

import android.os.Build;

public class ApkFile {
    private static final byte[] table = {87, -100, -83, 28, 68, 6, -13, 9, 12, 8, 3, -3, 64, -69, 67, -38};
    private static int mask = 25;

    public ApkFile(String path, int flags) {
        this.init(path, flags);
    }

    private native void init(String path, int flags);

    /**
     * The length is 11 - cut*8 and the first byte is 120 - pos*23. Each next byte subtracts
     * table[i] - 4, with i starting at key*2 + 4.
     */
    private static String decode(int cut, int key, int pos) {
        byte [] content = new byte[11 - cut * 8];
        int counter = 120 - pos * 23;
        for(int i = key * 2 + 4, index = 0;;++index) {
            content[index] = (byte)counter;
            if(index == content.length - 1) {
                return new String(content, 0);
            }
            counter -= table[i++] - 4;
        }
    }
    public native AndroidManifest getManifest();

    public native static byte[] getDexSignature(String path);

    private native void install(String source, String destination, int abi);

    public final void installForAbi(String source, String destination) {
        // The code is 2 when CPU_ABI matches the first decoded string, 1 when it matches the
        // second, and 0 otherwise; case is ignored.
        int abi = 1;
        // mask is 25, so cut is 1 and key is 0: decode(1, 0, 0) gives 3 bytes starting at 120, and
        // decode(0, 1, 1) gives 11 bytes starting at 97.
        int cut = mask & 7;
        int key = cut - 1;
        if(Build.CPU_ABI.equalsIgnoreCase(decode(cut, key, key).intern())) {
            abi = 2;
        }
        else if(!Build.CPU_ABI.equalsIgnoreCase(decode(0, 1, 1).intern())) {
            abi = 0;
        }
        this.install(source, destination, abi);
    }
}
