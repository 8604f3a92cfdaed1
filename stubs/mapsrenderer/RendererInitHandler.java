// Stand-in for the maps plug-in's renderer initializer: it replies the renderer the maps SDK started.
package mapsrenderer;

import maps.RendererType;
import results.ReplyResult;

public class RendererInitHandler {
    public static ReplyResult pendingResult;
    public final Object context;
    public boolean initialized;

    public RendererInitHandler(Object context) {
        this.context = context;
    }

    public void onRendererInitialized(RendererType renderer) {
        initialized = true;
        pendingResult.success(renderer);
        pendingResult = null;
    }
}
