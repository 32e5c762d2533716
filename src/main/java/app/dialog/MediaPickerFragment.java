/*
 * Shows a media grid with an album dropdown and opens a cropper, a video editor or a camera screen
 * as child fragments. It then reports the selection back to the screen that created it. The
 * arguments set by Factory.newInstance decide which screens open and which result key is used.
 * Every child screen replaces the same container and is pushed on the child back stack; while one
 * is open, grid taps are ignored. When the stack empties, the media is reloaded unless the view
 * model is busy. Results go through the activity's fragment manager under the caller's request
 * code, either at once or, for images, once the view model's status reaches "finish".
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.CameraAction;
import app.core.AppFont;
import app.core.AppUtils;
import app.core.OneShotValue;
import app.core.ThemeColors;
import decoration.GridSpacingDecoration;
import app.media.PhotoEntry;
import app.media2.DropdownAdapter;
import app.media2.MediaAdapter;
import app.media2.MediaViewModel;
import app.permission.StorageHelper;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.theme.ThemeMode;
import app.ui.databinding.MainScreenBinding;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import app.function.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import drawable.DrawableBuilder;

import org.cyvoza.mediamanager.ui.layoutmanager.LTRGridLayoutManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;

public final class MediaPickerFragment extends Fragment {
    /**
     * Set in onViewCreated; the grid, the dropdown, the observers and the back handling all read
     * it, so they depend on the view having been created.
     */
    private MainScreenBinding binding;
    private MediaAdapter mediaAdapter;
    /**
     * Bottom sheet behavior of the send container. It is expanded while the view model reports
     * that the selection can be saved and hidden otherwise.
     */
    private BottomSheetBehavior attachmentSendContainer;
    /**
     * The most recent loading dialog, dismissed on the "finish" status; null until the first
     * "loading" status arrives.
     */
    private Dialog loadingDialog;
    /**
     * Resolved on the first getViewModel call, which onCreate makes through setFilter; after that
     * the Lazy returns the cached instance.
     */
    private final Lazy viewModel;

    /**
     * True while the child back stack has no entries. onBackStackChanged keeps it current, and the
     * grid callbacks act only while it is true.
     */
    private boolean isBackStackEmpty = true;
    /**
     * The previous spacing decoration, kept so setupGrid can remove it before adding one for the
     * new span count; otherwise each rebuild would stack another decoration.
     */
    private RecyclerView.ItemDecoration gridDecoration;

    /**
     * Companion factory; the marker constructor only delegates to the private one.
     */
    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {}

        /**
         * Packs the options into arguments under the keys the getters read. mediaType "video"
         * selects the video camera screen, "image" selects the convert-then-return send path, and
         * requestCode becomes the key for every fragment result.
         */
        public final MediaPickerFragment newInstance(int aspectRatioWidth, int aspectRatioHeight,
                                                    String cropperShape,
                                                    int maxCount,
                                                    String mediaType,
                                                    String requestCode) {
            Intrinsics.checkNotNullParameter(cropperShape, "cropperShape");
            Intrinsics.checkNotNullParameter(mediaType, "mediaType");
            Intrinsics.checkNotNullParameter(requestCode, "requestCode");

            Bundle args = new Bundle();
            args.putInt("aspectRatioWidth", aspectRatioWidth);
            args.putInt("aspectRatioHeight", aspectRatioHeight);
            args.putString("cropperShape", cropperShape);
            args.putInt("maxCount", maxCount);
            args.putString("mediaType", mediaType);
            args.putString("REQUEST_CODE", requestCode);
            MediaPickerFragment fragment = new MediaPickerFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static final MediaPickerFragment.Factory Companion = new MediaPickerFragment.Factory((DefaultConstructorMarker)null);

    /**
     * Builds the view model lazily with this fragment as the store owner, because
     * ParentFragmentGetter returns the fragment it is given. The owner Lazy is shared, so the
     * store, the default extras and the factory all come from the same object. NONE mode takes no
     * lock, so the Lazy must only be read from one thread.
     */
    public MediaPickerFragment() {
        ParentFragmentGetter ownerProducer = new ParentFragmentGetter(this);
        Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new StoreOwnerGetter(ownerProducer));
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(MediaViewModel.class),
                new ViewModelStoreGetter(owner),
                new CreationExtrasGetter(null, owner),
                new FactoryGetter(this, owner));
    }

    /**
     * Sends the navigate-back result before popping, so the caller is told even though this
     * fragment leaves.
     */
    private static final void onCloseClicked(MediaPickerFragment fragment, View it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.sendBackResult();
        fragment.navigateBack();
    }

    private final void showMediaPicker() {
        // True only for the exact string "video"; any other media type opens the non-video
        // variant.
        boolean isVideo = Intrinsics.areEqual(getMediaType(), "video");
        getChildFragmentManager()
            .beginTransaction()
            .replace(ViewIds.fragmentContainer, MediaPickerFactory.createFragment(isVideo), MediaPickerFactory.TAG)
            .addToBackStack(MediaPickerFactory.TAG)
            .commit();

        // Cleared so that popping this screen lets onBackStackChanged reload the media.
        this.getViewModel()
            .setBusy(false);
    }

    /**
     * mediaId is the media id handed over by onMediaClick. Missing aspect values fall back to
     * 0 and a missing shape to "rectangle".
     */
    private final void openCropper(int mediaId) {
        // The simple class name serves as both the fragment tag and the back stack entry name.
        String CROPPER_TAG = MediaEditFragment.class.getSimpleName();
        Bundle args = this.requireArguments();
        Intrinsics.checkNotNullExpressionValue(args, "requireArguments()");
        int aspectRatioWidth = args.getInt("aspectRatioWidth", 0);
        int aspectRatioHeight = args.getInt("aspectRatioHeight", 0);
        String cropperShape = args.getString("cropperShape", "rectangle");
        this.getChildFragmentManager()
            .beginTransaction()
            .replace(
                    ViewIds.fragmentContainer,
                    MediaEditFragment.factory.createForMedia(
                        mediaId,
                        aspectRatioWidth,
                        aspectRatioHeight,
                        cropperShape,
                        this.getMaxCount(),
                        false)
                    , CROPPER_TAG)
            .addToBackStack(CROPPER_TAG)
            .commit();
        // Busy makes onBackStackChanged skip the reload when the cropper is popped.
        this.getViewModel()
                .setBusy(true);
    }

    /**
     * Opens the cropper for a captured file path instead of a media id. Unlike openCropper it
     * leaves busy unchanged, so whether popping reloads depends on the last setBusy call.
     */
    private final void openCropperForPath(final String path) {
        String CROPPER_TAG = MediaEditFragment.class.getSimpleName();
        Bundle args = this.requireArguments();
        Intrinsics.checkNotNullExpressionValue(args, "requireArguments()");
        int aspectRatioWidth = args.getInt("aspectRatioWidth", 0);
        int aspectRatioHeight = args.getInt("aspectRatioHeight", 0);
        String cropperShape = args.getString("cropperShape", "rectangle");

        getChildFragmentManager()
            .beginTransaction()
            .replace(ViewIds.fragmentContainer,
                    MediaEditFragment.factory.createForFile(
                            path,
                            aspectRatioWidth,
                            aspectRatioHeight,
                            cropperShape,
                        getMaxCount(),
                        false,
                        false
                )

            , CROPPER_TAG)
            .addToBackStack(CROPPER_TAG)
            .commit();
    }

    /**
     * Opens VideoEditorFragment for a file path. Busy is not changed.
     */
    private final void openVideoEditorForPath(String path) {
        String VIDEO_EDITOR_TAG = VideoEditorFragment.class.getSimpleName();

        getChildFragmentManager().beginTransaction()
        .replace(ViewIds.fragmentContainer,
                VideoEditorFragment.newInstanceByPath(
                        path,
                        this.getMaxCount(),
                        false,
                        false
                )

        , VIDEO_EDITOR_TAG).addToBackStack(VIDEO_EDITOR_TAG).commit();
    }

    /**
     * Unlike openVideoEditorForPath, this sets busy, so returning from the editor skips the reload.
     */
    private final void openVideoEditor(PhotoEntry entry) {
        String VIDEO_EDITOR_TAG = VideoEditorFragment.class.getSimpleName();

        // entry supplies the media id; the caller has already dropped null entries.
        this.getChildFragmentManager()
        .beginTransaction()
        .replace(ViewIds.fragmentContainer,
                VideoEditorFragment.newInstanceByMediaId(
                    entry.getMediaId(),
                    this.getMaxCount(),
                    false)
        , VIDEO_EDITOR_TAG).addToBackStack(VIDEO_EDITOR_TAG).commit();
        this.getViewModel()
            .setBusy(true);
    }

    /**
     * Called from onViewCreated and after configuration changes; AppUtils.screenSize must already hold the
     * current size.
     */
    private final void setupGrid() {
        int screenWidth = AppUtils.screenSize.x;
        Context context = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        // The integer division floors: if dpToPx gives 360 for the cell width, a 1080 px wide
        // screen gets 3 columns and a 1000 px screen gets 2.
        int spanCount = screenWidth / AppUtils.dpToPx(MediaAdapter.builder.getCellWidth(context));
        binding.recyclerView
                .setLayoutManager(new LTRGridLayoutManager(this.requireContext(), spanCount));

        // Null only on the first call, when no decoration has been added yet.
        if (gridDecoration != null) {
            binding.recyclerView
                    .removeItemDecoration(gridDecoration);
        }

        gridDecoration = new GridSpacingDecoration(spanCount, 4, false);

        binding.recyclerView.addItemDecoration(gridDecoration);
        // Keeps the list at least one screen tall.
        binding.recyclerView
                .setMinimumHeight(AppUtils.screenSize.y);
    }

    /**
     * Nothing is sent without a request code, but the callers still pop afterwards.
     */
    private final void sendBackResult() {
        String requestCode = this.requireArguments().getString("REQUEST_CODE");
        if (requestCode != null) {
            Bundle resultBundle = new Bundle();
            resultBundle.putBoolean("NAVIGATE_BACK_RESULT", true);
            this.requireActivity()
            .getSupportFragmentManager()
            .setFragmentResult(requestCode, resultBundle);
        }
    }

    /**
     * Listens on the activity's fragment manager so another screen can trigger sending. The
     * listener is bound to this fragment's lifecycle, and a later onViewCreated replaces it for
     * the same key.
     */
    private final void listenForSendRequest() {
        this.requireActivity()
        .getSupportFragmentManager()
        .setFragmentResultListener("REQUEST_SEND_KEY",
                this,
                (requestKey, bundle) -> {
                    Intrinsics.checkNotNullParameter(requestKey, "requestKey");
                    Intrinsics.checkNotNullParameter(bundle, "bundle");
                    // Needs both the matching key and a true REQUEST_SEND_CLICKED flag; the branch
                    // then does the same as onSendClicked.
                    if (Intrinsics.areEqual(requestKey, "REQUEST_SEND_KEY") && bundle.getBoolean("REQUEST_SEND_CLICKED")) {
                        if (Intrinsics.areEqual(MediaPickerFragment.this.getMediaType(), "image")) {
                            MediaPickerFragment.this.getViewModel()
                                .loadAndConvertMedia();
                        } else {
                            MediaPickerFragment.this.getViewModel()
                                .addAllSelectedMedia();
                            MediaPickerFragment.this.returnSelectedMedia();
                        }

                    }

                });
    }

    /**
     * Status strings other than "loading" and "finish" are ignored.
     */
    private final void observeLoadingState() {
        this.getViewModel()
        .getStatus()
        .observe(
                this.getViewLifecycleOwner(),
                (new LiveDataObserver((new Function1() {
            public Object invoke(Object value) {
                this.handle((String) value);
                return Unit.INSTANCE;
            }

            public final void handle(String state) {
                if (Intrinsics.areEqual(state, "loading")) {
                    MediaPickerFragment.this.showLoadingDialog();
                } else if (Intrinsics.areEqual(state, "finish")) {

                    Dialog dialog = MediaPickerFragment.this.loadingDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    PhotoEntry[] allMedia = MediaPickerFragment.this.getViewModel().getAllMedia();
                    // Warns when the view model holds fewer items than its full media array, for
                    // example 3 against 5, but the selection is still returned.
                    if (MediaPickerFragment.this.getViewModel().getMediaItems().size() < allMedia.length) {
                        AppUtils.showToast(MediaPickerFragment.this.requireContext(), StringIds.selectionIncomplete);
                    }

                    // Runs after the dismissal whether or not the toast was shown.
                    MediaPickerFragment.this.returnSelectedMedia();
                }
            }
        })))
        );
    }

    /**
     * Not cancelable, so back cannot dismiss it mid-conversion. Only the most recent dialog is
     * kept for the "finish" state to dismiss, so an earlier one is dismissed here.
     */
    private final void showLoadingDialog() {
        if (this.loadingDialog != null) this.loadingDialog.dismiss();
        Dialog dialog = new Dialog(this.requireContext());
        dialog.setCancelable(false);
        dialog.setContentView(LayoutIds.progressDialog);
        dialog.show();
        this.loadingDialog = dialog;
    }

    /**
     * Indeterminate spinner, shown from view creation until the first list is committed to the
     * adapter.
     */
    private final void showProgress() {
        binding.progressBar.setIndeterminate(true);
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    private final Drawable createBackground(float cornerRadius, int angle) throws NoSuchMethodException, InvocationTargetException {
        ThemeColors colors = ThemeColors.INSTANCE;
        ThemeMode currentMode = colors.getThemeMode();
        ThemeMode light = ThemeMode.LIGHT;
        // The fill and gradient colors switch on the light theme; every other theme mode takes the
        // second value.
        int solidColor = currentMode == light ? 16777215 : 0;
        // Translucent and opaque white for the light theme, black otherwise
        long translucentColor = colors.getThemeMode() == light ? 3019898879L : 3003121664L;
        // These values exceed int range, so they are held as longs; the (int) casts below keep the
        // low 32 bits as the color int.
        long opaqueColor = colors.getThemeMode() == light ? 4294967295L : 4278190080L;
        return new DrawableBuilder().rounded().setCorner(AppUtils.dpToPx(cornerRadius)).setGradient(true).linearGradient().setAngle(angle).setFill(solidColor).setStartColor((int) translucentColor).setEndColor((int) opaqueColor).build();
    }

    private final void releaseCameraPreview() {
        // Only position 0 is checked for the camera cell; a holder that is not laid out comes back
        // null, and then nothing is released.
        RecyclerView.ViewHolder holder = binding.recyclerView.findViewHolderForAdapterPosition(0);
        if (holder != null && holder instanceof MediaAdapter.CameraViewHolder) {
            ((MediaAdapter.CameraViewHolder) holder).releaseCamera();
        }
    }

    private final void hideProgressBar() {
        binding.progressBar.setVisibility(View.GONE);
    }

    /**
     * True while a child screen is open, which blocks the grid callbacks.
     */
    private final boolean checkBackStack() {
        return !isBackStackEmpty;
    }

    private final int getMaxCount() {
        // A missing argument means a single pick.
        return this.requireArguments().getInt("maxCount", 1);
    }

    private final String getMediaType() {
        return this.requireArguments().getString("mediaType", "image");
    }

    private final MediaViewModel getViewModel() {
        return (MediaViewModel) this.viewModel.getValue();
    }

    private final void returnSelectedMedia() {
        try {
            // The path string is built from the selection, as video or image paths, and sent under
            // the request code. Without a request code the fragment only pops.
            String requestCode = this.requireArguments().getString("REQUEST_CODE");
            if (requestCode != null) {
                boolean isVideo = Intrinsics.areEqual(getMediaType(), "video");
                Bundle resultBundle = new Bundle();
                MediaViewModel model = this.getViewModel();
                Context context = this.requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                resultBundle.putString("RESULT_ARRAY_DATA", model.getPaths(isVideo, context));
                this.requireActivity()
                .getSupportFragmentManager()
                .setFragmentResult(requestCode, resultBundle);
            }
            this.navigateBack();
        } catch (Exception e) {
            // Any failure, in getPaths for instance, is only printed, and navigateBack may not
            // have run, leaving the picker open.
            e.printStackTrace();
        }
    }

    private final void updateAlbumDropdown() {
        Context context = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        // INVISIBLE keeps the dropdown's space in the layout while storage permission is missing.
        boolean granted = StorageHelper.Companion.hasStoragePermission(context);
        binding.inputLayout.setVisibility(granted ? View.VISIBLE : View.INVISIBLE);
    }

    // Reloads the media once the child back stack is empty again.
    static final void onBackStackChanged(MediaPickerFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        boolean isEmpty;
        // Counted after every change; for example, popping the only cropper entry takes the count
        // from 1 to 0.
        if (fragment.getChildFragmentManager().getBackStackEntryCount() == 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        fragment.isBackStackEmpty = isEmpty;
        // Busy suppresses the reload. openCropper and openVideoEditor set it; showMediaPicker
        // clears it.
        if (isEmpty && !fragment.getViewModel().isBusy()) {
            MediaViewModel model = fragment.getViewModel();
            Context context = fragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            model.loadMedia(context);
        }
    }

    /**
     * position is the dropdown row. MediaListUpdater inserts albums in list order, so it is also
     * the view model's album index.
     */
    private static final void onSuggestionSelected(MediaPickerFragment fragment, AdapterView adapterView, View view, int position, long id) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.binding.autoCompleteView.setListSelection(position);
        fragment.getViewModel()
            .selectMediaAt(position);
    }

    /**
     * Images go through loadAndConvertMedia and are returned later on the "finish" status; other
     * types add the whole selection and return at once.
     */
    private static final void onSendClicked(MediaPickerFragment fragment, View it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (Intrinsics.areEqual(fragment.getMediaType(), "image")) {
            fragment.getViewModel()
                    .loadAndConvertMedia();

        } else {
            fragment.getViewModel()
                .addAllSelectedMedia();
            fragment.returnSelectedMedia();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Not attached here; the fragment manager attaches the view that is returned.
        View v = inflater.inflate(LayoutIds.attachment, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(v, "inflater.inflate(R.layou\u2026chment, container, false)");
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        MediaViewModel viewModel = this.getViewModel();
        Context context = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        // onViewCreated also calls loadMedia, so a fresh view can load more than once.
        viewModel.loadMedia(context);
        this.getViewModel().setLoading(true);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Registered before binding is assigned, which is allowed because view lifecycle observers
        // receive no values until the view lifecycle has started.
        MediaPickerFactory.cameraActions()
            .observe(this.getViewLifecycleOwner(), (new LiveDataObserver((new Function1() {
            public Object invoke(Object p1) {
                this.handle((OneShotValue) p1);
                return Unit.INSTANCE;
            }

            public final void handle(OneShotValue oneShot) {
                // Only a non-null action is acted on.
                CameraAction cameraAction = (CameraAction)oneShot.take();
                if (cameraAction != null) {
                    // The captured file is scanned and the media reloaded before any editor opens.
                    // When both flags are set, crop wins over preview.
                    AppUtils.scanMediaPath(MediaPickerFragment.this.requireContext(), cameraAction.Uri);
                    MediaViewModel model = MediaPickerFragment.this.getViewModel();
                    Context context = MediaPickerFragment.this.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    model.loadMedia(context);
                    if (cameraAction.cropRequested) {
                        MediaPickerFragment.this.openCropperForPath(cameraAction.Uri);
                    } else if (cameraAction.previewRequested) {
                        String uri = cameraAction.Uri;
                        Intrinsics.checkNotNullExpressionValue(uri, "cameraAction.Uri");
                        MediaPickerFragment.this.openVideoEditorForPath(uri);
                    }
                }
            }
        }))));
        MainScreenBinding viewBinding = MainScreenBinding.bind(view);

        Intrinsics.checkNotNullExpressionValue(viewBinding, "bind(view)");
        this.binding = viewBinding;

        // These calls read binding, so they must stay after the assignment above.
        showProgress();
        setupGrid();
        listenForSendRequest();
        observeLoadingState();

        // Registered again on every onViewCreated call, with this fragment captured in the lambda.
        this.getChildFragmentManager().addOnBackStackChangedListener(() -> MediaPickerFragment.onBackStackChanged(this));

        // With no item animator, list updates appear without change animations.
        binding.recyclerView.setItemAnimator(null);
        binding.recyclerView
            .setBackgroundColor(ThemeColors.INSTANCE.getTextColor());
        this.getViewModel()
            .getSelectedCountLive()
            .observe(
                this.getViewLifecycleOwner(),
                (new LiveDataObserver((new Function1() {
                    public Object invoke(Object p1) {
                        this.handle((Integer) p1);
                        return Unit.INSTANCE;
                    }

                    // The title shows the selected count as plain text.
                    public final void handle(Integer count) {
                        MediaPickerFragment.this.binding.titleText
                            .setTextSquarelyTextView(String.valueOf(count));
                    }
                })))
            );
         this.getViewModel()
            .getCanSaveLive()
            .observe(
                this.getViewLifecycleOwner(),
                (new LiveDataObserver((new Function1() {
                    public Object invoke(Object value) {
                        this.handle((Boolean) value);
                        return Unit.INSTANCE;
                    }

                    public final void handle(Boolean showSend) {
                        // Fails with a named null check before unboxing if the LiveData ever emits
                        // null.
                        Intrinsics.checkNotNullExpressionValue(showSend, "showSend");
                        if (showSend) {
                            MediaPickerFragment.this.attachmentSendContainer.setState(BottomSheetBehavior.STATE_EXPANDED);
                            return;
                        }

                        MediaPickerFragment.this.attachmentSendContainer.setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                })))
            );

        BottomSheetBehavior behavior = BottomSheetBehavior.from(binding.constraintLayout);
        // Not draggable, so only the canSave observer opens or hides the sheet.
        behavior.setDraggable(false);
        this.attachmentSendContainer = behavior;
        Context context = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");

        // Each listener callback first checks checkBackStack, so grid taps do nothing while a
        // child screen covers the grid.
        this.mediaAdapter = new MediaAdapter(context,
                this.getViewModel(), this.getMaxCount(),
                (new MediaAdapter.MediaAdapterListener() {
            @Override
            public void onRequestStorage() {
                if (!MediaPickerFragment.this.checkBackStack()) {
                    // Only the granted callback is handled here; the dropdown is refreshed and the
                    // media reloaded after a grant.
                    StorageHelper.Companion
                        .requestStorage(MediaPickerFragment.this.requireActivity())
                        .build()
                        .onGranted(granted -> {
                            // After a grant, the album dropdown is refreshed and the media reloaded
                            // so newly visible files appear.
                            MediaPickerFragment.this.updateAlbumDropdown();
                            MediaViewModel model = MediaPickerFragment.this.getViewModel();
                            Context grantedContext = MediaPickerFragment.this.requireContext();
                            Intrinsics.checkNotNullExpressionValue(grantedContext, "requireContext()");
                            model.loadMedia(grantedContext);
                        })
                        .start(MediaPickerFragment.this.requireContext());
                }
            }

            @Override
            public void onOpenCamera() {
                if (!MediaPickerFragment.this.checkBackStack()) {
                    StorageHelper.Companion
                        .requestCamera(MediaPickerFragment.this.requireActivity())
                        .build()
                        .onGranted(granted -> {
                            // The grid's camera cell is released before the camera picker child is
                            // opened.
                            MediaPickerFragment.this.releaseCameraPreview();
                            MediaPickerFragment.this.showMediaPicker();
                        })
                        .start(MediaPickerFragment.this.requireContext());
                }
            }

            @Override
            public void onMediaClick(int mediaId, boolean isVideo) {
                if (!MediaPickerFragment.this.checkBackStack()) {
                    // A video opens the editor by its entry, and a null entry is ignored.
                    // Otherwise the cropper gets the media id.
                    if (isVideo) {
                        // mediaId is used as the index into the view model's media.
                        PhotoEntry mediaEntry = MediaPickerFragment.this.getViewModel()
                            .getMediaAt(mediaId);
                        if (mediaEntry != null) {
                            MediaPickerFragment.this.openVideoEditor(mediaEntry);
                        }
                    } else {
                        MediaPickerFragment.this.openCropper(mediaId);
                    }
                }
            }
        }));

        binding.recyclerView
            .setAdapter(this.mediaAdapter);
        binding.contentLayout
            .setBackgroundColor(ThemeColors.INSTANCE.getTextColor());

        // A single enabled-state entry mapped to the primary color, applied to the dropdown's end
        // icon.
        int[][] states = new int[][]{new int[]{android.R.attr.state_enabled}};
        int[] colors = new int[]{ThemeColors.INSTANCE.getPrimaryColor()};

        ColorStateList trailingStateColor = new ColorStateList(states, colors);

        Drawable frameBackground = binding.frameLayout
            .getBackground();

        // Tints the frame background with the text color; SRC_ATOP keeps the drawable's own shape.
        frameBackground.setColorFilter(new PorterDuffColorFilter(ThemeColors.INSTANCE.getTextColor(), PorterDuff.Mode.SRC_ATOP));
        binding.inputLayout
            .setEndIconTintList(trailingStateColor);
        binding.inputLayout
                .setBoxBackgroundColor(ThemeColors.INSTANCE.getTextColor());
        binding.imageView
                .setColorFilter(new PorterDuffColorFilter(ThemeColors.INSTANCE.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP));

        MaterialAutoCompleteTextView dropDownView = binding.autoCompleteView;
        dropDownView.setDropDownBackgroundDrawable(new ColorDrawable(ThemeColors.INSTANCE.getTextColor()));
        binding.autoCompleteView
                .setTextColor(ThemeColors.INSTANCE.getPrimaryColor());

        Context requiredContext = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(requiredContext, "requireContext()");
        binding.autoCompleteView
                .setTypeface(AppFont.getTypeface(requiredContext));

        binding.autoCompleteView.setOnItemClickListener((new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView adapterView, View v, int position, long id) {
                MediaPickerFragment.onSuggestionSelected(MediaPickerFragment.this, adapterView, v, position, id);
            }
        }));

        Context ctx = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "requireContext()");
        // Starts empty; MediaListUpdater fills it on each media LiveData emission.
        DropdownAdapter suggestionAdapter = new DropdownAdapter(ctx, new ArrayList());
        binding.autoCompleteView
                .setText(StringIds.defaultSuggestion);
        binding.autoCompleteView
                .setAdapter(suggestionAdapter);
        // The dropdown spans the full screen width as measured at view creation.
        binding.autoCompleteView
                .setDropDownWidth(AppUtils.screenSize.x);

        this.getViewModel()
            .getMediaLiveData()
            .observe(this.getViewLifecycleOwner(), (new LiveDataObserver(new MediaListUpdater(suggestionAdapter))));
        this.getViewModel()
            .getMediaEntriesLive()
            .observe(this.getViewLifecycleOwner(), (new LiveDataObserver(new Function1() {
            public final void handle(List list) {
                int lastCount = 0;
                if (MediaPickerFragment.this.mediaAdapter != null) {
                    // The old size has to be read before submitList replaces the list.
                    List currentList = MediaPickerFragment.this.mediaAdapter.getCurrentList();
                    lastCount = currentList != null ? currentList.size() : 0;
                }

                MediaAdapter adapter = MediaPickerFragment.this.mediaAdapter;
                // Copied to a final local because the Runnable below captures it.
                final int finalLastCount = lastCount;
                if (adapter != null) {
                 // The callback runs once the new list is committed. It hides the spinner and
                 // scrolls to the top only when the item count changed: 40 to 45 scrolls, while 40
                 // to 40 with different items does not.
                 adapter.submitList(list, (new Runnable() {
                     public void run() {
                         MediaPickerFragment.this.hideProgressBar();
                         if (finalLastCount != list.size()) {
                             RecyclerView.LayoutManager layoutManager = MediaPickerFragment.this.binding.recyclerView.getLayoutManager();
                             if (layoutManager != null) {
                                 layoutManager.scrollToPosition(0);
                             }
                         }
                     }
                 }));
                }
            }

            public final Object invoke(Object list) {
                this.handle((List) list);
                return Unit.INSTANCE;
            }
        })));

        MediaViewModel mediaViewModel = this.getViewModel();
        requiredContext = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(requiredContext, "requireContext()");
        // First load for this view, made after all the observers above are registered.
        mediaViewModel.loadMedia(requiredContext);

        try {
            // A failure while building the gradient is printed, and the overlay keeps its layout
            // background.
            binding.overlay.setBackground(this.createBackground(0.0F, 270));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        binding.squarely.setBackgroundTintSquarely(ThemeColors.INSTANCE.getBackgroundColor());
        binding.titleText.setBackgroundColorSquarelyTextView(ThemeColors.INSTANCE.getBackgroundColor());
        // The send button and the close icon route to onSendClicked and onCloseClicked.
        binding.squarely
            .setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    MediaPickerFragment.onSendClicked(MediaPickerFragment.this, it);
                }
            });
        binding.imageView
            .setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    MediaPickerFragment.onCloseClicked(MediaPickerFragment.this, it);
                }
            });
        // Sets the initial dropdown visibility for the permission state at creation.
        this.updateAlbumDropdown();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // Screen metrics are refreshed first because setupGrid reads them.
        AppUtils.updateScreenMetrics(this.requireActivity());
        this.setupGrid();
    }

    /**
     * With a parent fragment, the back call goes to that parent's child fragment manager; without
     * one it goes to the activity's.
     */
    public final void navigateBack() {
        Fragment parent = this.getParentFragment();
        if (parent != null) {
            parent.getChildFragmentManager()
            .popBackStack();
        } else {
            this.requireActivity()
            .getSupportFragmentManager()
            .popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tied to this fragment's lifecycle, so it intercepts back only while the fragment is
        // started and is removed when the fragment is destroyed.
        this.requireActivity()
            .getOnBackPressedDispatcher()
            .addCallback(this, (new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // The first press closes an open album dropdown; the next one sends the
                    // navigate-back result and pops.
                    if (binding.autoCompleteView.isPopupShowing()) {
                    binding.autoCompleteView.dismissDropDown();
                    } else {
                        MediaPickerFragment.this.sendBackResult();
                        MediaPickerFragment.this.navigateBack();
                    }

                }
            }));

        MediaViewModel model = this.getViewModel();
        String mediaType = this.getMediaType();
        Intrinsics.checkNotNullExpressionValue(mediaType, "mediaType");
        // Set in onCreate, before onViewCreated and onResume call loadMedia, so the first load
        // already uses this filter.
        model.setFilter(mediaType);
    }
}
