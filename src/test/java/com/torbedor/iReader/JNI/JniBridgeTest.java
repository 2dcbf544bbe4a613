/*
 * Exercises this package's JNI-backed classes inside the Robolectric application. The tests cover
 * BitmapEdger's content box, the Common encode/decode and CRC file round trips, JNICartCore and
 * RenderEngine opening a two-line text book, and AndroidFontContext metrics. Files are written
 * under app.getFilesDir() and read back in the same test.
 */
package com.torbedor.iReader.JNI;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.torbedor.iReader.JNI.engine.RenderEngine;
import com.torbedor.iReader.JNI.graphics.AndroidFontContext;
import com.torbedor.ireadercartoon.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Job 10: the JNI bridge, on the native library the application loads. */
public class JniBridgeTest extends AppTestBase {

    @Test
    public void bitmapEdgerFindsTheBoxAndRefusesOtherConfigs() {
        // Builds a 40x30 white bitmap with black at x 5..24 and y 8..19. The loops stop before 25
        // and 20, so the expected RectF uses exclusive right and bottom edges.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 5; x < 25; x++) {
            for (int y = 8; y < 20; y++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        assertEquals(new RectF(5, 8, 25, 20), BitmapEdger.getBitmapCutEdgeRegion(bitmap));
        // An ALPHA_8 bitmap must raise IllegalArgumentException instead of returning a box.
        assertThrows(IllegalArgumentException.class,
                () -> BitmapEdger.getBitmapCutEdgeRegion(Bitmap.createBitmap(4, 4, Bitmap.Config.ALPHA_8)));
    }

    /**
     * Draws the engine's current page onto a fresh white 200x100 bitmap, the size also given to
     * setLayoutPageSize, so two calls can be compared pixel by pixel with sameAs.
     */
    private static Bitmap page(RenderEngine engine) {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        engine.drawPage(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void codesSavesOpensAndDrawsABook() throws Exception {
        byte[] plain = "漫画 data".getBytes(StandardCharsets.UTF_8);
        byte[] data = plain.clone();
        // Encoding with key 0x5A must change the bytes in place, and decoding with the same key
        // must restore them exactly.
        Common.DataEncode(data, data.length, 0x5A);
        assertFalse(Arrays.equals(plain, data));
        Common.DataDecode(data, data.length, 0x5A);
        assertArrayEquals(plain, data);
        File file = new File(app.getFilesDir(), "crc.bin");
        // Save and load are both expected to return the byte count. The 64-byte buffer is larger
        // than the data, so only its first plain.length bytes are compared.
        assertEquals(plain.length, Common.FileSaveDataCRC(file.getPath(), plain, plain.length));
        byte[] loaded = new byte[64];
        assertEquals(plain.length, Common.FileLoadDataCRC(file.getPath(), loaded, loaded.length));
        assertArrayEquals(plain, Arrays.copyOf(loaded, plain.length));

        File book = new File(app.getFilesDir(), "book.txt");
        Files.write(book.toPath(), "header\npage2".getBytes(StandardCharsets.UTF_8));
        JNICartCore core = new JNICartCore();
        // Init gives a handle that Open, GetHeader and Close all take. Open must return 0, and the
        // header must be the text before the first newline.
        long handle = core.Init();
        assertEquals(0, core.Open(handle, book.getPath()));
        assertEquals("header", core.GetHeader(handle));
        core.Close(handle);

        RenderEngine engine = new RenderEngine();
        engine.setLayoutPageSize(200, 100);
        engine.setLayoutPageEdge(10, 10, 10, 10);
        assertTrue(engine.openBook(book.getPath()));
        Bitmap first = page(engine);
        assertTrue(engine.gotoNextPage());
        assertFalse("a page turn changes what is drawn", first.sameAs(page(engine)));
    }

    @Test
    public void fontMetricsFollowTheSize() {
        AndroidFontContext font = new AndroidFontContext();
        // The 20 to 40 change with bold and italic must grow both the ascent and the width of W.
        // setFontSize(10) alone must then drop the ascent below the size-20 value, which shows it
        // recomputes the metrics without a setFont call.
        font.setFont("serif", false, false, 20);
        float ascent = font.getAscent();
        float width = font.getCharWidth('W');
        assertTrue(ascent > 0 && font.getDescent() > 0 && width > 0);
        font.setFont("serif", true, true, 40);
        assertTrue(font.getAscent() > ascent && font.getCharWidth('W') > width);
        font.setFontSize(10);
        assertTrue("setFontSize refreshes the metrics", font.getAscent() < ascent);
    }
}
