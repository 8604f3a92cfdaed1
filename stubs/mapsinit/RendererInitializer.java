// Stand-in for the maps SDK's renderer start: it starts the renderer asked for (1 latest, 2 legacy, 0 the default).
package mapsinit;

import android.content.Context;
import maps.RendererType;
import mapsrenderer.RendererInitHandler;

public final class RendererInitializer {
    public static void initialize(Context context, int renderer, RendererInitHandler callback) {
        callback.onRendererInitialized(renderer == 2 ? RendererType.LEGACY : RendererType.LATEST);
    }
}
