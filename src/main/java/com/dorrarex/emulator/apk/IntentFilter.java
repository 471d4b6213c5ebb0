/*
 * Wraps the actions and categories of a manifest intent filter. On the first match it builds a
 * platform android.content.IntentFilter from them and reuses it afterwards. toString prints the
 * actions and the categories separated by a string from decode.
 */
package com.dorrarex.emulator.apk;

import android.content.Intent;

import java.util.Arrays;

public final class IntentFilter {
    public String[] mActions;
    private String[] mCategories;
    public android.content.IntentFilter androidFilter;

    private static final byte[] table = {55, 59, 28, -124, -26, 26, -6, -23, -25, 5, -19, -11};
    private static int flags = 139;

    /**
     * The length is 8 - counter*6 and the first byte is 44 + b2*25. Each next byte adds
     * table[corn] + 14, with corn starting at 5 - key.
     */
    private static String decode(int counter, int b2, int key) {
        byte [] content = new byte[8 - counter * 6];
        int buy = 44 + b2 * 25;
        for(int corn = 5 - key, index = 0;;++index) {
            content[index] = (byte)buy;
            if(index == content.length - 1) {
                return new String(content, 0);
            }
            buy +=  table[corn++] + 14;
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(Arrays.toString(mActions));
        // flags is 139, so flags & 5 is 1 and the call is decode(1, 0, 1): 2 bytes starting at 44,
        // reading table from index 4.
        int seed = flags & 5;
        sb.append(decode(seed, seed - 1, seed - 1 + 1).intern());
        sb.append(Arrays.toString(mCategories));
        return sb.toString();
    }

    /**
     * Match this intent filter with a normal Android intent.
     * @param intent	an Android intent.
     * @return Integer which indicates the matching result (higher-better).
     * IntentFilter.NO_MATCH_xxx, IntentFilter.MATCH_CATEGORY_xxx.
     */
    public final int matchIntent(Intent intent) {
        // The platform filter is built once. Changes to mActions or mCategories after the first
        // match, or an androidFilter assigned directly, replace nothing and are matched as they
        // stand.
        if (this.androidFilter == null) {
            this.androidFilter = new android.content.IntentFilter();
            if (this.mActions != null) {
                for (String action : this.mActions) this.androidFilter.addAction(action);
            }
            if (this.mCategories != null) {
                for (String category : this.mCategories) this.androidFilter.addCategory(category);
            }
        }
        int seed = 0;
        // decode(0, 1, 0) gives 8 bytes starting at 69 and is passed as the logTag. The result
        // follows the platform convention: negative NO_MATCH values, positive MATCH values.
        return this.androidFilter.match(intent.getAction(), intent.getType(), intent.getScheme(), intent.getData(), intent.getCategories(), decode(seed, seed + 1, seed).intern());
    }
}
