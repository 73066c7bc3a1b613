// Stand-in for Flutter's embedding.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
