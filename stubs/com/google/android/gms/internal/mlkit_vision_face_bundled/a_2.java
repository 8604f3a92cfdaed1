// The shrinker's name helper for the encoder's 1-based state, under its obfuscated name.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

public final class a_2 {
    private static final String[] NAMES = {"CONFIGURED", "STARTED", "PAUSED", "STOPPING", "PENDING_START",
        "PENDING_START_PAUSED", "PENDING_RELEASE", "ERROR", "RELEASED"};

    public static String z(int state) {
        return state >= 1 && state <= NAMES.length ? NAMES[state - 1] : "null";
    }
}
