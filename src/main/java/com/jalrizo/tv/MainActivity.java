/*
 * The app's one screen: the logo, the app's name and the TV's code, as text and as a QR code.
 */
package com.jalrizo.tv;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.security.SecureRandom;

/** Shows the "code" of the "tv" preferences, where BootReceiver looks; the first start makes it. */
public class MainActivity extends Activity {
    // Letters and digits that can't be taken for one another on a screen.
    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    // Light modules around the symbol, and pixels a module.
    private static final int QUIET = 4, SCALE = 8;

    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);
        SharedPreferences prefs = getSharedPreferences("tv", MODE_PRIVATE);
        String code = prefs.getString("code", "");
        if (code.isEmpty()) {
            SecureRandom random = new SecureRandom();
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(CHARS.charAt(random.nextInt(CHARS.length())));
            code = b.toString();
            prefs.edit().putString("code", code).apply();
        }
        int ink = getColor(R.color.ink);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setGravity(Gravity.CENTER);
        screen.setBackgroundColor(Color.WHITE);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.logo);
        screen.addView(logo);
        screen.addView(text(getString(R.string.app_name), 24, ink));
        screen.addView(text(code, 40, ink));
        ImageView qr = new ImageView(this);
        qr.setImageBitmap(qr(code, ink));
        screen.addView(qr);
        setContentView(screen);
    }

    private TextView text(String s, int sp, int color) {
        TextView t = new TextView(this);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    /** Qr.of(text) with dark modules in ink and light ones white, quiet zone included. */
    private static Bitmap qr(String text, int ink) {
        boolean[][] grid = Qr.of(text);
        int size = (Qr.N + 2 * QUIET) * SCALE;
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) {
                int r = y / SCALE - QUIET, c = x / SCALE - QUIET;
                boolean dark = r >= 0 && r < Qr.N && c >= 0 && c < Qr.N && grid[r][c];
                pixels[y * size + x] = dark ? ink : Color.WHITE;
            }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
