/*
 * Creates an Amap platform view for each "amap" view on the Dart side, passing the decoded
 * creation arguments as the params map and the bundle given at registration.
 */
package com.example.lvde;

import android.content.Context;
import android.os.Bundle;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class AmapFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;
    private final Bundle savedInstanceState;

    public AmapFactory(BinaryMessenger messenger,Bundle savedInstanceState) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
        this.savedInstanceState = savedInstanceState;
    }


    @Override
    public PlatformView create(Context context, int id, Object args) {
        // Unchecked cast: args must be a map, and null args reach Amap as null params, which its
        // constructor reads.
        Map<String, Object> params = (Map<String, Object>)  args;
        System.out.println(args);
        return new Amap(context,messenger, id,params,savedInstanceState);
    }

    public static void registerWith(PluginRegistry registry,Bundle bundle) {
        // A second registration under "Amap" is skipped, so the first bundle stays in use.
        if (registry.hasPlugin("Amap")) {
            return;
        }
        PluginRegistry.Registrar registrar = registry.registrarFor("Amap");
        registrar.
                platformViewRegistry()
                .registerViewFactory(
                        "amap",
                        new AmapFactory(registrar.messenger(),bundle));
    }
}
