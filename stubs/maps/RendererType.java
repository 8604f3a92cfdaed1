// Stand-in for the maps plug-in's renderer choice.
package maps;

public enum RendererType {
    LATEST, LEGACY
}
