// Flutter's MethodCallHandler under the obfuscated name the Java channels use.
package A6;

public interface q_2 {
    void onMethodCall(o_2 call, r_2 result);
}
