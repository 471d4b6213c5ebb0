package com.dorrarex.emulator;

/**
 * Pairs a pool with the text returned for the TEXT column.
 */
public final class ItemRecord {
    String text;
    private ItemPool source;

    public ItemRecord(ItemPool pool, String source) {
        this.source = pool;
        text = source;
    }

}
