// Stand-in for Play's in-app update manager type; f_2 is the manager.
package app.camerax;

public interface b_2 {
}
