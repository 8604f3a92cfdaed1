// Stand-in for the sign-in SDK's access token: the token string and the user it was issued to.
package com.facebook;

public class AccessToken {
    public final String token;
    public final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }
}
