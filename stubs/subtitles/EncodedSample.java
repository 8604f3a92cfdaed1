// Stand-in for the media library's encoded subtitle sample: its time and bytes.
package subtitles;

public class EncodedSample {
    public final long timeUs;
    public final byte[] data;

    public EncodedSample(long timeUs, byte[] data) {
        this.timeUs = timeUs;
        this.data = data;
    }
}
