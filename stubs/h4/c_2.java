// Stand-in for Play's install state: a is the install status (11 downloaded, 5 failed, 6 canceled).
package h4;

public class c_2 extends com.google.android.play.core.install.InstallState {
    public final int a;

    public c_2(int status) {
        a = status;
    }
}
