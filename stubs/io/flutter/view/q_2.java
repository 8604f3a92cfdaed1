// Flutter's TextureRegistry.
package io.flutter.view;

public interface q_2 {
}
