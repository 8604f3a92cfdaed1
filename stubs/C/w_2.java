// A pipeline step made from the camera's quirks, picked by kind; the stand-in device has no quirks to apply.
package C;

public class w_2 {
    public w_2(Object quirks, int kind) {
    }
}
