// Flutter's BinaryMessenger under the obfuscated name the Java channels use.
package A6;

public interface f_2 extends io.flutter.plugin.common.BinaryMessenger {
}
