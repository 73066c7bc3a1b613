/*
 * Each script line loses everything from '#' on, is split on whitespace and goes to act. act makes
 * or disposes a view, listens to or cancels a channel, or invokes a channel method through the
 * activity's messenger. A line that cannot be read is reported and skipped. Otherwise the main
 * looper is drained and every view still held is printed. Views sit in a TreeMap keyed by creation
 * id, so output follows id order. print reads each view's map for its camera, its markers with
 * their icons and info windows, and its polylines.
 */
package com.example.lvde;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Plays Flutter's Dart side: starts MainActivity, then runs the script named by -Dscript, one
 * action a line, printing what each live view's map shows after each.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Keyed by creation id; dispose removes the entry, so later printouts leave that view out.
     */
    private final Map<Integer, PlatformView> views = new TreeMap<>();
    private MainActivity activity;
    /**
     * Only grows, so an id is never handed out twice, even after its view is disposed.
     */
    private int nextId;

    @Test
    public void run() throws Exception {
        // setup drives the activity through onCreate, so both view factories are registered before
        // the first script line runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            // For example, 'call ch m x=1 # note' gives [call, ch, m, x=1]; a blank or
            // comment-only line gives the single empty word tested below.
            String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                act(words);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                // A missing word, an unknown action, an unknown or non-numeric view id, or a
                // key=value word without '=' all land here. The looper is then not idled and
                // nothing is printed for that line.
                System.out.println("cannot read, skipped: " + e.getMessage());
                continue;
            }
            // Runs every task posted to the main looper, so callbacks posted by the actions have
            // fired before the maps are read.
            shadowOf(Looper.getMainLooper()).idle();
            // Every stored view's getView must be a TextureMapView; the cast sits outside the try,
            // so anything else ends the run.
            views.forEach((id, view) -> print(id, ((TextureMapView) view.getView()).getMap()));
        }
    }

    private void act(String[] words) {
        BinaryMessenger messenger = activity.getMessenger();
        switch (words[0]) {
            case "view":
                // The put key nextId is evaluated before nextId++, so the key and the id passed to
                // createView are the same number. The id is consumed even if createView throws.
                views.put(nextId, activity.createView(words[1], nextId++, params(words, 2)));
                break;
            case "listen":
                // The lambda captures words[1], so each printed event names the channel it came
                // from.
                messenger.listen(words[1], event -> System.out.println("event on " + words[1] + ": " + event));
                break;
            case "cancel":
                messenger.cancel(words[1]);
                break;
            case "call":
                // words[1] is the channel, words[2] the method name, and the remaining words
                // become the argument map.
                System.out.println("reply: " + messenger.invokeMethod(words[1], words[2], params(words, 3)));
                break;
            case "dispose":
                // Integer.valueOf throws NumberFormatException on a non-number; that is an
                // IllegalArgumentException, so run skips the line.
                PlatformView view = views.remove(Integer.valueOf(words[1]));
                if (view == null) {
                    throw new IllegalArgumentException("no view " + words[1]);
                }
                activity.disposeView(view);
                break;
            default:
                throw new IllegalArgumentException("no action " + words[0]);
        }
    }

    /** key=value pairs; values that read as numbers go as Double, as Flutter's codec hands them. */
    private static Map<String, Object> params(String[] words, int from) {
        Map<String, Object> params = new HashMap<>();
        for (int i = from; i < words.length; i++) {
            // The limit of 2 keeps later '=' signs in the value, so 'a=b=c' gives key a and value
            // 'b=c'. A word with no '=' has no pair[1] and throws ArrayIndexOutOfBoundsException,
            // which skips the whole line.
            String[] pair = words[i].split("=", 2);
            try {
                // 'zoom=18' is stored as the Double 18.0, while 'name=abc' fails to parse and
                // stays a String.
                params.put(pair[0], Double.valueOf(pair[1]));
            } catch (NumberFormatException e) {
                params.put(pair[0], pair[1]);
            }
        }
        return params;
    }

    /**
     * Prints the camera first, then markers and polylines in the order the map's lists hold them.
     */
    private void print(int id, AMap map) {
        System.out.printf("view %d: camera %s zoom %.2f%n", id, text(map.getCameraPosition().target),
                map.getCameraPosition().zoom);
        for (Marker m : map.getMapScreenMarkers()) {
            // Turns the marker icon's resource id back into its drawable entry name for readable
            // output.
            String icon = activity.getResources().getResourceEntryName(m.getOptions().getIcon().getResourceId());
            // A marker without a geographic position is shown by its pinned pixel point instead.
            String at = m.getPosition() != null ? text(m.getPosition()) : "pixels " + m.getPositionByPixels();
            // The window view must contain an R.id.tv_name TextView, whose text is quoted.
            String window = m.isInfoWindowShown()
                    ? ", info window \"" + ((TextView) m.getInfoWindow().findViewById(R.id.tv_name)).getText() + "\"" : "";
            System.out.println("  marker " + icon + " at " + at + window);
        }
        for (Polyline p : map.getPolylines()) {
            StringBuilder points = new StringBuilder("  polyline");
            p.getPoints().forEach(point -> points.append(' ').append(text(point)));
            System.out.println(points);
        }
    }

    private static String text(LatLng p) {
        // Six decimals, so (30.2741, 120.1551) prints as (30.274100, 120.155100).
        return String.format("(%.6f, %.6f)", p.latitude, p.longitude);
    }
}
