// Stand-in for the Facebook SDK's Graph API request: what it was made with.
package com.facebook;

import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
    }

    public final AccessToken accessToken;
    public final String graphPath;
    public final JSONObject graphObject;
    public final String httpMethod;
    public final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, String httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.graphObject = graphObject;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }
}
