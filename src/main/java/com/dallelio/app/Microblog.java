/*
 * Capacitor plugin named Microblog that bundles separate native helpers: debugger and installer
 * checks, value validation through ValueValidator, opening links in a Custom Tab, and a media
 * picker. openMediaPicker normalizes its options and launches AttachmentActivity. Capacitor routes
 * that activity's result to onMediaPickerResult, which parses the returned JSON file list and adds
 * the size and MIME type that getPictureDetails reads from each image. removeMediPickerTempFiles
 * deletes the picker's temporary files through MediaRepository.
 */
package com.dallelio.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Debug;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.browser.customtabs.CustomTabsIntent;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Logger;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.util.WebColor;

import java.io.IOException;
import java.io.InputStream;

import media.MediaRepository;

import org.json.JSONArray;
import org.json.JSONObject;
import org.cyvoza.mediamanager.AttachmentActivity;

import validation.ValidationResult;
import validation.ValueValidator;

@CapacitorPlugin(name = "Microblog")
public class Microblog extends Plugin {
  @PluginMethod
  public void isDebugging(PluginCall call) {
    // True if a debugger is attached or the process is paused waiting for one.
    Boolean isDebugging = Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    JSObject resultJson = new JSObject();
    resultJson.put("value", isDebugging);
    call.resolve(resultJson);
  }

  @PluginMethod
  public void getInstallerPackageName(PluginCall call) {
    final Context context = getContext();
    String packageName = context.getPackageName();
    PackageManager pm = context.getPackageManager();

    // Resolves packageName as null when the package manager has no installer recorded.
    String installerPackageName = pm.getInstallerPackageName(packageName);
    JSObject resultJson = new JSObject();
    resultJson.put("packageName", installerPackageName);
    call.resolve(resultJson);
  }

  @PluginMethod
  public void check(PluginCall call) throws PackageManager.NameNotFoundException {
    final Context context = getContext();
    String input = call.getString("value");
    ValidationResult result = ValueValidator.check(context, input);
    JSObject resultJson = new JSObject();
    String tmpValue;
    // Only VALID and INVALID get their own strings; any other result is reported as "unknown".
    switch (result) {
      case VALID:
        tmpValue = "valid";
        break;
      case INVALID:
        tmpValue = "invalid";
        break;
      default:
        tmpValue = "unknown";
        break;
    }
    resultJson.put("value", tmpValue);
    call.resolve(resultJson);
  }

  /**
   * inJustDecodeBounds reads only the image header, so no bitmap is allocated. When the stream is
   * not a decodable image, width and height come back as -1 and type as null, and the caller
   * filters these out.
   */
  private JSObject getPictureDetails(String sourcePath) throws IOException {
    Uri uri = Uri.parse(sourcePath);
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    InputStream inputStream = getContext().getContentResolver().openInputStream(uri);
    BitmapFactory.decodeStream(inputStream, null, options);
    inputStream.close();

    JSObject resultJson = new JSObject();
    resultJson.put("width", options.outWidth);
    resultJson.put("height", options.outHeight);
    resultJson.put("type", options.outMimeType);

    return resultJson;
  }

  @PluginMethod
  public void openLink(PluginCall call) {
    String urlStr = call.getString("url");
    if (urlStr == null) {
      call.reject("url is required");
      return;
    }
    Uri parsedUrl = null;
    try {
      parsedUrl = Uri.parse(urlStr);
    } catch (Exception e) {
      call.reject("can not parse url");
      return;
    }
    String colorScheme = call.getString("colorScheme");
    if (colorScheme == null) {
      colorScheme = "system";
    }
    int color_scheme = CustomTabsIntent.COLOR_SCHEME_SYSTEM;
    // Any value other than "dark" or "light", including the default "system", keeps
    // COLOR_SCHEME_SYSTEM.
    switch (colorScheme) {
      case "dark":
        color_scheme = CustomTabsIntent.COLOR_SCHEME_DARK;
        break;
      case "light":
        color_scheme = CustomTabsIntent.COLOR_SCHEME_LIGHT;
        break;
    }

    String toolbarColorStr = call.getString("toolbarColor");
    Integer toolbarColor = null;
    if (toolbarColorStr != null) {
      try {
        // A toolbarColor that WebColor rejects is logged and left out; the link still opens.
        toolbarColor = WebColor.parseColor(toolbarColorStr);
      } catch (IllegalArgumentException ex) {
        Logger.error(getLogTag(), "Invalid color provided for toolbarColor. Using default", null);
      }
    }

    CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
    // Extras are set by key on the built intent rather than through the builder; the toolbar color
    // extra is added only when a color parsed.
    intent.intent.putExtra("androidx.browser.customtabs.extra.COLOR_SCHEME", color_scheme);
    if (toolbarColor != null)
      intent.intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);

    // Resolves right after launching, without waiting for the tab to close.
    intent.launchUrl(getContext(), parsedUrl);

    call.resolve();
  }

  @PluginMethod
  public void openMediaPicker(PluginCall call) {
    // Each option is coerced into its allowed set before launch: an unknown mode becomes "pick",
    // and the same pattern applies to cropperShape, theme and mediaType below.
    String mode = call.getString("mode");
    if (mode == null) {
      mode = "pick";
    }
    if (!mode.equals("pick") && !mode.equals("edit")) {
      mode = "pick";
    }
    Integer maxCount = call.getInt("maxCount");
    // maxCount is at least 1 and defaults to 1, so 0 and -3 both become 1.
    if (maxCount != null && maxCount < 1) {
      maxCount = 1;
    }
    if (maxCount == null) {
      maxCount = 1;
    }
    Integer aspectRatioWidth = call.getInt("aspectRatioWidth");
    // Aspect-ratio sides default to 0 and negatives are raised to 0, so -4 by 3 becomes 0 by 3.
    if (aspectRatioWidth != null && aspectRatioWidth < 0) {
      aspectRatioWidth = 0;
    }
    if (aspectRatioWidth == null) {
      aspectRatioWidth = 0;
    }
    Integer aspectRatioHeight = call.getInt("aspectRatioHeight");
    if (aspectRatioHeight != null && aspectRatioHeight < 0) {
      aspectRatioHeight = 0;
    }
    if (aspectRatioHeight == null) {
      aspectRatioHeight = 0;
    }
    String shapeStr = call.getString("cropperShape");
    if (shapeStr == null) {
      shapeStr = "rectangle";
    }
    if (!shapeStr.equals("circle") && !shapeStr.equals("rectangle")) {
      shapeStr = "rectangle";
    }
    String theme = call.getString("theme");
    if (theme == null) {
      theme = "light";
    }
    if (!theme.equals("dark") && !theme.equals("light")) {
      theme = "light";
    }
    String primaryColor = call.getString("primaryColor");
    if (primaryColor != null) {
      // For example, opaque red parses to the int -65536 and prints as #FFFF0000, since %X writes
      // a negative int as its unsigned 32-bit hex.
      try {
        // Forwarded as #AARRGGBB, the form Color.parseColor reads, whatever form WebColor took
        // (#RRGGBBAA, no #). A value that fails becomes null.
        primaryColor = String.format("#%08X", WebColor.parseColor(primaryColor));
      } catch (IllegalArgumentException ex) {
        primaryColor = null;
      }
    }
    String mediaType = call.getString("mediaType");
    if (mediaType == null) {
      mediaType = "image";
    }
    if (!mediaType.equals("video") && !mediaType.equals("image")) {
      mediaType = "image";
    }
    // pathToEdit and language are passed through unchecked and may be null.
    String pathToEdit = call.getString("pathToEdit");
    String language = call.getString("language");
    Intent intent = new Intent(getContext(), AttachmentActivity.class);
    intent.putExtra("mode", mode);
    intent.putExtra("maxCount", maxCount);
    intent.putExtra("aspectRatioWidth", aspectRatioWidth);
    intent.putExtra("aspectRatioHeight", aspectRatioHeight);
    intent.putExtra("cropperShape", shapeStr);
    intent.putExtra("theme", theme);
    intent.putExtra("primaryColor", primaryColor);
    intent.putExtra("mediaType", mediaType);
    intent.putExtra("pathToEdit", pathToEdit);
    intent.putExtra("language", language);
    // The callback name must match the @ActivityCallback method below, which receives this call
    // when AttachmentActivity finishes.
    startActivityForResult(call, intent, "onMediaPickerResult");
  }

  @ActivityCallback
  public void onMediaPickerResult(PluginCall call, ActivityResult result) {
    Log.d("MediaPicker", "Getting result");
    JSObject resultJson = new JSObject();
    // Any code other than RESULT_OK, including a cancel, rejects with "Error".
    if (result.getResultCode() == Activity.RESULT_OK) {
      try {
        // The picker returns its files as a JSON array string in the "data" extra; each entry
        // needs uri, path and mimeType.
        String jsonStr = result.getData().getStringExtra("data");

        JSONArray files = new JSArray(jsonStr);
        JSONArray resultFiles = new JSArray();
        int filesLength = files.length();
        for (int i = 0; i < filesLength; i++) {
          JSONObject file = files.getJSONObject(i);
          JSObject newFile = new JSObject();

          String uri = file.getString("uri");
          newFile.put("uri", uri);
          newFile.put("path", file.getString("path"));
          newFile.put("mimeType", file.getString("mimeType"));

          // picture details are optional; failures keep the values from the picker
          try {
            // Decoded values take precedence: a readable MIME type replaces the picker's, and
            // width and height are added only when above zero. A video that cannot be decoded as
            // an image keeps its picker mimeType and gets no size.
            JSObject pictureDetails = getPictureDetails(uri);
            String type = pictureDetails.getString("type");
            try {
              Integer width = pictureDetails.getInteger("width");
              Integer height = pictureDetails.getInteger("height");
              if (type != null) {
                newFile.put("mimeType", type);
              }
              if (width != null && width > 0) {
                newFile.put("width", width);
              }
              if (height != null && height > 0) {
                newFile.put("height", height);
              }
            } catch (Exception ex) {
            }
          } catch (Exception ex) {
          }

          // put(i, ...) keeps each output position equal to its input index.
          resultFiles.put(i, newFile);
        }
        resultJson.put("files", resultFiles);
        call.resolve(resultJson);
      } catch (Exception ex) {
        // A missing extra, bad JSON or a file entry without a required key lands here and resolves
        // with an empty files list rather than rejecting.
        Log.d("MediaPicker", "Back");
        resultJson.put("files", new JSArray());
        call.resolve(resultJson);
      }
    } else {
      Log.d("MediaPicker", "Error");
      call.reject("Error");
    }
  }

  @PluginMethod
  public void removeMediPickerTempFiles(PluginCall call) {
    // With no path, clearTempFiles is called; otherwise removeTempFiles is given that directory.
    String tempDirectory = call.getString("path");
    try {
      if (tempDirectory == null) {
        MediaRepository.Companion.clearTempFiles(getContext());
      } else {
        MediaRepository.Companion.removeTempFiles(getContext(), tempDirectory);
      }
      call.resolve();
    } catch (Exception ex) {
      call.reject(ex.getMessage());
    }
  }
}
