// Stand-in for the media extractor's conversion of a time in microseconds.
package extractor;

public interface TimestampConverter {
    long toTargetTime(long timeUs);
}
