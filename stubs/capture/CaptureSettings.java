// Stand-in for a camera capture's settings.
package capture;

public class CaptureSettings {
}
