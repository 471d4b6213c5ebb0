package com.dorrarex.emulator;

import com.dorrarex.emulator.apk.IntentFilter;
import com.dorrarex.emulator.apk.Receiver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds a receiver's name, its required permission and the union of its actions. Built from either
 * a manifest Receiver or a runtime IntentFilter.
 */
final class ReceiverInfo
{
    final HashSet actions;
    final String name;
    final String permission;
    
    ReceiverInfo(final Receiver receiver) {
        this.actions = new HashSet();
        this.name = receiver.name;
        this.permission = receiver.permission;
        for (final IntentFilter intentFilter : receiver.intentFilters) {
            // Actions repeated across several filters end up once in the set.
            this.actions.addAll(Arrays.asList(intentFilter.mActions));
        }
    }
    
    ReceiverInfo(final String name, final android.content.IntentFilter intentFilter) {
        this.actions = new HashSet();
        this.name = name;
        // Receivers registered at runtime get no permission here, so it is always null.
        this.permission = null;
        final Iterator actionsIterator = intentFilter.actionsIterator();
        while (actionsIterator.hasNext()) {
            this.actions.add(actionsIterator.next());
        }
    }
}
