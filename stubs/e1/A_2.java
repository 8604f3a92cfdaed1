// Flutter secure storage's callback for the move to custom cipher storage: f(null) once settled.
package e1;

public interface A_2 extends r5.h_2 {
}
