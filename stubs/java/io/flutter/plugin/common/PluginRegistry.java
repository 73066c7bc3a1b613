// Stand-in for Flutter's embedding.
package io.flutter.plugin.common;

import io.flutter.plugin.platform.PlatformViewRegistry;

public interface PluginRegistry {
    boolean hasPlugin(String key);

    Registrar registrarFor(String key);

    /**
     * Lacks Flutter's activity() and context().
     */
    interface Registrar {
        BinaryMessenger messenger();

        PlatformViewRegistry platformViewRegistry();
    }
}
