// Stand-in for the media extractor's audio stream: its sample rate and length in samples.
package extractor;

public class AudioStreamInfo {
    public final int sampleRate;
    public final long totalSamples;

    public AudioStreamInfo(int sampleRate, long totalSamples) {
        this.sampleRate = sampleRate;
        this.totalSamples = totalSamples;
    }
}
