// Stand-in for uCrop's UCropFragment (com.github.yalantis:ucrop, not served here): crop screen and writer.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the photo of a UCrop request fitted in the view under a crop frame (moved by dragging
 * inside it, resized by dragging a corner), and on cropAndSaveImage writes the framed part to
 * the output Uri. Reading and writing run off the main thread; the callback hears of both there.
 */
public class UCropFragment extends Fragment {

    private static final int COMPRESS_QUALITY = 90;
    /** Longer photos are read at a power-of-two subsample, so the bitmap stays drawable. */
    private static final int MAX_SIDE = 4096;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UCropFragmentCallback callback;
    private CropView cropView;

    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            this.mResultCode = resultCode;
            this.mResultData = data;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof UCropFragmentCallback) {
            callback = (UCropFragmentCallback) getParentFragment();
        } else if (context instanceof UCropFragmentCallback) {
            callback = (UCropFragmentCallback) context;
        } else {
            throw new IllegalStateException("The parent fragment or activity must implement UCropFragmentCallback");
        }
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        float ratioX = args.getFloat(UCrop.Options.KEY_ASPECT_X);
        float ratioY = args.getFloat(UCrop.Options.KEY_ASPECT_Y);
        boolean freeStyle = args.getBoolean(UCrop.Options.KEY_FREE_STYLE);
        // 0 leaves the frame free; -1 keeps the photo's own ratio.
        float ratio = freeStyle ? 0f : (ratioX > 0 && ratioY > 0 ? ratioX / ratioY : -1f);
        // The frame takes the active-controls colour; in uCrop that colour tints the control
        // widgets, and the frame has its own setCropFrameColor option.
        cropView = new CropView(requireContext(), ratio, args.getBoolean(UCrop.Options.KEY_CIRCLE),
                args.getInt(UCrop.Options.KEY_ACTIVE_COLOR, Color.WHITE));
        cropView.setBackgroundColor(args.getInt(UCrop.Options.KEY_ROOT_BACKGROUND, Color.BLACK));
        return cropView;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Uri source = requireArguments().getParcelable(UCrop.EXTRA_INPUT_URI);
        ContentResolver resolver = requireContext().getContentResolver();
        CropView target = cropView;
        callback.loadingProgress(true);
        worker.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(resolver, source);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
            Bitmap loaded = bitmap;
            mainHandler.post(() -> {
                // A photo that fails to load leaves the view empty and only shows as an error at
                // cropAndSaveImage; uCrop calls onCropFinish with an error as soon as the load
                // fails.
                target.setBitmap(loaded);
                if (callback != null) {
                    callback.loadingProgress(false);
                }
            });
        });
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    /**
     * Writes the framed part of the photo to the output Uri in the asked format, then reports
     * RESULT_OK with the output, or UCrop.RESULT_ERROR when the photo was never read or the
     * write fails.
     */
    @SuppressWarnings("deprecation")
    public void cropAndSaveImage() {
        Bundle args = requireArguments();
        Uri output = args.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                args.getString(UCrop.Options.KEY_FORMAT, Bitmap.CompressFormat.JPEG.name()));
        ContentResolver resolver = requireContext().getContentResolver();
        Bitmap bitmap = cropView.bitmap;
        Rect area = cropView.cropArea();
        callback.loadingProgress(true);
        worker.execute(() -> {
            UCropResult result;
            try {
                if (bitmap == null) {
                    throw new IOException("The photo could not be read");
                }
                Bitmap cropped = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
                OutputStream stream;
                if ("file".equals(output.getScheme())) {
                    File file = new File(output.getPath());
                    file.getParentFile().mkdirs();
                    stream = new FileOutputStream(file);
                } else {
                    stream = resolver.openOutputStream(output);
                }
                try (OutputStream out = stream) {
                    if (out == null || !cropped.compress(format, COMPRESS_QUALITY, out)) {
                        throw new IOException("Cannot write " + output);
                    }
                }
                // The result carries only the output Uri; uCrop also puts the crop's aspect ratio,
                // size and offsets in its result data.
                result = new UCropResult(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                // The error Intent is empty here; uCrop puts the Throwable in it, for
                // UCrop.getError to read.
                result = new UCropResult(UCrop.RESULT_ERROR, new Intent());
            }
            UCropResult done = result;
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.loadingProgress(false);
                    callback.onCropFinish(done);
                }
            });
        });
    }

    /** Reads the photo, subsampled to MAX_SIDE and turned upright by its EXIF orientation. */
    private static Bitmap decode(ContentResolver resolver, Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }
        int degrees;
        try (InputStream in = resolver.openInputStream(source)) {
            degrees = new ExifInterface(in).getRotationDegrees();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The photo fitted in the view, dimmed outside the crop frame (a round hole when circle is
     * set). The frame is kept in photo pixels, so the crop does not depend on the view's size.
     */
    static final class CropView extends View {

        private final float ratio;
        private final boolean circle;
        private final float density;
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path dimPath = new Path();
        /** The photo on screen. */
        private final RectF shown = new RectF();
        /** The frame in photo pixels, and on screen. */
        private final RectF crop = new RectF();
        private final RectF frame = new RectF();
        Bitmap bitmap;
        private float scale;
        private boolean resizing;
        private boolean moving;
        private float anchorX;
        private float anchorY;
        private float lastX;
        private float lastY;

        CropView(Context context, float ratio, boolean circle, int frameColor) {
            super(context);
            this.ratio = ratio;
            this.circle = circle;
            this.density = context.getResources().getDisplayMetrics().density;
            dimPaint.setColor(0x99000000);
            dimPath.setFillType(Path.FillType.EVEN_ODD);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(2 * density);
            framePaint.setColor(frameColor);
        }

        /** Shows the photo with the largest centred frame of the ratio (all of it when free). */
        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            if (bitmap != null) {
                float w = bitmap.getWidth();
                float h = bitmap.getHeight();
                float r = ratio < 0 ? w / h : ratio;
                if (r > 0 && w > h * r) {
                    w = h * r;
                } else if (r > 0) {
                    h = w / r;
                }
                crop.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2,
                        (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
                fit();
            }
            invalidate();
        }

        /** The frame in photo pixels, or null before the photo is shown. */
        Rect cropArea() {
            if (bitmap == null) {
                return null;
            }
            Rect area = new Rect();
            crop.round(area);
            area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return area;
        }

        private void fit() {
            if (bitmap == null || getWidth() == 0) {
                return;
            }
            float pad = 16 * density;
            scale = Math.min((getWidth() - 2 * pad) / bitmap.getWidth(), (getHeight() - 2 * pad) / bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            shown.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            fit();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bitmap == null || scale <= 0) {
                return;
            }
            canvas.drawBitmap(bitmap, null, shown, bitmapPaint);
            frame.set(shown.left + crop.left * scale, shown.top + crop.top * scale,
                    shown.left + crop.right * scale, shown.top + crop.bottom * scale);
            dimPath.reset();
            dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (circle) {
                dimPath.addOval(frame, Path.Direction.CW);
                canvas.drawPath(dimPath, dimPaint);
                canvas.drawOval(frame, framePaint);
            } else {
                dimPath.addRect(frame, Path.Direction.CW);
                canvas.drawPath(dimPath, dimPaint);
                canvas.drawRect(frame, framePaint);
            }
        }

        /**
         * Only moving and corner-resizing of the frame are handled; uCrop's view also pinch-zooms
         * and rotates the photo under the frame.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null || scale <= 0) {
                return false;
            }
            // The touch in photo pixels, kept on the photo.
            float x = Math.max(0, Math.min(bitmap.getWidth(), (event.getX() - shown.left) / scale));
            float y = Math.max(0, Math.min(bitmap.getHeight(), (event.getY() - shown.top) / scale));
            float grab = 24 * density / scale;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    resizing = false;
                    moving = false;
                    float[] corners = {crop.left, crop.top, crop.right, crop.top, crop.right, crop.bottom, crop.left, crop.bottom};
                    for (int i = 0; i < 8; i += 2) {
                        if (Math.hypot(x - corners[i], y - corners[i + 1]) < grab) {
                            // Resize about the opposite corner.
                            anchorX = corners[(i + 4) % 8];
                            anchorY = corners[(i + 5) % 8];
                            resizing = true;
                        }
                    }
                    moving = !resizing && crop.contains(x, y);
                    lastX = x;
                    lastY = y;
                    return resizing || moving;
                case MotionEvent.ACTION_MOVE:
                    if (moving) {
                        float dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, x - lastX));
                        float dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, y - lastY));
                        crop.offset(dx, dy);
                    } else if (resizing) {
                        resizeTo(x, y);
                    }
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                default:
                    resizing = false;
                    moving = false;
                    return true;
            }
        }

        /** The frame from the anchor to (x, y), cut down to the ratio; too small a frame is refused. */
        private void resizeTo(float x, float y) {
            float w = Math.abs(x - anchorX);
            float h = Math.abs(y - anchorY);
            float r = ratio < 0 ? (float) bitmap.getWidth() / bitmap.getHeight() : ratio;
            if (r > 0 && w > h * r) {
                w = h * r;
            } else if (r > 0) {
                h = w / r;
            }
            if (w * scale < 48 * density || h * scale < 48 * density) {
                return;
            }
            float left = x < anchorX ? anchorX - w : anchorX;
            float top = y < anchorY ? anchorY - h : anchorY;
            crop.set(left, top, left + w, top + h);
        }
    }
}
