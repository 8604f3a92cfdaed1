package song;

/**
 * The loaded song as mono 16-bit samples at 24 kHz. Each load takes a new token; a decode whose
 * token is no longer current must not touch the buffer.
 */
public final class SongLoader {

	/** The most samples kept: 900 s at 24 kHz. */
	public static final int MAX_SAMPLES = 21600000;

	public static volatile int currentToken;
	public static short[] samples = new short[0];
	public static int sampleCount;
	public static long durationMs;
	public static volatile boolean loading;
	public static volatile boolean decodeDone;
	public static volatile String errorMessage;

	private SongLoader() {
	}

	/** Appends one sample, clipped to 16 bits; the buffer grows when the duration was unknown. */
	public static synchronized void addSample(float sample, int token) {
		if (token != currentToken || sampleCount >= MAX_SAMPLES) return;
		if (sampleCount == samples.length) {
			samples = java.util.Arrays.copyOf(samples, (int) Math.min(MAX_SAMPLES, Math.max(24000L, samples.length * 2L)));
		}
		samples[sampleCount++] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sample)));
	}
}
