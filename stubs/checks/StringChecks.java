// Stand-in for the WebView plug-in's string check: true when the string holds more than blanks.
package checks;

public final class StringChecks {
    public static boolean test(String value) {
        return !value.trim().isEmpty();
    }
}
