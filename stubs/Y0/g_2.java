// Stands for the extension schema's reach into a message's extensions; no message here has any.
package Y0;

public final class g_2 {
    public static void q(Object message) {
        throw new ClassCastException(message.getClass().getName() + " holds no extensions");
    }
}
