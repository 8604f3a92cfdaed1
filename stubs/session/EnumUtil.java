// Stand-in for the shrinker's enum helper: a 1-based enum value's 0-based ordinal.
package session;

public final class EnumUtil {
    public static int ordinal(int value) {
        return value - 1;
    }
}
