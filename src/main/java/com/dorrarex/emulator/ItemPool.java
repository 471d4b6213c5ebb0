package com.dorrarex.emulator;

import java.util.Random;

/**
 * The texts RandomItemProvider hands out, and the random source that picks one for each row.
 */
final class ItemPool {
    static final String[] encodedNames = new String[4917];

    static {
        for (int i = 0; i < encodedNames.length; i++) {
            encodedNames[i] = "Item " + (i + 1);
        }
    }

    final Random random = new Random();

    static ItemPool create() {
        return new ItemPool();
    }
}
