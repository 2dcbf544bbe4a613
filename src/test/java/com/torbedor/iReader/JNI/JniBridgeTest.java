package com.torbedor.iReader.JNI;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.torbedor.iReader.JNI.engine.RenderEngine;
import com.torbedor.iReader.JNI.graphics.AndroidFontContext;
import com.torbedor.iReader.JNI.graphics.AndroidThread;
import com.torbedor.ireadercartoon.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 10: the JNI bridge, on the native library the application loads. */
public class JniBridgeTest extends AppTestBase {

    @Test
    public void bitmapEdgerFindsTheBoxAndRefusesOtherConfigs() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 5; x < 25; x++) {
            for (int y = 8; y < 20; y++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        assertEquals(new RectF(5, 8, 25, 20), BitmapEdger.getBitmapCutEdgeRegion(bitmap));
        assertThrows(IllegalArgumentException.class,
                () -> BitmapEdger.getBitmapCutEdgeRegion(Bitmap.createBitmap(4, 4, Bitmap.Config.ALPHA_8)));
    }

    @Test
    public void commonEncodesAndSavesWithCrc() throws Exception {
        byte[] plain = "漫画 data".getBytes(StandardCharsets.UTF_8);
        byte[] data = plain.clone();
        Common.DataEncode(data, data.length, 0x5A);
        assertFalse(java.util.Arrays.equals(plain, data));
        Common.DataDecode(data, data.length, 0x5A);
        assertArrayEquals(plain, data);

        File file = new File(app.getFilesDir(), "crc.bin");
        assertTrue(Common.FileSaveDataCRC(file.getPath(), plain, plain.length) >= 0);
        byte[] loaded = new byte[64];
        assertEquals(plain.length, Common.FileLoadDataCRC(file.getPath(), loaded, loaded.length));
        assertArrayEquals(plain, java.util.Arrays.copyOf(loaded, plain.length));
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.write('X');
        }
        assertTrue(Common.FileLoadDataCRC(file.getPath(), loaded, loaded.length) < 0);
        assertTrue(Common.FileLoadDataCRC(new File(app.getFilesDir(), "none").getPath(), loaded, 64) < 0);
    }

    @Test
    public void cartCoreAndRenderEngineReadTheBook() throws Exception {
        File book = new File(app.getFilesDir(), "book.txt");
        Files.write(book.toPath(), "header\npage2\npage3".getBytes(StandardCharsets.UTF_8));
        JNICartCore core = new JNICartCore();
        long handle = core.Init();
        assertTrue(core.Open(handle, new File(app.getFilesDir(), "none").getPath()) < 0);
        assertEquals(0, core.Open(handle, book.getPath()));
        assertEquals("header", core.GetHeader(handle));
        byte[] buffer = new byte[64];
        assertEquals(book.length(), core.GetImageData(handle, 0, buffer, buffer.length));
        core.Close(handle);

        RenderEngine engine = new RenderEngine();
        assertFalse(engine.openBook(new File(app.getFilesDir(), "none").getPath()));
        assertTrue(engine.openBook(book.getPath()));
        assertFalse(engine.gotoPrevPage());
        assertTrue(engine.gotoNextPage() && engine.gotoNextPage());
        assertFalse(engine.gotoNextPage());
        assertTrue(engine.gotoPrevPage());
        new AndroidThread(handle).run();
    }

    @Test
    public void fontMetricsFollowTheSize() {
        AndroidFontContext font = new AndroidFontContext();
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
