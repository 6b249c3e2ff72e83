/*
 * The README's start command (exec:java), not a test: with Robolectric as the Android host, opens
 * MainActivity as a TV's launcher would, prints its texts and draws the screen to target/screen.png.
 */
package com.jalrizo.tv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

public class Launch {
    /**
     * Runs Tv through JUnitCore, prints each failure's stack trace, and exits with 0 on success or
     * 1 otherwise.
     */
    public static void main(String[] args) {
        // Set before runClasses so the Robolectric runner sees it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Tv.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);   // Robolectric's threads would linger
    }

    /**
     * The qualifiers give a 960×540 dp landscape television configuration.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public static class Tv {
        @Test public void start() throws Exception {
            // The same action and category a TV launcher sends to start the app.
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
            // setup() takes the activity through create, start and resume and makes it visible, so
            // the decor view is laid out and has a size to draw.
            View window = Robolectric.buildActivity(MainActivity.class, home).setup().get().getWindow().getDecorView();
            // The content frame's first child is the LinearLayout passed to setContentView.
            ViewGroup screen = (ViewGroup) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
            // Prints the app name and then the code, the two TextViews in screen order.
            for (int i = 0; i < screen.getChildCount(); i++)
                if (screen.getChildAt(i) instanceof TextView) System.out.println(((TextView) screen.getChildAt(i)).getText());
            Bitmap image = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(image));
            // The path is relative to the working directory, and the target folder must already
            // exist or this throws.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: target/screen.png");
        }
    }
}
