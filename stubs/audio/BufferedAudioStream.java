// Stand-in for CameraX's buffered audio stream: its read size and frame size in bytes.
package audio;

public class BufferedAudioStream {
    public int bufferSize;
    public final int bytesPerFrame;

    public BufferedAudioStream(int bytesPerFrame) {
        this.bytesPerFrame = bytesPerFrame;
    }
}
