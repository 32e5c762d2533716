/*
 * Crops one photo by embedding a uCrop fragment as a child and returning the cropped file's path
 * to the activity's fragment manager under PHOTO_CROPPER_REQUEST_KEY. Arguments from
 * Companion.newInstance give the source path, an optional fixed aspect ratio and the cropper
 * shape. onViewCreated turns them into uCrop options and a target file with a random name in a
 * cache directory. The done button asks uCrop to crop, and uCrop reports back through this
 * fragment's loadingProgress and onCropFinish. Cancel, from the button or system back, posts
 * NAVIGATE_BACK_RESULT under the same key, and every exit pops the back stack.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.yalantis.ucrop.model.AspectRatio;

import kotlin.io.FilesKt;

import app.core.AppFont;
import app.core.DirectoryCache;
import app.core.ThemeColors;

import app.ui.databinding.ProgressPanelBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.UUID;

import kotlin.text.StringsKt;

import kotlin.Unit;

import res.LayoutIds;
import res.ViewIds;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

public final class PhotoCropFragment extends Fragment implements UCropFragmentCallback {

    public static final Companion FACTORY = new Companion(null);
    /**
     * Set in onViewCreated; loadingProgress throws if it runs before then.
     */
    private ProgressPanelBinding binding;
    /**
     * Set in onViewCreated; the done button throws if it is pressed before then.
     */
    private UCropFragment uCropFragment;

    /**
     * Enabled from creation; back posts the cancel result and then closes this fragment.
     */
    public final class CallbackImpl extends OnBackPressedCallback {
        public CallbackImpl() {
            super(true);
        }

        @Override
        public void handleOnBackPressed() {
            handleBackPress(PhotoCropFragment.this);
            closeFragment();
        }
    }

    public static final void handleBackPress(PhotoCropFragment fragment) {
        fragment.sendCancelResult();
    }

    /**
     * Cancel posts the back notice first and then pops, so the receiver learns of the cancel
     * before this fragment goes.
     */
    private static void onCancelClicked(PhotoCropFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.sendCancelResult();
        fragment.closeFragment();
    }

    private static void onDoneClicked(PhotoCropFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        UCropFragment uCropFragment = fragment.uCropFragment;
        if (uCropFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("uCropFragment");
            uCropFragment = null;
        }
        // Only starts the crop; the outcome arrives later through onCropFinish.
        uCropFragment.cropAndSaveImage();
    }

    /**
     * Uses the same fixed key as a successful crop, so the receiver tells them apart by whether
     * NAVIGATE_BACK_RESULT or PHOTO_CROPPER_RESULT is present.
     */
    private void sendCancelResult() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("NAVIGATE_BACK_RESULT", true);
        requireActivity().getSupportFragmentManager().setFragmentResult("PHOTO_CROPPER_REQUEST_KEY", bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Not attached here because the fragment manager attaches the returned view.
        return layoutInflater.inflate(LayoutIds.fragmentPhotoCropper, viewGroup, false);
    }

    /**
     * Writes -1 (unspecified) before the superclass call. Nothing happens without an activity.
     */
    @Override
    public void onPause() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        super.onPause();
    }

    /**
     * Writes 1 (portrait) after the superclass call. Nothing happens without an activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Pops the parent's child back stack when there is a parent, otherwise the activity's back
     * stack.
     */
    public final void closeFragment() {
        Fragment fragment = getParentFragment();
        Unit unit = null;
        if (fragment != null) {
            fragment.getChildFragmentManager().popBackStack();
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);

        // Kept in a field so that loadingProgress can later toggle the progress bar and the done
        // button.
        ProgressPanelBinding binding = ProgressPanelBinding.bind(view);
        binding.setLifecycleOwner(this);
        Intrinsics.checkNotNullExpressionValue(binding, "bind(view).apply {\n     \u2026CropperFragment\n        }");
        this.binding = binding;

        ThemeColors themeColors = ThemeColors.INSTANCE;

        binding.contentLayout.setBackgroundColor(themeColors.getTextColor());
        binding.titleText.setTextColor(themeColors.getPrimaryColor());
        binding.titleText.setTypeface(AppFont.getTypeface(requireContext()));
        binding.footerLayout.setBackgroundColor(themeColors.getTextColor());

        int primaryColor = themeColors.getPrimaryColor();
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        // Both icons are tinted with the primary color, drawn over their own shapes by SRC_IN.
        binding.imageView.setColorFilter(new PorterDuffColorFilter(primaryColor, mode));
        binding.posterView.setColorFilter(new PorterDuffColorFilter(themeColors.getPrimaryColor(), mode));

        // imageView acts as cancel and posterView as done.
        binding.imageView.setOnClickListener(view1 -> onCancelClicked(PhotoCropFragment.this, view1));
        binding.posterView.setOnClickListener(view2 -> onDoneClicked(PhotoCropFragment.this, view2));

        String source = requireArguments().getString("SOURCE");
        // SOURCE must be present, or this throws.
        Intrinsics.checkNotNull(source);
        File sourceFile = new File(source);

        // The text after the last dot of the file name, so "photo.PNG" gives "PNG", and a name
        // with no dot gives an empty string.
        String extension = FilesKt.getExtension(sourceFile);
        Uri sourceUri = Uri.fromFile(sourceFile);
        File cacheDir = DirectoryCache.getInstance(requireContext()).getDirectory(4);
        // A random UUID name means repeated crops of one file never overwrite each other. A value
        // from getExtension that is empty leaves the name ending in ".".
        String targetFileName = UUID.randomUUID().toString() + "." + extension;
        UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(new File(cacheDir, targetFileName)));

        // Example: 16 and 9 lock the crop to a ratio labelled "16:9", while a width or height of 0
        // allows free-form cropping with no ratio option.
        int aspectRatioWidth = requireArguments().getInt("aspectRatioWidth", 0);
        int aspectRatioHeight = requireArguments().getInt("aspectRatioHeight", 0);
        // Without both ratio parts the crop area is not locked to a ratio.
        boolean noAspectRatio = (aspectRatioWidth == 0 || aspectRatioHeight == 0);

        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(noAspectRatio);
        options.setActiveControlsWidgetColor(themeColors.getBackgroundColor());
        options.setRootViewBackgroundColor(themeColors.getTextColor());

        if (!noAspectRatio) {
            StringBuilder sb = new StringBuilder();
            sb.append(aspectRatioWidth);
            sb.append(':');
            sb.append(aspectRatioHeight);
            // The ratio is the only option offered, and the 0 selects it as the default.
            options.setAspectRatioOptions(0, new AspectRatio(sb.toString(), aspectRatioWidth, aspectRatioHeight));
        }

        // Only the exact value "circle" dims the area outside a circle; a missing shape reads as
        // "rectangle".
        if (Intrinsics.areEqual(requireArguments().getString("cropperShape", "rectangle"), "circle")) {
            options.setCircleDimmedLayer(true);
        }

        // PNG sources stay PNG, compared without regard to case; every other extension, including
        // none, is saved as JPEG.
        options.setCompressionFormat(StringsKt.equals("png", extension, true)
                ? Bitmap.CompressFormat.PNG
                : Bitmap.CompressFormat.JPEG);

        uCrop.withOptions(options);

        // The fragment is built from the extras of the intent that carries the options.
        Intent intent = uCrop.getIntent(requireContext());
        Bundle extras = intent.getExtras();
        UCropFragment uCropFragment = uCrop.getFragment(extras);
        Intrinsics.checkNotNullExpressionValue(uCropFragment, "uCrop.getFragment(uCrop.\u2026requireContext()).extras)");

        this.uCropFragment = uCropFragment;

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        int containerId = ViewIds.fragmentContainer;
        UCropFragment fragment = this.uCropFragment;
        if (fragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("uCropFragment");
            fragment = null;
        }
        // Added with a fixed tag into this fragment's child manager.
        transaction.add(containerId, fragment, "UCropFragment").commit();
    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        // Only a successful crop with an output Uri posts a result; failures and a null Uri close
        // without posting anything.
        if (result.mResultCode == Activity.RESULT_OK) {
            Uri uri = UCrop.getOutput(result.mResultData);
            if (uri != null) {
                Bundle bundle = new Bundle();
                // Echoes the caller's id; a missing MEDIA_ID gives 0.
                bundle.putInt("MEDIA_ID", requireArguments().getInt("MEDIA_ID"));
                bundle.putString("PHOTO_CROPPER_RESULT", uri.getPath());
                requireActivity().getSupportFragmentManager().setFragmentResult("PHOTO_CROPPER_REQUEST_KEY", bundle);
            }
        }
        // Closes in every case, whether or not a result was posted.
        closeFragment();
    }

    @Override
    public void loadingProgress(boolean isLoading) {
        // While uCrop works, the progress bar is shown and the done button hidden so it cannot be
        // pressed again; both flip back when loading ends.
        if (isLoading) {
            ProgressPanelBinding b0 = binding;
            if (b0 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                b0 = null;
            }
            b0.progressBar.setVisibility(View.VISIBLE);

            ProgressPanelBinding b1 = binding;
            if (b1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                b1 = null;
            }
            b1.posterView.setVisibility(View.GONE);
        } else {
            ProgressPanelBinding b0 = binding;
            if (b0 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                b0 = null;
            }
            b0.progressBar.setVisibility(View.GONE);

            ProgressPanelBinding b1 = binding;
            if (b1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                b1 = null;
            }
            b1.posterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered with this fragment as lifecycle owner, so the callback intercepts back
        // presses only while this fragment is started, and it is removed when the fragment is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new CallbackImpl());
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * source and cropperShape must be non-null, or the check throws. The id is stored as
         * MEDIA_ID and returned with a successful crop.
         */
        public PhotoCropFragment newInstance(int id, String source, int aspectRatioWidth, int aspectRatioHeight, String cropperShape) {
            Intrinsics.checkNotNullParameter(source, "source");
            Intrinsics.checkNotNullParameter(cropperShape, "cropperShape");
            Bundle bundle = new Bundle();
            bundle.putInt("MEDIA_ID", id);
            bundle.putString("SOURCE", source);
            bundle.putInt("aspectRatioWidth", aspectRatioWidth);
            bundle.putInt("aspectRatioHeight", aspectRatioHeight);
            bundle.putString("cropperShape", cropperShape);
            PhotoCropFragment fragment = new PhotoCropFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
