// Stand-in for Firebase sign-in's second-factor assertion: the credential it proves.
package com.google.firebase.auth;

public class MultiFactorAssertion {
    public final Object credential;

    public MultiFactorAssertion(Object credential) {
        this.credential = credential;
    }
}
