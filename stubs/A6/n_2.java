// Flutter's MessageCodec under the obfuscated name; values pass as they are.
package A6;

public interface n_2 extends io.flutter.plugin.common.MessageCodec<Object> {
}
