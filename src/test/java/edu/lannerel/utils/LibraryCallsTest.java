/*
 * Checks small helpers in utils. These cover fetching a URL as text, formatting floats, writing
 * bitmaps under the hidden image path, the screen-size rule and the toast length codes.
 */
package edu.lannerel.utils;

import android.graphics.Bitmap;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import edu.lannerel.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics makes Bitmap.compress produce real encoded bytes, so the stored file's first
 * byte shows which format was written.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryCallsTest extends AppTestBase {

    @Test
    public void getDataReadsAFileHostOrGivesEmptyText() throws Exception {
        // DefaultHttpClient ignores the JVM proxy properties: it asks the stand-in itself for /<host>/<path>.
        String standin = "http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/";
        // The expected text is read straight from the host file and must match what GetData
        // returns through the local HTTP server.
        String notes = new String(Files.readAllBytes(new File("stubs/files/downloads.example/Uploads/HomeWork/notes.txt").toPath()), "UTF-8");
        assertEquals(notes, GetDataFromUrl.GetData(standin + "downloads.example/Uploads/HomeWork/notes.txt"));
        int closed;
        // Port 0 binds any free port; closing the socket leaves that port with no listener, so the
        // request fails and GetData must return empty text.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        assertEquals("", GetDataFromUrl.GetData("http://127.0.0.1:" + closed + "/downloads.example/Uploads/HomeWork/notes.txt"));
    }

    @Test
    public void floatToStringKeepsAtMostTwoDecimalsAndDropsZeros() {
        // Fractions are cut to at most two digits and trailing zeros go: 12.5 stays "12.5", while
        // 12.0 and 12.004 both give "12". RemoveAfterDot drops the fraction without rounding, so
        // 12.9 gives "12".
        assertEquals("12.34", FloatToString.GetData(12.345f));
        assertEquals("12.5", FloatToString.GetData(12.5f));
        assertEquals("12", FloatToString.GetData(12.0f));
        assertEquals("12", FloatToString.GetData(12.004f));
        assertEquals("12", FloatToString.RemoveAfterDot(12.9f));
    }

    @Test
    public void storeImageWritesPngOnlyForLowerCasePng() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        String[] names = {"pics/a.png", "pics/b.PNG", "pics/c.jpg"};
        // 0x89 opens the PNG signature and 0xFF the JPEG start marker, so only the lower-case
        // ".png" name is written as PNG; "b.PNG" is written as JPEG.
        int[] firstByte = {0x89, 0xFF, 0xFF};
        for (int i = 0; i < names.length; i++) {
            assertTrue(StoreImageFromBitmap1.storeImage(app, bitmap, names[i]));
            byte[] stored = Files.readAllBytes(new File(URLString.getImageHidePath(app) + names[i]).toPath());
            assertEquals(names[i], firstByte[i], stored[0] & 0xFF);
        }
    }

    @Test
    public void screenSizeAndToastRules() {
        RuntimeEnvironment.setQualifiers("w411dp-h320dp");
        assertTrue(CheckUtility.isChangeSize(app, false));
        assertFalse(CheckUtility.isChangeSize(app, true));
        // The last argument 1 gives Toast.LENGTH_SHORT, and 0 gives Toast.LENGTH_LONG.
        ToastMsg.mToastMsg(app, "short", 1);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        ToastMsg.mToastMsg(app, "long", 0);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
