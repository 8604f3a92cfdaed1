// Stand-in for the sign-in plug-in's phone credential arguments.
package auth;

public class PhoneCredentialArgs {
    public final String verificationId;
    public final String verificationCode;

    public PhoneCredentialArgs(String verificationId, String verificationCode) {
        this.verificationId = verificationId;
        this.verificationCode = verificationCode;
    }
}
