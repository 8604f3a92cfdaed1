// Stand-in for Firebase sign-in's multi-factor resolver: it records each assertion and signs in with it.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.ArrayList;
import java.util.List;

public class MultiFactorResolver {
    public final List<MultiFactorAssertion> resolved = new ArrayList<>();

    public Task<Object> resolveSignIn(MultiFactorAssertion assertion) {
        resolved.add(assertion);
        TaskCompletionSource<Object> signIn = new TaskCompletionSource<>();
        signIn.setResult(assertion);
        return signIn.getTask();
    }
}
