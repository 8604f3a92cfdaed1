// CameraX's CaptureConfig.OptionUnpacker: copies a use case's options into a capture configuration.
package v;

public interface G_2 {
    void a(I.k0_2 config, I.U_2 builder);
}
