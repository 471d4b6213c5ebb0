package com.dorrarex.emulator;

import android.content.Intent;

/**
 * The trigger of actions that need nothing but the action itself.
 */
class TelemetryIntent extends Intent {
    TelemetryIntent() {
    }
}
