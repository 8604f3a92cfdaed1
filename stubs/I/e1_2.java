// CameraX's UseCaseConfig option keys.
package I;

public final class e1_2 {
    public static final String v = "useCase.captureConfigUnpacker";
}
