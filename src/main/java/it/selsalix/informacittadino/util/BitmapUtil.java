package it.selsalix.informacittadino.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture helpers for report attachments: decoding, EXIF rotation, previews and Base64.
 */
public class BitmapUtil {

    private static final int PREVIEW_SIZE = 200;
    private static final int JPEG_QUALITY = 90;

    /**
     * Returns null when the content is not a picture.
     */
    public static Bitmap decodeBitmap(Uri uri, Context context) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Turns the bitmap upright according to the picture's EXIF orientation. A null bitmap stays
     * null.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, Uri uri, Context context) throws IOException {
        if (bitmap == null) return null;
        int orientation;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        }
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
            case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
            case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            default: return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A square preview: scaled so the shorter side fits, then cropped around the centre.
     */
    public static Bitmap scaleAndCenterCrop(Bitmap bitmap) {
        return ThumbnailUtils.extractThumbnail(bitmap, PREVIEW_SIZE, PREVIEW_SIZE);
    }

    public static Drawable createRoundedDrawable(Bitmap bitmap, Resources resources) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
        drawable.setCircular(true);
        return drawable;
    }

    /**
     * The upright picture re-encoded (PNG stays PNG, anything else becomes JPEG), Base64-encoded
     * on one line. Returns null when the content is not a picture.
     */
    public static String getPictureBase64(Uri uri, ContentResolver contentResolver, Context context) throws IOException {
        Bitmap bitmap = rotateBitmap(decodeBitmap(uri, context), uri, context);
        if (bitmap == null) return null;
        Bitmap.CompressFormat format = "image/png".equals(contentResolver.getType(uri))
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, JPEG_QUALITY, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
