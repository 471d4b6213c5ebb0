package com.dorrarex.emulator;

final class FieldIndexMap {
    /* synthetic */ static final int[] ordinals;

    static {
        ModeType.copyValues();
        ordinals = new int[2];
        try {
            FieldIndexMap.ordinals[ModeType.MODE_ONE.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            FieldIndexMap.ordinals[ModeType.MODE_TWO.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
    }
}
