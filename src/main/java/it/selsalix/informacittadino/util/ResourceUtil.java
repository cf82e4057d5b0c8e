package it.selsalix.informacittadino.util;

import android.content.Context;

import java.io.File;

/**
 * Looks up resources by name and gives the cache folder used for downloaded archives.
 */
public class ResourceUtil {

    /**
     * Returns 0 when there is no resource of that name and type.
     */
    public static int getResourceByName(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(getResourceByName(context, name, "string"));
    }

    /**
     * The external cache folder, or the internal one when external storage is unavailable, with
     * no trailing slash.
     */
    public static String getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
