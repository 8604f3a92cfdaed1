// Stand-in for the sign-in SDK's callback of a login status check.
package com.facebook;

public interface LoginStatusCallback {
    void onCompleted(AccessToken token);

    void onError(Exception e);

    void onFailure();
}
