// Stand-in for the plug-ins' Flutter error: a code, a message and details for Dart.
package maps;

public class PluginError extends RuntimeException {
    public final String code;
    public final Object details;

    public PluginError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
