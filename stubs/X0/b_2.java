// Media3's Cue: text or bitmap, and where it is shown.
package X0;

import android.graphics.Bitmap;
import android.text.Layout;

public class b_2 {
    public final CharSequence a;
    public final Bitmap d;
    public final float e, h, l;

    /**
     * Unlike Media3's Cue, this accepts both or neither text and bitmap.
     */
    public b_2(CharSequence text, Layout.Alignment align, Layout.Alignment multiRowAlign, Bitmap bitmap,
            float line, int lineType, int lineAnchor, float position, int positionAnchor, int textSizeType,
            float textSize, float size, float bitmapHeight, boolean windowColorSet, int windowColor,
            int verticalType, float shear, int zIndex) {
        a = text;
        d = bitmap;
        e = line;
        h = position;
        l = size;
    }
}
