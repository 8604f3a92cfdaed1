// Media3's Cue.Builder: text (a) and placement; a() builds the cue.
package X0;

import android.text.SpannableStringBuilder;

public class a_2 {
    public CharSequence a = new SpannableStringBuilder();
    public float e, h, l, k;
    public int f, g, j, p;

    public b_2 a() {
        return new b_2(a, null, null, null, e, f, g, h, Integer.MIN_VALUE, j, k, l, -3.4028235E38f, false, -16777216, p, 0f, 0);
    }
}
