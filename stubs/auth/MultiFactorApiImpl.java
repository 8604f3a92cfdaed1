// Stand-in for the sign-in plug-in's multi-factor API: the resolvers and assertions it keeps by id.
package auth;

import com.google.firebase.auth.MultiFactorAssertion;
import com.google.firebase.auth.MultiFactorResolver;
import java.util.HashMap;
import java.util.Map;

public final class MultiFactorApiImpl {
    public static final Map<String, MultiFactorResolver> multiFactorResolvers = new HashMap<>();
    public static final Map<String, MultiFactorAssertion> multiFactorAssertions = new HashMap<>();
}
