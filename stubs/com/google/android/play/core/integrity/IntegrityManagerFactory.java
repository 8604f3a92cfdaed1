// Stand-in for the Play Integrity factory: its manager issues the tokens a run or test sets, by nonce.
package com.google.android.play.core.integrity;

import android.content.Context;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegrityManagerFactory {
    /** The token the service issues for each nonce; a nonce without one fails the request. */
    public static final Map<String, String> tokens = new HashMap<>();
    /** The requests the app made, for a run to read. */
    public static final List<IntegrityTokenRequest> requests = new ArrayList<>();

    public static IntegrityManager create(Context context) {
        return request -> {
            requests.add(request);
            TaskCompletionSource<IntegrityTokenResponse> source = new TaskCompletionSource<>();
            String token = tokens.get(request.nonce);
            if (token == null) source.setException(new IllegalStateException("Integrity request failed"));
            else source.setResult(new IntegrityTokenResponse(token));
            return source.getTask();
        };
    }
}
