// Stand-in for the Facebook SDK: its settings, switched by name, and its maker of POST requests.
package com.facebook;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public final class FacebookSdk {
    public interface GraphRequestCreator {
        GraphRequest createPostRequest(AccessToken token, String url, JSONObject params, GraphRequest.Callback callback);
    }

    public static final Map<String, Boolean> settings = new HashMap<>();

    public static GraphRequest b(AccessToken token, String url, JSONObject params, GraphRequest.Callback callback) {
        return new GraphRequest(token, url, params, "POST", callback);
    }

    public static void a(boolean enabled) { settings.put("a", enabled); }

    public static void c(boolean enabled) { settings.put("c", enabled); }

    public static void f(boolean enabled) { settings.put("f", enabled); }

    public static void g(boolean enabled) { settings.put("g", enabled); }

    public static void h(boolean enabled) { settings.put("h", enabled); }
}
