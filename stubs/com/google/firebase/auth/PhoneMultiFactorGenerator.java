// Stand-in for Firebase sign-in's phone second factor: an assertion from a phone credential.
package com.google.firebase.auth;

public final class PhoneMultiFactorGenerator {
    public static MultiFactorAssertion getAssertion(PhoneAuthProvider.Credential credential) {
        return new MultiFactorAssertion(credential);
    }
}
