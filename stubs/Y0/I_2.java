// Media3's Util: binary searches.
package Y0;

import java.util.Arrays;

public final class I_2 {
    // Index of the first value above value (or equal to it when inclusive); the length if none.
    public static int b(long[] array, long value, boolean inclusive) {
        int i = Arrays.binarySearch(array, value);
        if (i < 0) return ~i;
        if (inclusive) {
            while (i > 0 && array[i - 1] == value) i--;
        } else {
            while (i < array.length && array[i] == value) i++;
        }
        return i;
    }
}
