// Stand-in for Firebase sign-in's second-factor assertion: the factor and the credential it proves.
package com.google.firebase.auth;

public class MultiFactorAssertion {
    public final String factorId;
    public final Object credential;

    public MultiFactorAssertion(String factorId, Object credential) {
        this.factorId = factorId;
        this.credential = credential;
    }
}
