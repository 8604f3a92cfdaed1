// Media3's TTML node: text (a) or an element, its time span (b to c, -1 unbounded), region (h), image (e), style (f), children (j).
package f2;

import android.text.SpannableStringBuilder;
import android.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class c_2 {
    public final String a;
    public final long b, c;
    public String h = "";
    public String e;
    public String f;
    public final List<c_2> j = new ArrayList<>();
    private int start, end;

    public c_2(String a, long b, long c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    private boolean active(long t) {
        return (b == -1 || b <= t) && (c == -1 || t < c);
    }

    private String region(String inherited) {
        return h.isEmpty() ? inherited : h;
    }

    public void d(TreeSet<Long> out, boolean descendant) {
        if (b != -1) out.add(b);
        if (c != -1) out.add(c);
        for (c_2 n : j) n.d(out, true);
    }

    // Pairs of region and image id for the images shown at t.
    public void g(long t, String regionId, List<Pair<String, String>> out) {
        if (!active(t)) return;
        String r = region(regionId);
        if (e != null) out.add(Pair.create(r, e));
        for (c_2 n : j) n.g(t, r, out);
    }

    // Appends the text shown at t to its region's cue.
    public void i(long t, boolean descendant, String regionId, TreeMap<String, X0.a_2> out) {
        if (!active(t)) return;
        String r = region(regionId);
        if (a != null) {
            SpannableStringBuilder text = (SpannableStringBuilder) out.computeIfAbsent(r, k -> new X0.a_2()).a;
            start = text.length();
            text.append(a);
            end = text.length();
        }
        for (c_2 n : j) n.i(t, true, r, out);
    }

    // Sets each shown text's style, a span, over that text.
    public void h(long t, Map<?, ?> styles, Map<?, ?> regions, String regionId, TreeMap<String, X0.a_2> out) {
        if (!active(t)) return;
        String r = region(regionId);
        Object span = f == null ? null : styles.get(f);
        if (a != null && span != null) ((SpannableStringBuilder) out.get(r).a).setSpan(span, start, end, 0);
        for (c_2 n : j) n.h(t, styles, regions, r, out);
    }
}
