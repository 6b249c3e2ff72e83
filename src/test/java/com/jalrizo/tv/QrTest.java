/*
 * Checks that Qr.of round-trips text through a QR decoder and rejects input over 53 bytes.
 */
package com.jalrizo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.qrcode.decoder.Decoder;
import org.junit.Test;

public class QrTest {
    @Test public void aDecoderReadsBackTheText() throws Exception {
        for (String text : new String[]{"", "K7PQ2M", "héllo, wörld ✓", "x".repeat(53)})
            assertEquals(text, new Decoder().decode(Qr.of(text)).getText());
    }

    @Test public void refusesMoreThan53Bytes() {
        // In UTF-8 "é" takes two bytes, so 26 of them plus "x" is 53 bytes and passes, while 27 is
        // 54 and throws.
        Qr.of("é".repeat(26) + "x");
        assertThrows(IllegalArgumentException.class, () -> Qr.of("é".repeat(27)));
    }
}
