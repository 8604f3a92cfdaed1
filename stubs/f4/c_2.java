// Stand-in for Play Core's process-wide holder of the in-app update component.
package f4;

public class c_2 {
    public static W6.y_2 a_3;
}
