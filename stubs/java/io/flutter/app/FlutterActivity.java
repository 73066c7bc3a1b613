// Stand-in for Flutter's embedding.
package io.flutter.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The v1 embedding. createView and disposeView do what Flutter does for the Dart side. */
public class FlutterActivity extends Activity implements PluginRegistry {
    private final BinaryMessenger messenger = new BinaryMessenger();
    private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();
    private final Set<String> pluginKeys = new HashSet<>();
    private FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flutter's v1 activity shows a FlutterView here; this stub uses a bare FrameLayout, so
        // platform views go straight into it.
        content = new FrameLayout(this);
        setContentView(content);
    }

    @Override
    public boolean hasPlugin(String key) {
        return pluginKeys.contains(key);
    }

    @Override
    public Registrar registrarFor(String key) {
        if (!pluginKeys.add(key)) {
            throw new IllegalStateException("Plugin key " + key + " is already in use");
        }
        return new Registrar() {
            @Override
            public BinaryMessenger messenger() {
                return messenger;
            }

            @Override
            public PlatformViewRegistry platformViewRegistry() {
                return platformViewRegistry;
            }
        };
    }

    public BinaryMessenger getMessenger() {
        return messenger;
    }

    public PlatformView createView(String viewType, int id, Map<String, Object> creationParams) {
        PlatformViewFactory factory = platformViewRegistry.getFactory(viewType);
        if (factory == null) {
            throw new IllegalArgumentException("No view type " + viewType);
        }
        // Passes creationParams as they are, while Flutter first decodes them with the factory's
        // createArgsCodec.
        PlatformView view = factory.create(this, id, creationParams);
        content.addView(view.getView());
        return view;
    }

    public void disposeView(PlatformView view) {
        content.removeView(view.getView());
        view.dispose();
    }
}
