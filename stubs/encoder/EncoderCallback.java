// Stand-in for CameraX's codec callback: the encoder it serves and whether that codec was reset since.
package encoder;

public class EncoderCallback {
    public final Encoder encoder;
    public boolean reset;

    public EncoderCallback(Encoder encoder) {
        this.encoder = encoder;
    }
}
