/*
 * Static helpers shared across the app. They cover display metrics for dp/px conversion, toasts,
 * media-scanner calls, a Handler for posting work, picture folders and new image file names, and
 * orientation locking. updateScreenMetrics fills density, widthDp and screenSize, which dpToPx,
 * pxToDp and cmToPixels read. Until it runs, those conversions work with density 1 and a zero
 * screen size. lockOrientation and restoreOrientation form a pair that shares savedOrientation:
 * lock saves the current request and restore puts it back.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import app.permission.StorageHelper;
import res.StringIds;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class AppUtils {

    /**
     * Written by updateScreenMetrics. While it is still 1.0, dpToPx returns the dp value itself,
     * rounded up.
     */
    public static float density = 1.0f;
    public static float widthDp = 1.0f;
    /**
     * Usable window size in pixels, filled in place by updateScreenMetrics. On API 30 and up it
     * excludes the system bars.
     */
    public static Point screenSize = new Point();
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * initialises this class. post, postDelayed and cancelCallback all go through it.
     */
    public static Handler mainHandler = new Handler();
    /**
     * Stays null until getMaxSize first runs and stores 1280.
     */
    public static Integer maxSize = null;

    /**
     * -10 lies outside the ActivityInfo orientation constants and means nothing is saved.
     */
    private static int savedOrientation = -10;

    public static void restoreOrientation(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // Restores only what lockOrientation saved. It then resets the marker so a later lock
            // can save again.
            if (savedOrientation != -10) {
                activity.setRequestedOrientation(savedOrientation);
                savedOrientation = -10;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * msg is a string resource id, resolved through the given context. The toast itself is shown
     * on the application context.
     */
    public static void showToast(Context context, int msg) {
        Toast.makeText(context.getApplicationContext(), context.getResources().getString(msg), Toast.LENGTH_SHORT).show();
    }

    public static void showToastText(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the media-scanner broadcast for one URI. A null URI is skipped, and a failed broadcast
     * is only logged.
     */
    public static void broadcastMediaScan(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            mediaScanIntent.setData(uri);
            context.getApplicationContext().sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void scanFile(Context context, String path) {
        if (path == null) {
            return;
        }
        File outFile = new File(path);
        Uri outputUri = Uri.fromFile(outFile);
        AppUtils.broadcastMediaScan(context, outputUri);
    }

    public static void scanMediaPath(Context context, String path) {
        // Null and empty paths are skipped. Non-empty paths go to MediaScannerConnection with no
        // MIME type and no completion callback.
        if (!TextUtils.isEmpty(path)) {
            File tempFile = new File(path);
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{tempFile.toString()}, null, null);
        }
    }

    public static void cancelCallback(Runnable runnable) {
        // Removes only callbacks that were posted through mainHandler.
        mainHandler.removeCallbacks(runnable);
    }

    public static void updateScreenMetrics(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            WindowManager manager = activity.getWindowManager();
            Display display = manager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            // Density comes from the resources, and the width in dp is derived from it. For
            // example, 1080 px at density 2.625 gives a widthDp of about 411.4.
            density = activity.getResources().getDisplayMetrics().density;
            widthDp = (float) displayMetrics.widthPixels / density;
            // On API 30 and up, system-bar insets are subtracted from the window bounds. For
            // example, 1080x2400 bounds with a 63 px top and 126 px bottom inset give 1080x2211.
            // Older versions take Display.getSize.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics metrics = manager.getCurrentWindowMetrics();
                Insets insets = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

                Rect bounds = metrics.getBounds();
                screenSize.x = bounds.width() - insets.left - insets.right;
                screenSize.y = bounds.height() - insets.top - insets.bottom;
            } else {
                manager.getDefaultDisplay().getSize(screenSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        // A pass-through to Bitmap.createBitmap with the same arguments.
        return Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
    }

    public static Drawable createTintedSelector(Context context, int res, int defaultColor, int pressedColor) {
        // Two separately mutated copies, so each colour filter applies to its own copy and not to
        // the drawable state shared between loads of res. A colour of 0 leaves that copy untinted.
        Drawable defaultDrawable = getDrawable(context, res).mutate();
        if (defaultColor != 0) {
            defaultDrawable.setColorFilter(new PorterDuffColorFilter(defaultColor, PorterDuff.Mode.MULTIPLY));
        }
        Drawable pressedDrawable = getDrawable(context, res).mutate();
        if (pressedColor != 0) {
            pressedDrawable.setColorFilter(new PorterDuffColorFilter(pressedColor, PorterDuff.Mode.MULTIPLY));
        }
        // The override only delegates to the superclass.
        StateListDrawable stateListDrawable = new StateListDrawable() {
            @Override
            public boolean selectDrawable(int index) {
                return super.selectDrawable(index);
            }
        };

        // Fades in over 1 ms and out over 200 ms when the state changes.
        stateListDrawable.setEnterFadeDuration(1);
        stateListDrawable.setExitFadeDuration(200);

        // The selected state shows the pressedColor copy. The empty state set matches every state,
        // so it has to be added last or it would win over selected.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        stateListDrawable.addState(new int[0], defaultDrawable);

        return stateListDrawable;
    }

    public static int dpToPx(float dp) {
        // Returns 0 straight away for 0 dp. Any other value is rounded up, so small sizes never
        // collapse to 0 px: at density 2.25, 1 dp gives 2.25, which becomes 3.
        if (dp == 0.0f) {
            return 0;
        }
        return (int) Math.ceil(density * dp);
    }

    public static int dpToPxRounded(int dp) {
        // Rounds to the nearest pixel instead: at density 2.25, 1 dp gives 2 here but 3 from
        // dpToPx.
        return Math.round(density * (float) dp);
    }

    /**
     * Names the file from the current time plus 1–1000 ms of random offset, formatted as
     * IMG_yyyyMMdd_HHmmss_SSS.jpg. This returns a File path only and creates nothing on disk. It
     * returns null if an exception is thrown.
     */
    public static File createImageFile(Context context) {
        try {
            File storageDir = getPictureDir(context);
            Date date = new Date();
            date.setTime(System.currentTimeMillis() + 1L + new SecureRandom().nextInt(1000));
            String dateString = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(date);
            return new File(storageDir, "IMG_" + dateString + ".jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static File getPictureDir(Context context) {
        File mediaStorageDir;
        Context ctx = context.getApplicationContext();

        // On API 23 and up without storage permission, it uses the edited-photo folder stored
        // under key 4 in DirectoryCache. Otherwise it uses Pictures/<app folder name> on public
        // storage, but only when that storage is mounted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !StorageHelper.Companion.hasStoragePermission(ctx)) {
            mediaStorageDir = DirectoryCache.getInstance(context).getDirectory(4);
        } else {
            mediaStorageDir = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ctx.getResources().getString(StringIds.appFolderName));
                // mkdirs returns false both when the folder already exists and when creation
                // fails. exists() tells the two apart, and only real failure returns null.
                if (!mediaStorageDir.mkdirs() && !mediaStorageDir.exists()) {
                    return null;
                }
            }
        }
        return mediaStorageDir;
    }

    public static long now() {
        return System.currentTimeMillis();
    }


    /**
     * Any exception during the lookup, such as an unknown resource id, yields null.
     */
    public static Drawable getDrawable(Context context, int res) {
        try {
            return AppCompatResources.getDrawable(context, res);
        } catch (Exception ignore) {
            return null;
        }
    }

    public static File getFilesDirectory(Context context) {
        File file = null;
        // Calls getFilesDir up to ten times while it returns null. If all ten fail, it builds
        // dataDir/files and creates it. If that throws, it falls back to a path built from the
        // package name.
        for (int i = 0; i < 10; i++) {
            file = context.getApplicationContext().getFilesDir();
            if (file != null) {
                break;
            }
        }
        if (file == null) {
            try {
                String dir = context.getApplicationContext().getApplicationInfo().dataDir;
                file = new File(dir, "files");
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
                file = new File("/data/data/" + (context.getApplicationContext()).getPackageName() + "/files");
            }
        }
        return file;
    }

    public static int getOrientation(Context context) {
        return context.getApplicationContext().getResources().getConfiguration().orientation;
    }

    public static File getEditedPhotoDir(Context context) {
        // Builds Pictures/<app folder>/EditedPhoto one level at a time using mkdir. The File is
        // returned even if creating a level fails.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getApplicationContext().getString(StringIds.appFolderName));
        if (!dir.exists()) dir.mkdir();
        File dir2 = new File(dir, "EditedPhoto");
        if (!dir2.exists()) dir2.mkdir();
        return dir2;
    }

    /**
     * Where converted pictures (HEIC to JPEG) go: the edited-photo folder, so clearing temp files
     * covers them.
     */
    public static File getSaveDirectory(Context context) {
        // Every lookup key passed to DirectoryCache here, and in getPictureDir, is 4.
        return DirectoryCache.getInstance(context).getDirectory(4);
    }

    public static int getMaxSize() {
        // Filled lazily with 1280 on the first call. It can be changed later through the public
        // field.
        if (maxSize == null) {
            maxSize = 1280;
        }
        return maxSize;
    }

    public static float cmToPixels(float value, boolean useWidth) {
        // Divides by 2.54, then scales by the pixel size of the chosen screen side. For example,
        // 5.08 with useWidth and screenSize.x 1080 gives 2 × 1080 = 2160.
        float resultDps = value / 2.54f;
        return resultDps * (useWidth ? screenSize.x : screenSize.y);
    }

    public static boolean isPortrait(Context context) {
        return getOrientation(context) == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void lockOrientation(Activity activity) {
        // Returns at once if an orientation is already saved, so repeated locks keep the first
        // saved value until restoreOrientation runs.
        if (activity == null || savedOrientation != -10) {
            return;
        }
        try {
            // Saved before the window-manager check. Even when that check returns early,
            // restoreOrientation will still put this value back.
            savedOrientation = activity.getRequestedOrientation();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null || windowManager.getDefaultDisplay() == null) {
                return;
            }
            int rotation = windowManager.getDefaultDisplay().getRotation();
            int orientation = activity.getApplicationContext().getResources().getConfiguration().orientation;
            // Fixes the orientation from the rotation and the current configuration. For example,
            // rotation 90 in landscape gives SCREEN_ORIENTATION_LANDSCAPE, and rotation 270 in
            // landscape gives REVERSE_LANDSCAPE.
            if (rotation == Surface.ROTATION_270) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            } else if (rotation == Surface.ROTATION_90) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (rotation == Surface.ROTATION_0) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                // Every other rotation lands here and gets a reverse orientation: reverse
                // landscape in a landscape configuration, reverse portrait otherwise.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int pxToDp(float px) {
        // Rounds up: 100 px at density 3 gives 33.3, which becomes 34.
        return (int) Math.ceil(px / density);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        // A delay of exactly 0 uses post. Any other value goes through postDelayed.
        if (delay == 0) {
            mainHandler.post(runnable);
        } else {
            mainHandler.postDelayed(runnable, delay);
        }
    }

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public static void toggleKeyboard(Activity activity) {
        // Toggles the soft keyboard instead of only showing it. The activity must be non-null.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
