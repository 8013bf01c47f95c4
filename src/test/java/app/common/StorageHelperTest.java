/*
 * Checks the storage helpers: encrypted text files in app storage, JPEGs saved into the shared
 * image store with a dated name, and per-site images scaled to at most 512 pixels on a side.
 */
package app.common;

import static app.common.StorageHelper.*;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.graphics.*;
import android.provider.MediaStore.Images.Media;
import android.webkit.MimeTypeMap;
import com.idis.android.rasmobile.util.App;
import com.idis.android.redx.util.RjUtil;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageHelperTest {
    static Bitmap bmp(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    static String size(Bitmap b) {
        return b.getWidth() + "x" + b.getHeight();
    }

    /**
     * Decodes the saved image of a site from the SiteImages folder and returns its size as WxH.
     */
    static String site(int id) {
        return size(BitmapFactory.decodeFile(App.appContext.getFileStreamPath("SiteImages") + "/" + id + ".jpg"));
    }

    @Test
    public void encryptedFileRoundTrip() throws Exception {
        // Non-ASCII and brace characters check that the text comes back unchanged.
        String text = "\u00e9{}";
        // A file that does not exist yet reads as empty text.
        assertEquals("", readEncryptedFile("f"));
        assertTrue(writeEncryptedFile("f", text, false));
        // The stored bytes must differ from the plain Base64 of the text.
        assertNotEquals(RjUtil.getInstance().encodeWithBase64(text), new String(Files.readAllBytes(App.appContext.getFileStreamPath("f").toPath())));
        // Without the overwrite flag an existing file is kept and the call returns false; with the
        // flag set, the content is replaced.
        assertFalse(writeEncryptedFile("f", "b", false));
        assertEquals(text, readEncryptedFile("f"));
        assertTrue(writeEncryptedFile("f", "b", true));
        assertEquals("b", readEncryptedFile("f"));
    }

    @Test
    public void albumGetsDatedJpeg() throws Exception {
        ShadowMimeTypeMap m = Shadows.shadowOf(MimeTypeMap.getSingleton());
        // Only the jpg mapping is registered, so the saved file's type has to come from it.
        m.clearMappings();
        m.addExtensionMimeTypeMapping("jpg", "image/jpg");
        saveImageToAlbum("shot", DateTimeUtils.parseDateTime("2024-03-05 13:07:09"), bmp(8, 6));
        saveImageToAlbum("p", null, bmp(8, 6));
        // Rows are sorted by _id, so the first row is the first save.
        Cursor c = App.appContext.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_display_name", "relative_path"}, null, null, "_id");
        c.moveToFirst();
        // A date adds a _yyyyMMdd_HHmmss suffix to the name, while the save with null, read next,
        // keeps the bare name.
        assertEquals("shot_20240305_130709.jpg Pictures/SiteViewer", c.getString(1) + " " + c.getString(2));
        assertEquals("8x6", size(BitmapFactory.decodeStream(App.appContext.getContentResolver().openInputStream(Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(c.getString(0)).build()))));
        c.moveToNext();
        assertEquals("p.jpg", c.getString(1));
    }

    @Test
    public void siteImageOnePerSiteAtMost512() {
        // The image is scaled so its longer side is 512 and the aspect ratio is kept: 2048x1024
        // becomes 512x256, and 100x600 becomes 85x512 because 100*512/600 is 85.3, cut down. A
        // 300x200 image stays unchanged.
        assertTrue(saveSiteImage(7, bmp(2048, 1024)));
        assertEquals("512x256", site(7));
        saveSiteImage(7, bmp(300, 200));
        assertEquals("300x200", site(7));
        saveSiteImage(8, bmp(100, 600));
        assertEquals("85x512", site(8));
        // Saving the same site again replaces its file, so two sites leave exactly two files.
        assertEquals(2, App.appContext.getFileStreamPath("SiteImages").list().length);
    }
}
