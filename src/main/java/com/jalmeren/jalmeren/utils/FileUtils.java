/*
 * Resolves a picked file: or content: uri to a local path. getPath tries the media store DATA
 * column through getDataColumn, then falls back to copyToCache, which names the copy through
 * getDisplayName and streams the content into the cache folder. Each lookup closes its cursor and
 * only logs errors, so failures show up as a null path rather than an exception.
 */
package com.jalmeren.jalmeren.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Private, so the class is used only through its static methods.
     */
    private FileUtils() {
    }

    /**
     * Local file path of a picked uri. A file: uri gives its own path; a content: uri gives the
     * media store's file path when that file is readable, otherwise the content is copied to a
     * file in the app's cache folder and that copy's path is returned. Null when nothing can be
     * read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: uri already is the path, and the file's existence isn't checked.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme, such as http, gives null.
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String path = getDataColumn(context, uri);
        // A null DATA value or a file that can't be read sends the content to copyToCache instead.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider lacks the column, and that also yields
                // null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // A rejected query is only logged, so getPath can still fall back to copying.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String getDisplayName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = getDisplayName(context, uri);
        if (TextUtils.isEmpty(name)) {
            // Used when the provider gives no display name.
            name = "picked";
        }
        // Keep only the last path segment and characters safe in a file name.
        name = new File(name).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        // A display name of a b(1).jpg becomes a_b_1_.jpg, and the copies go into a picked folder
        // inside the cache dir.
        File dir = new File(context.getCacheDir(), "picked");
        // mkdirs returns false when it created nothing, so exists() is checked first to let a
        // folder that is already there pass.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The millis prefix keeps two picks with the same name from overwriting each other, as in
        // <millis>_a_b_1_.jpg.
        File target = new File(dir, System.currentTimeMillis() + "_" + name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream may return null; no file has been created yet at this point.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The finally block still closes both streams before the caller receives this path.
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written copy so that no truncated file is left behind.
            target.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
