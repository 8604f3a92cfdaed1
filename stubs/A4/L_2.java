// Flutter secure storage's callback for the biometric migration: f(null) when done, else onError.
package A4;

public interface L_2 extends r5.h_2 {
}
