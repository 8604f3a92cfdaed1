// Stand-in for Firebase sign-in's phone provider: a credential from a verification id and its code.
package com.google.firebase.auth;

public final class PhoneAuthProvider {
    public static final class Credential {
        public final String verificationId;
        public final String smsCode;

        Credential(String verificationId, String smsCode) {
            this.verificationId = verificationId;
            this.smsCode = smsCode;
        }
    }

    public static Credential getCredential(String verificationId, String smsCode) {
        return new Credential(verificationId, smsCode);
    }
}
