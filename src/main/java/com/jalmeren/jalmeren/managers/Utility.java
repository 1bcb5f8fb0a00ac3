/*
 * Stateless static helpers used across screens. Message helpers ignore a null context, and the
 * validators return false for null input and match trimmed text against precompiled patterns.
 * Device helpers read Build and ActivityManager. The image helpers resolve picked uris to files,
 * scale and rotate bitmaps, and write JPEGs into the cache folder, returning null when a step
 * fails.
 */
package com.jalmeren.jalmeren.managers;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.jalmeren.jalmeren.utils.FileUtils;

import br.com.rubythree.jalmeren.api.models.User;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/** Small helpers shared by the screens: messages, input checks, device facts and image files. */
public class Utility {

    /**
     * Example: 12345 and 12345-6789 match, while 1234 and 123456 do not.
     */
    private static final Pattern US_ZIP = Pattern.compile("^\\d{5}(-\\d{4})?$");
    /**
     * Example: "SW1A 1AA" matches, with 8 characters starting with a letter; "-123" does not, as
     * the first character must be a letter or digit.
     */
    private static final Pattern OTHER_ZIP = Pattern.compile("^[A-Za-z0-9][A-Za-z0-9 -]{1,9}$");
    /**
     * Only the character set and a length of 7 to 20 are checked here; checkmobile counts the
     * digits separately.
     */
    private static final Pattern MOBILE = Pattern.compile("^\\+?[0-9 ()\\-]{7,20}$");

    private Utility() {
    }

    public static void showToastMessage(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Shows message in a dialog with a single OK button. */
    public static void showDialog(Context context, String message) {
        if (context == null) {
            return;
        }
        // A null message still shows the dialog with no text; Back also closes it, as the dialog
        // is cancelable.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showNoResultsMessage(Context context) {
        showToastMessage(context, "No results found");
    }

    /**
     * A password is complex when it has at least 8 characters, an uppercase and a lowercase
     * letter, and a digit or a special (non letter/digit) character.
     */
    public static boolean isPasswordComplex(String password) {
        if (password == null || password.length() < 8) {
            return false;
        }
        // Each character sets at most one flag, and any character that is not whitespace and not
        // an upper- or lowercase letter counts as digit or special. Example: "Abcdefg1" passes,
        // while "abcdefg1" lacks an uppercase letter.
        boolean upper = false, lower = false, digitOrSpecial = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isUpperCase(c)) {
                upper = true;
            } else if (Character.isLowerCase(c)) {
                lower = true;
            } else if (!Character.isWhitespace(c)) {
                digitOrSpecial = true;
            }
        }
        return upper && lower && digitOrSpecial;
    }

    /** The rules isPasswordComplex checks, as shown to the user. */
    public static String messagePasswordError() {
        return "Please provide a valid password that meets the following criteria:\n"
                + "1. At least 8 characters long\n"
                + "2. Contains at least 1 uppercase character and 1 lowercase character\n"
                + "3. Contains at least 1 number or 1 special character";
    }

    public static boolean checkEmail(String email) {
        // Leading and trailing spaces are ignored before matching the platform's email pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * United States zip codes are 5 digits, optionally followed by "-" and 4 digits; elsewhere 2
     * to 10 letters, digits, spaces or dashes, starting with a letter or digit.
     */
    public static boolean checkZipcode(String country, String zipcode) {
        if (zipcode == null) {
            return false;
        }
        zipcode = zipcode.trim();
        // A null country is treated as empty, so it and any country other than United States use
        // OTHER_ZIP.
        if ("United States".equalsIgnoreCase(country == null ? "" : country.trim())) {
            return US_ZIP.matcher(zipcode).matches();
        }
        return OTHER_ZIP.matcher(zipcode).matches();
    }

    /** 7 to 15 digits, optionally written with a leading +, spaces, dashes or parentheses. */
    public static boolean checkmobile(String mobile) {
        if (mobile == null || !MOBILE.matcher(mobile.trim()).matches()) {
            return false;
        }
        // Digits are counted apart from the pattern: "+1 (555) 123-4567" has 17 characters and 11
        // digits, so it passes; "(12) 34-56" matches the pattern but has only 6 digits.
        int digits = 0;
        for (int i = 0; i < mobile.length(); i++) {
            if (Character.isDigit(mobile.charAt(i))) {
                digits++;
            }
        }
        return digits >= 7 && digits <= 15;
    }

    /** True when the intent starts an activity whose class simple name is activityName. */
    public static boolean currentActivityFromIntent(Intent intent, String activityName) {
        if (intent == null || activityName == null) {
            return false;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            return false;
        }
        String className = component.getClassName();
        // Requiring a dot before the simple name means "MainActivity" matches com.x.MainActivity
        // but not com.x.SubMainActivity.
        return className.equals(activityName) || className.endsWith("." + activityName);
    }

    /** True when no activity of this app is in the foreground any more. */
    @SuppressWarnings("deprecation")
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // The process importance is used first; only if this process is not listed does the method
        // fall back to the top task's package.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
        }
        // With neither source available, the app is taken to be in the foreground.
        return false;
    }

    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /** Manufacturer and model, e.g. "Samsung SM-G960F"; just the model when it already names the maker. */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // An empty manufacturer prefixes every model, so only the capitalised model is returned.
        // Example: maker "abc" with model "abc X1" gives "Abc X1", and maker "abc" with model "X1"
        // also gives "Abc X1".
        if (model.toLowerCase(Locale.ENGLISH).startsWith(manufacturer.toLowerCase(Locale.ENGLISH))) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    /**
     * Only the first character is upper-cased; the rest is kept as written.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    public static boolean isSamsung() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("samsung");
    }

    /** The app's cache folder path, ending in "/", for building file names in it. */
    public static String getCacheDir(Context context) {
        // The trailing separator lets callers append a file name directly.
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }

    /** Local file path of a picked uri (see FileUtils.getPath). */
    public static String getPath(Context context, Uri uri) {
        return FileUtils.getPath(context, uri);
    }

    /**
     * The picked content as a local file (the content is copied to the cache folder when it has
     * no readable path). A file that does not exist when nothing could be read.
     */
    public static File getFileFromContentUri(Context context, Uri uri) {
        String path = FileUtils.getPath(context, uri);
        // This never returns null; test exists() instead.
        return path != null ? new File(path) : new File("");
    }

    /** Writes bitmap as a JPEG into the app's cache folder and returns that file's uri. */
    public static Uri getImageUri(Context context, Bitmap bitmap) {
        // Files go under cache/images; a missing folder that cannot be created gives null.
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Named from the current time in milliseconds.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 keeps the most detail at the largest file size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Path of a file: uri, or the media store's file path of a content: uri. */
    public static String getRealPathFromURI(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        // file: uris already carry the path, so no query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks for the media store's DATA column; providers without it, or a failing query,
            // fall through to FileUtils.getPath below.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return above.
            if (cursor != null) {
                cursor.close();
            }
        }
        return FileUtils.getPath(context, uri);
    }

    /**
     * Decodes an image file scaled down by a power of two so that its smaller side stays at
     * least requiredSize pixels. Null when the file cannot be decoded.
     */
    public static Bitmap decodeFile(File file, int requiredSize) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass reads only the size, without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int width = bounds.outWidth, height = bounds.outHeight;
        int scale = 1;
        // Halves while both sides stay at or above requiredSize. Example: 4000x3000 with
        // requiredSize 100 goes 2000x1500, 1000x750, 500x375, 250x187 and stops since 187/2 is 93,
        // giving scale 16. If the size could not be read, both sides are -1 and scale stays 1 for
        // a positive requiredSize.
        while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize makes the decoder keep every scale-th pixel in each direction.
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Decodes the file (scaled as decodeFile(file, 100) when scaled is true) and turns it by the
     * orientation in degrees that Samsung cameras report; a missing or non-numeric orientation
     * leaves the picture as it is.
     */
    public static Bitmap corretImageOrientationSamsung(File file, boolean scaled, String orientation) {
        Bitmap bitmap = scaled ? decodeFile(file, 100)
                : (file != null ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null);
        if (bitmap == null) {
            return null;
        }
        int degrees;
        try {
            // Example: "90" rotates by 90 degrees, while "abc", null or "" give 0 and return the
            // bitmap as decoded.
            degrees = Integer.parseInt(orientation == null ? "" : orientation.trim());
        } catch (NumberFormatException e) {
            degrees = 0;
        }
        // Multiples of 360, including 0 and -360, need no turn.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back the same bitmap, so the source is recycled only when a new
        // one was made and the returned bitmap is never recycled.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Records that the signed-in user is using the app: the time of the last use is kept in the
     * "user" preferences under "userUsageTimestamp".
     */
    public static void updateUserUsage(Context context, User user) {
        if (context == null || user == null) {
            return;
        }
        // Mode 0 is Context.MODE_PRIVATE. The user object is only checked for null; the stored
        // value is the time in milliseconds as a string, not tied to any user id.
        SharedPreferences preferences = context.getSharedPreferences("user", 0);
        preferences.edit().putString("userUsageTimestamp", String.valueOf(System.currentTimeMillis())).apply();
    }
}
