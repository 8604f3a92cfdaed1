// Stand-in for Play's install state listener.
package h4;

public interface b_2 {
    void f(c_2 state);
}
