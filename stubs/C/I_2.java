// CameraX's DynamicRange.
package C;

public class I_2 {
}
