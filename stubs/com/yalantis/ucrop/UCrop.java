// Stand-in for uCrop's UCrop builder (com.github.yalantis:ucrop, not served here): source, output and options.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.AspectRatio;

/**
 * Collects the crop request (source and output Uri plus Options) in one Bundle, which
 * UCropFragment reads as its arguments.
 */
public class UCrop {

    static final String EXTRA_INPUT_URI = "ucrop.input";
    static final String EXTRA_OUTPUT_URI = "ucrop.output";
    /** Result code of a crop that failed (the photo could not be read or the output not written). */
    static final int RESULT_ERROR = android.app.Activity.RESULT_FIRST_USER;

    private final Bundle cropOptionsBundle = new Bundle();

    private UCrop(Uri source, Uri destination) {
        cropOptionsBundle.putParcelable(EXTRA_INPUT_URI, source);
        cropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        cropOptionsBundle.putAll(options.getOptionBundle());
        return this;
    }

    /** The request as intent extras. There is no crop activity here, so the intent names none. */
    public Intent getIntent(Context context) {
        return new Intent().putExtras(cropOptionsBundle);
    }

    /** The crop screen for a request's extras (see getIntent). */
    public UCropFragment getFragment(Bundle bundle) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The output Uri carried by a successful crop's result data, or null. */
    @SuppressWarnings("deprecation")
    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {

        static final String KEY_FREE_STYLE = "ucrop.freeStyle";
        static final String KEY_ACTIVE_COLOR = "ucrop.frameColor";
        static final String KEY_ROOT_BACKGROUND = "ucrop.backgroundColor";
        static final String KEY_ASPECT_X = "ucrop.ratioX";
        static final String KEY_ASPECT_Y = "ucrop.ratioY";
        static final String KEY_CIRCLE = "ucrop.circle";
        static final String KEY_FORMAT = "ucrop.format";

        private final Bundle optionBundle = new Bundle();

        public Bundle getOptionBundle() {
            return optionBundle;
        }

        /** Free style: the frame takes any width:height. Off, it keeps the set ratio, else the photo's. */
        public void setFreeStyleCropEnabled(boolean enabled) {
            optionBundle.putBoolean(KEY_FREE_STYLE, enabled);
        }

        /** Colour of the crop frame. */
        public void setActiveControlsWidgetColor(int color) {
            optionBundle.putInt(KEY_ACTIVE_COLOR, color);
        }

        /** Colour behind the photo. */
        public void setRootViewBackgroundColor(int color) {
            optionBundle.putInt(KEY_ROOT_BACKGROUND, color);
        }

        /** The frame keeps the ratio at selectedByDefault; with no picker, the others go unused. */
        public void setAspectRatioOptions(int selectedByDefault, AspectRatio... aspectRatios) {
            AspectRatio ratio = aspectRatios[selectedByDefault];
            optionBundle.putFloat(KEY_ASPECT_X, ratio.getAspectRatioX());
            optionBundle.putFloat(KEY_ASPECT_Y, ratio.getAspectRatioY());
        }

        /** The dimmed layer outside the frame leaves a round hole (the crop stays rectangular). */
        public void setCircleDimmedLayer(boolean isCircle) {
            optionBundle.putBoolean(KEY_CIRCLE, isCircle);
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            optionBundle.putString(KEY_FORMAT, format.name());
        }
    }
}
