// A camera plug-in callback handed to the plug-in at start.
package W6;

public interface D_2 {
}
