// Stand-in for a CameraX callback that takes an int.
package impl;

public interface IntCallback {
    void invoke(int value);
}
