// Media3's TTML span that marks text to delete.
package f2;

public class a_2 {
}
