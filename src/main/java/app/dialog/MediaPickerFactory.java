/*
 * A capture step that hands photo and video taking to the camera app. createFragment packs the
 * isVideo flag into the arguments of a CaptureFragment. On its first creation that fragment makes
 * a new file and launches the matching camera contract with a FileProvider uri. When the answer
 * arrives it pops itself by TAG, then either posts the file to the static LiveData or deletes it.
 * The file path is kept in saved state, so a recreated fragment still knows which file the camera
 * wrote.
 */
package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;

import app.camera.CameraAction;
import app.core.AppUtils;
import app.core.OneShotValue;

/**
 * The picker's capture screen: it asks the camera app for a photo or a video written to a new file,
 * then closes and posts a {@link CameraAction} to {@link #cameraActions()}.
 */
public final class MediaPickerFactory {
    /**
     * close pops the back stack up to and including the entry with this name, so the fragment must
     * be added to the back stack under TAG.
     */
    public static final String TAG = "CameraCapture";

    /**
     * Static, so a posted action outlives the fragment that posted it. setValue is called from the
     * activity-result callback, which runs on the main thread.
     */
    private static final MutableLiveData<OneShotValue> ACTIONS = new MutableLiveData<>();

    private MediaPickerFactory() {}

    public static Fragment createFragment(boolean isVideo) {
        Bundle args = new Bundle();
        args.putBoolean("isVideo", isVideo);
        CaptureFragment fragment = new CaptureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** One value a capture; take() hands it out once. */
    public static LiveData<OneShotValue> cameraActions() {
        return ACTIONS;
    }

    public static final class CaptureFragment extends Fragment {
        /**
         * Both launchers are registered as fields, during construction, before the fragment is
         * created, which registerForActivityResult requires. Both report to onCaptured.
         */
        private final ActivityResultLauncher<Uri> takePicture =
                registerForActivityResult(new ActivityResultContracts.TakePicture(), this::onCaptured);
        private final ActivityResultLauncher<Uri> captureVideo =
                registerForActivityResult(new ActivityResultContracts.CaptureVideo(), this::onCaptured);
        private String path;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                // Recreated while the camera app runs: its answer is still to come.
                path = savedInstanceState.getString("path");
                // Returning early keeps the recreated fragment from making a second file and
                // launching the camera again.
                return;
            }
            Context context = requireContext();
            boolean isVideo = requireArguments().getBoolean("isVideo");
            // A null file means nothing can be captured, so the screen closes without posting
            // anything.
            File photo = AppUtils.createImageFile(context);
            if (photo == null) {
                close();
                return;
            }
            // A video goes beside the photo file under a derived name, for example IMG_123.jpg
            // becomes VID_123.mp4.
            File file = isVideo ? new File(photo.getParentFile(), photo.getName().replace("IMG_", "VID_").replace(".jpg", ".mp4")) : photo;
            path = file.getPath();
            try {
                // The authority is the package name plus ".fileprovider" and must match the app's
                // declared provider. A file outside the provider's paths throws
                // IllegalArgumentException, which closes the screen like a missing camera app.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                (isVideo ? captureVideo : takePicture).launch(uri);
            } catch (ActivityNotFoundException | IllegalArgumentException e) {
                e.printStackTrace();
                close();
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Keeps the file path across recreation for onCaptured.
            outState.putString("path", path);
        }

        private void onCaptured(Boolean captured) {
            // Closed first: the picker opens the editor on this action, above this screen's entry.
            close();
            File file = new File(path);
            // The result must be true and the file non-empty; a file that was never written has
            // length 0. Example: cancelling the camera gives false, and the empty file is deleted.
            if (Boolean.TRUE.equals(captured) && file.length() > 0) {
                boolean isVideo = requireArguments().getBoolean("isVideo");
                // A photo asks for cropping and a video asks for preview, never both.
                ACTIONS.setValue(new OneShotValue(new CameraAction(path, !isVideo, isVideo)));
            } else {
                file.delete();
            }
        }

        private void close() {
            getParentFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
