// Flutter secure storage's biometric callback: the authentication's result, or its error.
package r5;

import android.hardware.biometrics.BiometricPrompt;

public interface h_2 {
    void f(BiometricPrompt.AuthenticationResult result);

    void onError(Exception e);
}
