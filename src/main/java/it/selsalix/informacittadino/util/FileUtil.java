/*
 * Reads all content behind a uri into memory and returns it as one Base64 line, closing the stream
 * afterwards.
 */
package it.selsalix.informacittadino.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Base64;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * The whole content behind the uri, Base64-encoded on one line.
     */
    public static String getFileBase64(Uri uri, ContentResolver contentResolver) throws IOException {
        try (InputStream in = contentResolver.openInputStream(uri)) {
            // NO_WRAP keeps the result free of line breaks, so it fits in one field.
            return Base64.encodeToString(IOUtils.toByteArray(in), Base64.NO_WRAP);
        }
    }
}
