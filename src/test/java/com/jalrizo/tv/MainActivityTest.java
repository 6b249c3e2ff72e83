/*
 * Starts MainActivity under Robolectric and checks that the first start stores a six-character
 * code, shows it as text, encodes it in the QR image, and shows the same code on a later start.
 */
package com.jalrizo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Builds and resumes a fresh activity on each call; child 0 is the logo, 1 the name, 2 the
     * code and 3 the QR image.
     */
    private static ViewGroup screen() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test public void firstLaunchStoresAShownCodeThatItsQrCodeCarries() throws Exception {
        ViewGroup screen = screen();
        String code = screen.getContext().getSharedPreferences("tv", Context.MODE_PRIVATE).getString("code", "");
        assertTrue(code.matches("[A-Z0-9]{6}"));
        assertEquals(code, ((TextView) screen.getChildAt(2)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.getChildAt(3)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight(), pixels[] = new int[w * h];
        // Copies the ARGB pixels row by row, the layout RGBLuminanceSource reads.
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals(code, new QRCodeReader().decode(image).getText());
        // A second activity finds the stored code and shows it instead of making a new one.
        assertEquals(code, ((TextView) screen().getChildAt(2)).getText().toString());
    }
}
