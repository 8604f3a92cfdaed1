// Flutter's MethodChannel.Result under the obfuscated name the Java channels use.
package A6;

public interface r_2 extends io.flutter.plugin.common.MethodChannel.Result {
}
