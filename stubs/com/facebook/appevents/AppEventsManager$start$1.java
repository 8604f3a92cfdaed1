// Stand-in for the Facebook SDK's app-event features switched at start, kept by name.
package com.facebook.appevents;

import java.util.HashMap;
import java.util.Map;

public final class AppEventsManager$start$1 {
    public static final Map<String, Boolean> features = new HashMap<>();

    public static void a(boolean enabled) { features.put("a", enabled); }

    public static void b(boolean enabled) { features.put("b", enabled); }

    public static void c(boolean enabled) { features.put("c", enabled); }

    public static void d(boolean enabled) { features.put("d", enabled); }

    public static void e(boolean enabled) { features.put("e", enabled); }

    public static void g(boolean enabled) { features.put("g", enabled); }

    public static void h(boolean enabled) { features.put("h", enabled); }

    public static void i(boolean enabled) { features.put("i", enabled); }

    public static void j(boolean enabled) { features.put("j", enabled); }

    public static void k(boolean enabled) { features.put("k", enabled); }

    public static void o(boolean enabled) { features.put("o", enabled); }
}
