// Play billing's internal failure reasons, which the client logs.
package com.google.android.gms.internal.play_billing;

public enum zzjs {
    MISSING_RESULT_FROM_EXECUTE_ASYNC
}
