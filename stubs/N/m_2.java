// CameraX's TargetConfig option keys.
package N;

public final class m_2 {
    public static final String I_3 = "target.name";
}
