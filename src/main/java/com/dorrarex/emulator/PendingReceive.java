package com.dorrarex.emulator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds a receiver with the context and intent to deliver to it later. All fields are final and
 * set once.
 */
public class PendingReceive
{
    final Context context;
    final Intent intent;
    final BroadcastReceiver receiver;
    private final String token;
    
    public PendingReceive(final BroadcastReceiver receiver, final Context context, final Intent intent, final String token) {
        this.context = context;
        this.receiver = receiver;
        this.intent = intent;
        this.token = token;
    }
}
