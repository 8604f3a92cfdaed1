// Stand-in for Play's in-app update options: a is the flow type (1 immediate, 0 flexible).
package app.camerax;

public class m_2 {
    public final int a;

    public m_2(int type) {
        a = type;
    }
}
