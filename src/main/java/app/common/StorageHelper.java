/*
 * Stores app data on the device. Small text files go to the app's private files directory,
 * Base64-encoded and then AES-256-encrypted through RjUtil, and reading undoes those steps in
 * reverse order. JPEG images go either to the shared Pictures album or to a per-site icon folder.
 * The read and save methods catch any Throwable and rethrow it unchanged through sneakyThrow, so
 * I/O and crypto failures reach callers as undeclared exceptions rather than as false or empty
 * results.
 */
package app.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import app.config.AlbumConfig;

import com.idis.android.rasmobile.util.App;
import com.idis.android.redx.rp.RpStruct;
import com.idis.android.redx.util.RjUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public final class StorageHelper {

    /**
     * Looks the name up in the app's private files directory; the read and write methods below use
     * it to return early.
     */
    public static final boolean fileExists(String fileName) {
        File fileStreamPath = App.appContext.getFileStreamPath(fileName);
        return fileStreamPath != null && fileStreamPath.exists();
    }

    public static final String readEncryptedFile(String fileName) {
        try {
            boolean fileExist = fileExists(fileName);
            // A missing file reads as an empty string rather than an error.
            if (!fileExist) return "";

            URI uri = App.appContext.getFileStreamPath(fileName).toURI();
            InputStream is = new FileInputStream(new File(uri));
            String txt;
            // Closing the reader also closes the FileInputStream it wraps.
            try (BufferedReader rd = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                StringWriter sw = new StringWriter();
                char[] buffer = new char[8192];
                int read;
                while ((read = rd.read(buffer)) >= 0) {
                    sw.write(buffer, 0, read);
                }
                txt = sw.toString();
            }
            // Decryption must come before Base64 decoding because writeEncryptedFile encodes first
            // and encrypts last.
            txt = RjUtil.getInstance().decryptByAES256(txt, "AES_KEY_PLACEHOLDER");
            txt = RjUtil.getInstance().decodeWithBase64(txt);
            return txt;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static final boolean writeEncryptedFile(String fileName, String contents, boolean overwrite) {
        try {
            boolean fileExist = fileExists(fileName);
            // An existing file is kept and false returned unless overwrite is set; otherwise
            // FileOutputStream truncates it before writing.
            if (fileExist && !overwrite) return false;

            String encoded = RjUtil.getInstance().encodeWithBase64(contents);
            encoded = RjUtil.getInstance().encryptByAES256(encoded, "AES_KEY_PLACEHOLDER");

            URI uri = App.appContext.getFileStreamPath(fileName).toURI();
            OutputStream os = new FileOutputStream(new File(uri));
            try (BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8))) {
                wr.write(encoded);
            }

            // true means the file was written; every failure throws instead of returning false.
            return true;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static final void saveImageToAlbum(final String fileName, final RpStruct.DateTime dateTime, final Bitmap image) {
        try {
            String name = fileName;
            // With a timestamp the name gains a date suffix formatted by
            // DateTimeUtils.fileNameFormat; without one fileName is used as is.
            if (dateTime != null) {
                long timestamp = DateTimeUtils.toMillis(dateTime);
                name = String.format("%s_%s", fileName, DateTimeUtils.fileNameFormat.format(new Date(timestamp)));
            }

            // From Android 10 the image goes through MediaStore into Pictures/<folder>; older
            // versions write the file directly and notify the media scanner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = App.appContext.getContentResolver();

                final String subDir = AlbumConfig.INSTANCE.getFolderName();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".jpg");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/" + subDir);

                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try (OutputStream os = resolver.openOutputStream(uri)) {
                    image.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                } catch (Throwable e) {
                    // A half-written entry is removed.
                    resolver.delete(uri, null, null);
                    throw e;
                }
                // Returning here keeps the file-based path below from also running.
                return;
            }

            // The save runs blocking on this thread, which fails up front when already interrupted.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            String picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + AlbumConfig.INSTANCE.getFolderName();
            File storageDir = new File(picturesDir);
            // mkdir creates only the album folder itself, not missing parents.
            if (!storageDir.exists()) storageDir.mkdir();
            String newFileName = name + ".jpg";
            File imgFile = new File(picturesDir, newFileName);
            // The counter starts at 1 but is incremented before use, so the first free-name
            // attempt is name_02.jpg, then name_03.jpg; past 99 the suffix grows to three digits.
            int i = 1;
            // Append a two-digit counter until the file name is free
            while (imgFile.exists()) {
                ++i;
                newFileName = String.format("%s_%02d.jpg", name, i);
                imgFile = new File(picturesDir, newFileName);
            }

            String path = picturesDir + "/" + newFileName;
            try (FileOutputStream out = new FileOutputStream(imgFile)) {
                image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }

            // The scan broadcast makes the new file visible to gallery apps on versions before
            // Android 10.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(path)));
            App.appContext.sendBroadcast(intent);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static final boolean saveSiteImage(int siteId, Bitmap image) {
        try {
            URI uri = App.appContext.getFileStreamPath("SiteImages").toURI();
            File siteIconDir = new File(uri);
            // mkdirs also creates any missing parent directories.
            if (!siteIconDir.exists()) siteIconDir.mkdirs();

            // Each site has one icon file named by its id, so site 42 maps to SiteImages/42.jpg
            // and a new save replaces the old icon.
            String fileName = String.format("%s/%s.jpg", siteIconDir.getAbsolutePath(), String.valueOf(siteId));

            File siteIcon = new File(fileName);
            if (siteIcon.exists()) {
                siteIcon.delete();
                siteIcon.createNewFile();
            }

            Bitmap scaled = image;
            int maxDimen = 512;
            // Only images wider or taller than 512 are scaled; taking the smaller ratio keeps the
            // aspect ratio and fits both sides within 512. For 1024x768, fscale = min(0.5, 0.667)
            // = 0.5, giving 512x384.
            if (image.getWidth() > maxDimen || image.getHeight() > maxDimen) {
                float fscale = Math.min((float) maxDimen / image.getWidth(), (float) maxDimen / image.getHeight());

                float scaledWidth = (float) Math.rint(image.getWidth() * fscale);
                float scaledHeight = (float) Math.rint(image.getHeight() * fscale);

                scaled = Bitmap.createScaledBitmap(image, (int) scaledWidth, (int) scaledHeight, true);
            }

            try (FileOutputStream out = new FileOutputStream(siteIcon, false)) {
                // Icons use JPEG quality 50, half the quality used for album images.
                scaled.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.flush();
            }

            return true;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so no throws clause is demanded;
        // the RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
        // sees the method end there.
        throw (T) thrown;
    }
}
