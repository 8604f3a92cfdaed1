// Stand-in for a Play services lifecycle delegate (the map view's, for one).
package delegates;

public interface LifecycleDelegate {
}
