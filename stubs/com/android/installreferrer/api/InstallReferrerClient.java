// Stand-in for the Play install referrer client: it answers from the referrer service's state, which a run or test sets.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {
    /** The service's setup answer (0 ok, 1 unavailable, 2 not supported; null: it never answers). */
    public static Integer setupCode = 1;
    /** The referrer the store recorded for this install. */
    public static String referrer;
    /** Connections the app started, for a run to read. */
    public static int connections;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    // The service answers on the main thread, after the call returns.
    public void startConnection(InstallReferrerStateListener listener) {
        connections++;
        Integer code = setupCode;
        if (code != null) new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(code));
    }

    public void endConnection() {
    }

    public ReferrerDetails getInstallReferrer() {
        return new ReferrerDetails(referrer);
    }
}
