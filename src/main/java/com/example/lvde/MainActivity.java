/*
 * Runs FlutterActivity's own setup first, then hands this activity and its saved state to both
 * view factories' registerWith.
 */
package com.example.lvde;

import android.os.Bundle;

import io.flutter.app.FlutterActivity;

public class MainActivity extends FlutterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AmapFactory.registerWith(this, savedInstanceState);
        AmapLineFactory.registerWith(this, savedInstanceState);
    }
}
