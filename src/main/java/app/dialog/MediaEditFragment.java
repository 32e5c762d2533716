/*
 * Shows one media item with a selection checkbox, a send button and edit buttons that open crop,
 * filter and painter screens, then applies their results. Arguments come from Factory and carry
 * either a media id or a file path; a file path is imported into the shared view model the first
 * time getMediaId runs. onViewCreated wires the screen in three steps, and the last may open the
 * cropper at once and registers the listeners that receive edited paths. Leaving by back press or
 * the done button marks the item selected, posts a back result and pops the back stack.
 */
package app.dialog;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.core.ThemeColors;
import app.imageloader.ImageFetcher;
import app.media.PhotoEntry;
import app.res.AnimIds;
import app.res.DrawableIds;
import app.res.ViewIds;
import app.ui.databinding.CheckBoxGridBinding;
import app.viewmodel.MediaEditViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.Squarely;

public final class MediaEditFragment extends Fragment {
    /**
     * Each of the four animations is loaded once, on first use, from the context the fragment has
     * at that moment, so first use has to happen while the fragment is attached.
     */
    private final Lazy fabClickStartAnim = LazyKt.lazy(new Function0<Animation>() {
        @Override
        public final Animation invoke() {
            return AnimationUtils.loadAnimation(MediaEditFragment.this.getContext(), AnimIds.fabClickStart);
        }
    });

    private final Lazy fabClickEndAnim = LazyKt.lazy(new Function0<Animation>() {
        @Override
        public final Animation invoke() {
            return AnimationUtils.loadAnimation(MediaEditFragment.this.getContext(), AnimIds.fabClickEnd);
        }
    });

    private final Lazy showItemStartAnim = LazyKt.lazy(new Function0<Animation>() {
        @Override
        public final Animation invoke() {
            return AnimationUtils.loadAnimation(MediaEditFragment.this.getContext(), AnimIds.showItemStart);
        }
    });

    private final Lazy showItemEndAnim = LazyKt.lazy(new Function0<Animation>() {
        @Override
        public final Animation invoke() {
            return AnimationUtils.loadAnimation(MediaEditFragment.this.getContext(), AnimIds.showItemEnd);
        }
    });

    /**
     * Built lazily, so one listener instance is shared by all three request keys each time they
     * are registered.
     */
    private final Lazy resultListener = LazyKt.lazy(new Function0<FragmentResultListener>() {
        @Override
        public final FragmentResultListener invoke() {
            return (requestKey, resultBundle) -> handleResult(MediaEditFragment.this, requestKey, resultBundle);
        }

        // Applies the results of the crop, paint and filter screens to the shown media.
        private final void handleResult(MediaEditFragment this$0, String requestKey, Bundle resultBundle) {
            // The switch narrows by the key's hash and then confirms with equals, since different
            // strings can share a hash; any other key reaches default and is ignored.
            switch (requestKey.hashCode()) {
                case 440445480:
                    if (!requestKey.equals("FILTER_REQUEST_KEY")) {
                        return;
                    }
                    // A missing result string means there is nothing to apply, so the view model
                    // is left unchanged.
                    String result = resultBundle.getString("FILTER_REQUEST_RESULT");
                    if (result == null) {
                        return;
                    }
                    int mediaId = resultBundle.getInt("MEDIA_ID");
                    // The path is updated for whichever media id the result names, but the picture
                    // is reloaded only when that id is the one shown here; otherwise break leaves
                    // the switch and the method ends.
                    this$0.getViewModel().updatePath(mediaId, result);
                    if (this$0.getMediaId() != mediaId) break;
                    this$0.refreshPhoto();
                    return;

                case 947778032:
                    if (!requestKey.equals("PHOTO_CROPPER_REQUEST_KEY")) return;
                    boolean navigateBack = resultBundle.getBoolean("NAVIGATE_BACK_RESULT");
                    // A back result from the cropper closes this screen too, but only when
                    // showCropperIfNeeded opened the cropper and no crop result has been applied
                    // yet. In edit mode an extra back result is posted before submitSelection
                    // posts its own.
                    if (navigateBack && this$0.cropperRequested && !this$0.cropChanged) {
                        if (this$0.isEditMode()) this$0.sendBackResult();
                        this$0.submitSelection();
                    }
                    String cropResult = resultBundle.getString("PHOTO_CROPPER_RESULT");
                    if (cropResult != null) {
                        int cropMediaId = resultBundle.getInt("MEDIA_ID");
                        this$0.getViewModel().updatePath(cropMediaId, cropResult);
                        if (this$0.getMediaId() == cropMediaId) this$0.refreshPhoto();
                        // cropChanged stays true for the rest of the fragment's life, so later
                        // back results from the cropper no longer close this screen.
                        this$0.cropChanged = true;
                    }
                    return;

                case 1556323822:
                    if (!requestKey.equals("PHOTO_PAINTER_REQUEST_KEY")) return;
                    String result2 = resultBundle.getString("PHOTO_PAINTER_RESULT");
                    if (result2 == null) {
                        return;
                    }
                    int mediaId2 = resultBundle.getInt("MEDIA_ID");
                    this$0.getViewModel().updatePath(mediaId2, result2);
                    if (this$0.getMediaId() != mediaId2) break;
                    this$0.refreshPhoto();
                    return;

                default:
                    return;
            }
        }
    });

    /**
     * Starts true to match the buttons shown on first layout; only the toggle button flips it.
     */
    private boolean itemsVisible = true;
    /**
     * Set only when the cropper has been opened automatically. The flag lives on the fragment
     * instance, not the view, so it survives view recreation and stops the cropper from opening
     * again.
     */
    private boolean cropperRequested;
    private boolean cropChanged;
    /**
     * Both lazies are assigned in the instance initializer at the end of the class.
     */
    private final Lazy viewModel;
    private final Lazy mediaId;
    /**
     * Set in onCreateView and read by every setup method, so none of them may run before the view
     * exists.
     */
    private CheckBoxGridBinding binding;

    /**
     * Builds the argument bundles.
     */
    public static final class Factory {
        private Factory() {

        }

        // Fills in the default arguments selected by the bit mask.
        public static MediaEditFragment createForMedia$default(Factory factory, int mediaId, int aspectRatioWidth, int aspectRatioHeight, String cropperShape, int maxCount, boolean isSelected, int mask, Object marker) {
            // Each mask bit swaps one argument for its default: 0x2 width 0, 0x4 height 0, 0x8
            // shape "rectangle", 0x10 maxCount 1, 0x20 isSelected false. For example, mask 0x18
            // keeps the given ratios but uses "rectangle" and 1. Bit 0x1 is not checked, so
            // mediaId is always used as given.
            return factory.createForMedia(mediaId, (mask & 2) != 0 ? 0 : aspectRatioWidth, (mask & 4) != 0 ? 0 : aspectRatioHeight,
                    (mask & 8) != 0 ? "rectangle" : cropperShape, (mask & 0x10) != 0 ? 1 : maxCount, (mask & 0x20) == 0 ? isSelected : false);
        }

        // Fills in the default arguments selected by the bit mask.
        public static MediaEditFragment createForFile$default(Factory factory, String filePath, int aspectRatioWidth, int aspectRatioHeight, String cropperShape, int maxCount, boolean isEditMode, boolean isSelected, int mask, Object marker) {
            // Same scheme, with 0x20 resetting isEditMode and 0x40 resetting isSelected to false;
            // filePath is always used as given.
            return factory.createForFile(filePath, (mask & 2) != 0 ? 0 : aspectRatioWidth, (mask & 4) != 0 ? 0 : aspectRatioHeight,
                    (mask & 8) != 0 ? "rectangle" : cropperShape, (mask & 0x10) != 0 ? 1 : maxCount,
                    (mask & 0x20) != 0 ? false : isEditMode, (mask & 0x40) == 0 ? isSelected : false);
        }

        /**
         * The keys written here are the ones the fragment reads back through requireArguments(). A
         * zero width or height keeps the cropper from opening automatically.
         */
        public final MediaEditFragment createForMedia(int mediaId, int aspectRatioWidth, int aspectRatioHeight, String cropperShape, int maxCount, boolean isSelected) {
            Bundle args = new Bundle();
            args.putInt("MEDIA_ID", mediaId);
            args.putBoolean("IS_SELECTED", isSelected);
            args.putInt("aspectRatioWidth", aspectRatioWidth);
            args.putInt("aspectRatioHeight", aspectRatioHeight);
            args.putString("cropperShape", cropperShape);
            args.putInt("maxCount", maxCount);
            MediaEditFragment fragment = new MediaEditFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public final MediaEditFragment createForFile(String filePath, int aspectRatioWidth, int aspectRatioHeight, String cropperShape, int maxCount, boolean isEditMode, boolean isSelected) {
            Bundle args = new Bundle();
            // No MEDIA_ID is stored on this path; the id comes from importing FILE_PATH when
            // getMediaId is first called.
            args.putString("FILE_PATH", filePath);
            args.putBoolean("IS_ROOT", true);
            args.putInt("aspectRatioWidth", aspectRatioWidth);
            args.putInt("aspectRatioHeight", aspectRatioHeight);
            args.putString("cropperShape", cropperShape);
            args.putInt("maxCount", maxCount);
            args.putBoolean("IS_EDIT_MODE", isEditMode);
            args.putBoolean("IS_SELECTED", isSelected);
            MediaEditFragment fragment = new MediaEditFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Pops from the same manager that showFragment reaches through getParentFragmentManager: the
     * parent's child manager when nested, otherwise the activity's.
     */
    private final void popBackOrFinish() {
        Fragment parent = this.getParentFragment();
        if (parent != null) {
            parent.getChildFragmentManager().popBackStack();
        } else {
            this.requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private final void showFragment(Fragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        // Replacing the container removes this fragment's view. Adding the transaction to the back
        // stack under the class name lets a later pop restore this screen, which then runs
        // onViewCreated again.
        this.getParentFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, fragment, tag).addToBackStack(tag).commit();
    }

    private final void submitSelection() {
        CheckBoxGridBinding checkBinding = this.binding;
        // Leaving always ends with the item selected. It is marked only if the checkbox is not yet
        // checked, so an item that is already selected is not touched.
        if (!checkBinding.checkBox.getCheckedCustomNumericalCheckBox()) {
            this.getViewModel().setSelected(this.getMediaId(), true);
        }
        this.sendBackResult();
        this.popBackOrFinish();
    }

    private final void bindCloseHandlers() {
        // The callback is tied to the view lifecycle, so it is removed when the view is destroyed
        // and added again on each recreation rather than piling up.
        this.requireActivity().getOnBackPressedDispatcher().addCallback(this.getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                MediaEditFragment.this.submitSelection();
            }
        });
        CheckBoxGridBinding checkBinding = this.binding;
        checkBinding.leftIcon.setOnClickListener(view -> onDoneClicked(MediaEditFragment.this, view));
    }

    private static final void onDoneClicked(MediaEditFragment this$0, View view) {
        this$0.submitSelection();
    }

    private final void setupCropButton() {
        CheckBoxGridBinding checkBinding = this.binding;
        checkBinding.leftSquarely.setOnClickListener(view -> onCropClicked(MediaEditFragment.this, view));
    }

    private static final void onCropClicked(MediaEditFragment this$0, View view) {
        // When the view model has no entry for the id, the file path argument, if any, is imported
        // again so that a path exists before the editor opens. With no entry and no path, the
        // click does nothing.
        if (this$0.getMediaPath() == null) {
            String path = this$0.requireArguments().getString("FILE_PATH");
            if (path != null) {
                MediaEditViewModel viewModel = this$0.getViewModel();
                Context context = this$0.requireContext();
                viewModel.importFile(context, path, false);
            }
        }
        String mediaPath = this$0.getMediaPath();
        if (mediaPath != null) {
            BaseBundle args = this$0.requireArguments();
            int widthAspectRatio = args.getInt("aspectRatioWidth", 0);
            int heightAspectRatio = args.getInt("aspectRatioHeight", 0);
            String cropperShape = args.getString("cropperShape", "rectangle");
            // The cropper gets the same ratios and shape as the automatic crop; the shape defaults
            // to "rectangle".
            PhotoCropFragment photoCropFragment = PhotoCropFragment.FACTORY
                    .newInstance(this$0.getMediaId(), mediaPath, widthAspectRatio, heightAspectRatio, cropperShape);
            this$0.showFragment(photoCropFragment);
        }
    }

    private final void setupPaintButton() {
        CheckBoxGridBinding checkBinding = this.binding;
        // The center button goes through onPaintClicked, which opens PhotoFilterFragment.
        checkBinding.centerSquarely.setOnClickListener(view -> onPaintClicked(MediaEditFragment.this, view));
    }

    private static final void onPaintClicked(MediaEditFragment this$0, View view) {
        if (this$0.getMediaPath() == null) {
            String path = this$0.requireArguments().getString("FILE_PATH");
            if (path != null) {
                MediaEditViewModel viewModel = this$0.getViewModel();
                Context context = this$0.requireContext();
                viewModel.importFile(context, path, false);
            }
        }
        String mediaPath = this$0.getMediaPath();
        if (mediaPath != null) {
            // Opens PhotoFilterFragment with the current id and path; its result comes back under
            // FILTER_REQUEST_KEY.
            Fragment photoFilterFragment = PhotoFilterFragment.Companion.newInstance(this$0.getMediaId(), mediaPath);
            this$0.showFragment(photoFilterFragment);
        }
    }

    private final void registerResultListeners() {
        for (String key : CollectionsKt.listOf(
                "PHOTO_PAINTER_REQUEST_KEY",
                "FILTER_REQUEST_KEY",
                "PHOTO_CROPPER_REQUEST_KEY")) {
            // Listeners are set on the activity's manager with this fragment as lifecycle owner.
            // Setting one again for the same key replaces the earlier one, so repeated view
            // creation does not stack duplicates.
            this.requireActivity().getSupportFragmentManager().setFragmentResultListener(key, this, this.getResultListener());
        }
    }

    private final void setupViews() {
        // Runs before the handlers are bound and returns early once the cropper has been opened
        // automatically.
        this.showCropperIfNeeded();
        this.bindCloseHandlers();
        this.setupFilterButton();
        this.setupPaintButton();
        this.setupCropButton();
        this.registerResultListeners();
    }

    private final void setupFilterButton() {
        CheckBoxGridBinding checkBinding = this.binding;
        // The bottom button goes through onFilterClicked, which opens PhotoPainterFragment.
        checkBinding.bottomSquarely.setOnClickListener(view -> onFilterClicked(MediaEditFragment.this, view));
    }

    private static final void onFilterClicked(MediaEditFragment this$0, View view) {
        if (this$0.getMediaPath() == null) {
            String path = this$0.requireArguments().getString("FILE_PATH");
            if (path != null) {
                MediaEditViewModel viewModel = this$0.getViewModel();
                Context context = this$0.requireContext();
                viewModel.importFile(context, path, false);
            }
        }
        String mediaPath = this$0.getMediaPath();
        if (mediaPath != null) {
            Fragment photoPainterFragment = PhotoPainterFragment.Companion.newInstance(this$0.getMediaId(), mediaPath);
            this$0.showFragment(photoPainterFragment);
        }
    }

    private final void sendBackResult() {
        Bundle result = new Bundle();
        result.putBoolean("NAVIGATE_BACK_RESULT", true);
        // Posted on the activity's manager under REQUEST_BACK_KEY for whichever screen listens
        // there.
        this.requireActivity().getSupportFragmentManager().setFragmentResult("REQUEST_BACK_KEY", result);
    }

    private final void sendSendResult() {
        Bundle result = new Bundle();
        result.putBoolean("REQUEST_SEND_CLICKED", true);
        this.requireActivity().getSupportFragmentManager().setFragmentResult("REQUEST_SEND_KEY", result);
        this.popBackOrFinish();
    }

    private final void setupSelectionBox() {
        int maxCount = this.requireArguments().getInt("maxCount", 1);
        CheckBoxGridBinding checkBinding = this.binding;
        // With a single allowed item, or in edit mode, there is nothing to count, so the checkbox
        // is removed from layout (GONE) and no observers are attached.
        if (maxCount == 1 || this.isEditMode()) {
            checkBinding.checkBox.setVisibility(View.GONE);
            return;
        }

        // Both observers use the view lifecycle owner, so they stop when the view is destroyed and
        // are attached again with the new view.
        LiveData selected = this.getViewModel().selectedState(this.getMediaId());
        LifecycleOwner owner = this.getViewLifecycleOwner();
        selected.observe(owner, new FunctionObserver(new Function1() {
            public final void update(Boolean isSelected) {
                CheckBoxGridBinding checkBinding = MediaEditFragment.this.binding;
                // A null state is shown as unchecked.
                checkBinding.checkBox.setCheckedCustomNumericalCheckBox(isSelected == null ? false : isSelected);
            }
            @Override
            public Object invoke(Object p) {
                update((Boolean) p);
                return Unit.INSTANCE;
            }
        }));

        LiveData selectionCount = this.getViewModel().selectionCount(this.getMediaId());
        LifecycleOwner owner2 = this.getViewLifecycleOwner();
        selectionCount.observe(owner2, new FunctionObserver(new Function1() {
            public final void update(Integer count) {
                // A null count leaves the shown number unchanged.
                if (count == null) return;
                CheckBoxGridBinding checkBinding = MediaEditFragment.this.binding;
                checkBinding.checkBox.setNumberCustomNumericalCheckBox(count);
            }
            @Override
            public Object invoke(Object count) {
                update((Integer) count);
                return Unit.INSTANCE;
            }
        }));

        checkBinding.checkBox.setOnClickListener(view -> onSelectionClicked(this, view));
    }

    private static final void onSelectionClicked(MediaEditFragment this$0, View view) {
        // Toggling needs the full entry, so the click is ignored if the id is no longer in the
        // view model.
        PhotoEntry photo = this$0.getViewModel().findEntry(this$0.getMediaId());
        if (photo != null) {
            this$0.getViewModel().toggleSelection(photo);
        }
    }

    private final void setupBottomButtons() {
        this.tintButtons();
        this.updateButtonVisibility();
        CheckBoxGridBinding checkBinding = this.binding;
        checkBinding.rightSquarely.setOnClickListener(view -> onToggleVisibility(MediaEditFragment.this, view));
    }

    private static final void onToggleVisibility(MediaEditFragment this$0, View view) {
        // Flipped first because both following calls read itemsVisible to decide between showing
        // and hiding.
        this$0.itemsVisible = !this$0.itemsVisible;
        this$0.updateButtonVisibility();
        this$0.animateButtons();
    }

    private final void applySelectedState() {
        // select is called only when the argument is true, so a false flag never deselects an
        // item.
        if (this.requireArguments().getBoolean("IS_SELECTED", false)) {
            this.getViewModel().select(this.getMediaId());
        }
    }

    private final void refreshPhoto() {
        PhotoEntry photo = this.getViewModel().findEntry(this.getMediaId());
        if (photo != null) {
            ImageFetcher imageFetcher = ImageFetcher.INSTANCE;
            ImageFetcher.RequestBuilder.Companion builderFactory = ImageFetcher.RequestBuilder.Companion;
            Context context = this.requireContext();
            CheckBoxGridBinding checkBinding = this.binding;
            CustomImageView target = checkBinding.rightIcon;
            // Loads the entry's current path into rightIcon and shows the placeholder until the
            // image arrives. This is how edited results become visible after updatePath.
            imageFetcher.preload(builderFactory.asDrawableInto(context, target).loadUrl(photo.getPath())
                    .placeholder(DrawableIds.imagePlaceholder).clear().build());
        }
    }

    private final void setupSendButton() {
        CheckBoxGridBinding checkBinding = this.binding;
        Squarely footer = checkBinding.footerSquarely;
        footer.setBackgroundTintSquarely(ThemeColors.INSTANCE.getBackgroundColor());
        footer.setOnClickListener(view -> onSendClicked(MediaEditFragment.this, view));
    }

    private static final void onSendClicked(MediaEditFragment this$0, View view) {
        // Sending makes sure the item is selected, then posts the send result and closes the
        // screen.
        if (!this$0.getViewModel().isSelected(this$0.getMediaId())) {
            this$0.getViewModel().select(this$0.getMediaId());
        }
        this$0.sendSendResult();
    }

    private final void initViews() {
        // setupBottomButtons runs before hideButtonsIfDone, so the GIF check can override the
        // visibility just set.
        this.setupSelectionBox();
        this.setupSendButton();
        this.refreshPhoto();
        this.setupBottomButtons();
        this.hideButtonsIfDone();
    }

    private final void animateButtons() {
        View target;
        Animation anim;
        // Shown buttons start their enter animation and become clickable. Hidden ones are made
        // unclickable before the exit animation, so they cannot be tapped while fading. The toggle
        // button gets the matching fab start or end animation.
        if (this.itemsVisible) {
            this.forEachButton(new Function1() {
                public final void apply(View button) {
                    button.startAnimation(MediaEditFragment.this.getShowItemStartAnim());
                    button.setClickable(true);
                }
                @Override
                public Object invoke(Object p) {
                    apply((View) p);
                    return Unit.INSTANCE;
                }
            });
            CheckBoxGridBinding checkBinding = this.binding;
            target = checkBinding.rightSquarely;
            anim = this.getFabClickStartAnim();
        } else {
            this.forEachButton(new Function1() {
                public final void apply(View button) {
                    button.setClickable(false);
                    button.startAnimation(MediaEditFragment.this.getShowItemEndAnim());
                }
                @Override
                public Object invoke(Object p) {
                    apply((View) p);
                    return Unit.INSTANCE;
                }
            });
            CheckBoxGridBinding checkBinding = this.binding;
            target = checkBinding.rightSquarely;
            anim = this.getFabClickEndAnim();
        }
        target.startAnimation(anim);
    }

    private final void applyInitialSelection() {
        this.applySelectedState();
    }

    private final void forEachButton(Function1 action) {
        CheckBoxGridBinding checkBinding = this.binding;
        // Only the left, center and bottom buttons are included; the toggle button stays outside
        // so it remains usable to bring them back.
        for (Squarely button : CollectionsKt.listOf(
                checkBinding.leftSquarely,
                checkBinding.centerSquarely,
                checkBinding.bottomSquarely)) {
            action.invoke((View) button);
        }
    }

    private final int getMediaId() {
        // The lazy runs once per fragment instance, so a file path is imported at most once
        // through this getter.
        return ((Number) this.mediaId.getValue()).intValue();
    }

    private final String getMediaPath() {
        // Returns null when the view model has no entry for the id; callers use that to decide
        // whether to import the file.
        PhotoEntry photo = this.getViewModel().findEntry(this.getMediaId());
        return photo != null ? photo.getPath() : null;
    }

    private final Animation getFabClickEndAnim() {
        return (Animation) this.fabClickEndAnim.getValue();
    }

    private final Animation getFabClickStartAnim() {
        return (Animation) this.fabClickStartAnim.getValue();
    }

    private final FragmentResultListener getResultListener() {
        return (FragmentResultListener) this.resultListener.getValue();
    }

    private final Animation getShowItemEndAnim() {
        return (Animation) this.showItemEndAnim.getValue();
    }

    private final Animation getShowItemStartAnim() {
        return (Animation) this.showItemStartAnim.getValue();
    }

    private final MediaEditViewModel getViewModel() {
        return (MediaEditViewModel) this.viewModel.getValue();
    }

    private final void tintButtons() {
        CheckBoxGridBinding checkBinding = this.binding;
        for (Squarely btn : CollectionsKt.listOf(
                checkBinding.centerSquarely,
                checkBinding.leftSquarely,
                checkBinding.bottomSquarely,
                checkBinding.rightSquarely)) {
            // Colors are inverted against the theme: button backgrounds take the text color and
            // icons take the background color.
            ThemeColors themes = ThemeColors.INSTANCE;
            btn.setBackgroundTintSquarely(themes.getTextColor());
            btn.setIconTintSquarely(themes.getBackgroundColor());
        }
    }

    private final void updateButtonVisibility() {
        this.forEachButton(new Function1() {
            public final void apply(View button) {
                // INVISIBLE keeps the buttons' layout space, so the rest of the screen does not
                // shift when they are toggled.
                button.setVisibility(
                        MediaEditFragment.this.itemsVisible ? View.VISIBLE : View.INVISIBLE);
            }
            @Override
            public Object invoke(Object p) {
                apply((View) p);
                return Unit.INSTANCE;
            }
        });
    }

    private final void showCropperIfNeeded() {
        BaseBundle args = this.requireArguments();
        int widthRatio = args.getInt("aspectRatioWidth", 0);
        int heightRatio = args.getInt("aspectRatioHeight", 0);
        int maxCount = args.getInt("maxCount", 1);
        // The cropper opens automatically only for a nonzero ratio with single selection, and only
        // once. For example, width 1, height 1 and maxCount 1 open it, while width 0 or maxCount 3
        // skip it.
        if (widthRatio == 0 || heightRatio == 0 || maxCount != 1 || cropperRequested) return;
        if (this.getMediaPath() == null) {
            String path = this.requireArguments().getString("FILE_PATH");
            if (path != null) {
                MediaEditViewModel viewModel = this.getViewModel();
                Context context = this.requireContext();
                viewModel.importFile(context, path, false);
            }
        }
        String cropperShape = args.getString("cropperShape", "rectangle");
        String mediaPath = this.getMediaPath();
        if (mediaPath != null) {
            PhotoCropFragment cropFragment = PhotoCropFragment.FACTORY
                    .newInstance(this.getMediaId(), mediaPath, widthRatio, heightRatio, cropperShape);
            // Set before the transaction so this guard holds when the view is recreated after the
            // cropper closes.
            cropperRequested = true;
            this.showFragment(cropFragment);
        }
    }

    private final void hideButtonsIfDone() {
        PhotoEntry photo = this.getViewModel().findEntry(this.getMediaId());
        // For a GIF entry, all four edit and toggle buttons are removed from layout.
        if (photo != null && photo.isGif()) {
            CheckBoxGridBinding checkBinding = this.binding;
            for (Squarely button : CollectionsKt.listOf(
                    checkBinding.leftSquarely,
                    checkBinding.centerSquarely,
                    checkBinding.bottomSquarely,
                    checkBinding.rightSquarely)) {
                button.setVisibility(View.GONE);
            }
        }
    }

    private final boolean isEditMode() {
        // Reads false when the key is absent, as with arguments from createForMedia.
        return this.requireArguments().getBoolean("IS_EDIT_MODE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        CheckBoxGridBinding checkBinding = CheckBoxGridBinding.inflate(inflater, container, false);
        this.binding = checkBinding;
        ConstraintLayout layout = checkBinding.rootLayout;
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs the selection observers and buttons in place, then the IS_SELECTED flag
        // is applied. setupViews comes last and may immediately replace this screen with the
        // cropper.
        this.initViews();
        this.applyInitialSelection();
        this.setupViews();
    }

    public static final MediaEditFragment.Factory factory;

    static {
        // One shared Factory, reached as MediaEditFragment.factory.
        factory = new MediaEditFragment.Factory();
    }

    public MediaEditFragment() {
    }

    {
        // The owner resolves to this fragment, so the view model is kept in the fragment's own
        // store. NONE mode does no locking, so the lazy must be read from one thread only.
        Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelOwnerProvider(new FragmentHolder(this)));
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MediaEditViewModel.class),
                new ViewModelStoreProvider(ownerLazy),
                new CreationExtrasProvider(null, ownerLazy),
                new ViewModelFactoryProvider(this, ownerLazy));

        // With FILE_PATH present, the id is whatever importFile returns for that file; otherwise
        // it is MEDIA_ID, which reads 0 when absent.
        this.mediaId = LazyKt.lazy(new Function0<Integer>() {
            @Override
            public final Integer invoke() {
                int id;
                if (MediaEditFragment.this.requireArguments().containsKey("FILE_PATH")) {
                    MediaEditViewModel viewModel = MediaEditFragment.this.getViewModel();
                    Context context = MediaEditFragment.this.requireContext();
                    String filePath = MediaEditFragment.this.requireArguments().getString("FILE_PATH");
                    // Throws if the key exists but holds null, rather than importing a null path.
                    Intrinsics.checkNotNull(filePath);
                    id = viewModel.importFile(context, filePath, false);
                } else {
                    id = MediaEditFragment.this.requireArguments().getInt("MEDIA_ID");
                }
                return id;
            }
        });
    }

}
