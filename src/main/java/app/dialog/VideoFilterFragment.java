/*
 * Shows a video from a parent-scoped MediaViewModel, lets the user pick a quality step on a row of
 * dots, and returns the resulting path and media id as a fragment result. onCreate hands the media
 * to a fragment-scoped VideoViewModel, or leaves when there is none; onViewCreated binds the
 * layout and then sets up views, the check box, a child player fragment and three LiveData
 * observers. A step change goes through applyFilter, which stops and releases the player and asks
 * VideoViewModel for that step, while the loading, progress and selected-path LiveData drive the
 * progress UI, info text and player URI.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import app.core.AppFont;
import app.core.AppUtils;
import app.core.ThemeColors;
import app.media.PhotoEntry;
import app.media.VideoInformation;
import app.media.ui.MediaViewModel;
import app.media.ui.VideoViewModel;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.ui.databinding.MediaDetailBinding;

import java.util.Arrays;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

public final class VideoFilterFragment extends Fragment {
    /**
     * Set in onViewCreated; each read checks it and throws UninitializedPropertyAccessException
     * while it is still null, so no view code may run before the view is bound.
     */
    private MediaDetailBinding binding;
    /**
     * Lazy VideoViewModel whose store, extras and factory all come from this fragment, so it is
     * kept in this fragment's own ViewModelStore.
     */
    private final Lazy filterViewModel;
    /**
     * Lazy MediaViewModel kept in the parent fragment's store, so it is shared with any code that
     * requests MediaViewModel from that parent's store.
     */
    private final Lazy photoViewModel;
    /**
     * Child player fragment made in setupPlayer; it is null before that, and each use checks it
     * and throws UninitializedPropertyAccessException.
     */
    private VideoFragment exoPlayer;
    /**
     * True from showProgressUi until showPlaybackUi; applyFilter reads it to cancel a load still
     * in progress before starting another.
     */
    private boolean progressShown;
    /**
     * Step picker built and added to the layout in setupViews.
     */
    private QualityChooseView qualityChooseView;
    /**
     * Created with a null marker; use Companion.newInstance to get a fragment that carries its
     * maxCount argument.
     */
    public static final Factory Companion = new Factory(null);

    public VideoFilterFragment() {
        FragmentSupplier fragmentSupplier = new FragmentSupplier(this);
        // NONE means the lazies take no lock, so they must be read from one thread, here the main
        // thread that runs the fragment callbacks.
        LazyThreadSafetyMode lazyMode = LazyThreadSafetyMode.NONE;
        // Resolves to this fragment, through FragmentSupplier, the first time any of the three
        // suppliers below reads it.
        Lazy ownerLazy = LazyKt.lazy(lazyMode, new ParentOwnerSupplier(fragmentSupplier));
        // Nothing is created yet: the view model is built on the first getFilterViewModel call,
        // and all three suppliers share ownerLazy so store, extras and factory come from one
        // owner.
        filterViewModel = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(VideoViewModel.class),
                new ViewModelStoreSupplier(ownerLazy),
                new ExtrasSupplier(null, ownerLazy),
                new FragmentFactorySupplier(this, ownerLazy)
        );
        // Looks up the parent fragment only when the lazy is first read; requireParentFragment
        // throws IllegalStateException if this fragment is not hosted by another fragment.
        final class ParentFragmentSupplier extends Lambda implements Function0 {
            ParentFragmentSupplier() {
                super(0);
            }

            public final ViewModelStoreOwner invoke() {
                Fragment parent = VideoFilterFragment.this.requireParentFragment();
                Intrinsics.checkNotNullExpressionValue(parent, "requireParentFragment()");
                return (ViewModelStoreOwner) parent;
            }
        }
        ParentFragmentSupplier parentFragment = new ParentFragmentSupplier();
        // A separate lazy for the parent owner, so resolving it does not touch the self-scoped
        // lazy above.
        Lazy ownerLazy1 = LazyKt.lazy(lazyMode, new OwnerSupplier(parentFragment));
        // Built on the first getPhotoViewModel call, which happens in onCreate; from then on a
        // parent fragment must exist.
        photoViewModel = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(MediaViewModel.class),
                new ParentStoreSupplier(ownerLazy1),
                new ParentExtrasSupplier(null, ownerLazy1),
                new ParentFactorySupplier(this, ownerLazy1)
        );
    }

    /**
     * Switches to quality step index. Order matters: an active load is cancelled first, playback
     * is paused, the current frame is shown over the player and the player is released before
     * VideoViewModel loads the new step. Any exception, including an unset player, is printed and
     * swallowed, leaving the screen as far as it got.
     */
    private final void applyFilter(int index) {
        // A load still showing progress is cancelled and the playback UI restored before the new
        // request starts.
        if (progressShown) {
            getFilterViewModel().cancelLoad();
            showPlaybackUi();
        }
        try {
            VideoFragment destinationFragment = null;
            // With no player the throw lands in the catch below, so nothing after it runs and the
            // step is not loaded.
            if (exoPlayer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("exoplayer");
            }
            if (exoPlayer.isPlaying()) {
                if (exoPlayer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exoplayer");
                }
                exoPlayer.pausePlayback();
            }
            // Shown before the release so the last frame stays on screen while the player is gone;
            // observeFlags hides it again when loading ends.
            showThumbnail();
            if (exoPlayer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("exoplayer");
            } else {
                destinationFragment = exoPlayer;
            }
            // destinationFragment is the player itself; it is released here and given a new URI
            // later in the selected-path observer.
            destinationFragment.releasePlayer();
            VideoViewModel filterViewModel = getFilterViewModel();
            Context requireContext = requireContext();
            Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
            // requireContext throws IllegalStateException if the fragment is detached; that too
            // ends up in the catch.
            filterViewModel.loadFrame(index, requireContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the close and back buttons and the system back callback: the parent-scoped model
     * cleans up its old file, then the back stack is popped without posting any result.
     */
    public final void closeEditor() {
        MediaViewModel photoViewModel = getPhotoViewModel();
        Context requireContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        photoViewModel.cleanupOldFile(requireContext);
        navigateBack();
    }

    /**
     * Pauses and then releases the child player. Unlike in applyFilter, a missing player throws
     * here and is not caught.
     */
    private final void releasePlayer() {
        if (exoPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoplayer");
        }
        exoPlayer.pausePlayback();
        if (exoPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoplayer");
        }
        exoPlayer.releasePlayer();
    }

    /**
     * Inverse of showProgressUi: resets the bar to 0 and hides it, shows the confirm button and
     * the play overlay again, and clears progressShown.
     */
    private final void showPlaybackUi() {
        MediaDetailBinding mediaDetailBinding = binding;
        // throwUninitializedPropertyAccessException always throws, so the null assignment after it
        // never runs; every guarded read of binding, paint or qualityChooseView in this file
        // follows the same pattern.
        if (mediaDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding = null;
        }
        mediaDetailBinding.progressBar.setProgress(0);
        MediaDetailBinding mediaDetailBinding2 = binding;
        if (mediaDetailBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding2 = null;
        }
        mediaDetailBinding2.deleteButton.setVisibility(View.VISIBLE);
        MediaDetailBinding mediaDetailBinding3 = binding;
        if (mediaDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding3 = null;
        }
        mediaDetailBinding3.squarelyView.setVisibility(View.VISIBLE);
        MediaDetailBinding mediaDetailBinding4 = binding;
        if (mediaDetailBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding4 = null;
        }
        mediaDetailBinding4.progressBar.setVisibility(View.GONE);
        progressShown = false;
    }

    /**
     * The first call builds VideoViewModel through the lazy; later calls return the same instance.
     */
    private final VideoViewModel getFilterViewModel() {
        return (VideoViewModel) filterViewModel.getValue();
    }

    /**
     * The first call needs the parent-fragment lookup to succeed.
     */
    private final MediaViewModel getPhotoViewModel() {
        return (MediaViewModel) photoViewModel.getValue();
    }

    /**
     * Hides the frame image that showThumbnail put over the player.
     */
    private final void hideFrameView() {
        MediaDetailBinding mediaDetailBinding = binding;
        if (mediaDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding = null;
        }
        mediaDetailBinding.iconImage.setVisibility(View.GONE);
    }

    /**
     * When nested, this pops the back stack of the parent's child fragment manager. Otherwise
     * it pops the activity's support manager.
     */
    private final void navigateBack() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            parentFragment.getChildFragmentManager().popBackStack();
        } else {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Posts the result and leaves. It returns at once if the fragment is not added, since
     * requireActivity would throw then.
     */
    private final void onConfirm(View clickedView) {
        if (!isAdded()) {
            return;
        }
        Bundle bundle = new Bundle();
        // RESULT_PATH takes the current value of getSelectedPath(), the LiveData observed as the
        // selected path. It is null if nothing has been posted yet.
        bundle.putString("RESULT_PATH", (String) getFilterViewModel().getSelectedPath().getValue());
        // frameIndex is the media index set by the selected-path observer: either the original's
        // selectedIndex or the index returned by importFile.
        bundle.putInt("RESULT_MEDIA_ID", getFilterViewModel().getFrameIndex());
        // Posted on the activity's fragment manager under the key NewVideoFilterFragment, so the
        // listener must be registered there, not on the parent's child manager. It is set before
        // navigateBack pops this fragment.
        requireActivity().getSupportFragmentManager().setFragmentResult("NewVideoFilterFragment", bundle);
        navigateBack();
    }

    /**
     * Same as onBack and the system back callback: closes without posting a result.
     */
    private final void onClose(View clickedView) {
        closeEditor();
    }

    private final void onBack(View clickedView) {
        closeEditor();
    }

    /**
     * Bound to the play overlay (squarelyView) in setupViews; hands the tap to the player's
     * togglePlayback.
     */
    private final void onPlay(View clickedView) {
        if (exoPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoplayer");
        }
        exoPlayer.togglePlayback();
    }

    /**
     * Observed with the view lifecycle, so the observer is dropped with the view and added again
     * for each new view. true shows the progress UI; false hides the frame image and restores the
     * playback UI.
     */
    private final void observeFlags() {
        LiveData loading = getFilterViewModel().getLoading();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        final class FlagObserver extends Lambda implements Function1 {
            public final void onFlagChanged(Boolean isLoading) {
                // A null value fails this check with NullPointerException instead of being treated
                // as false.
                Intrinsics.checkNotNullExpressionValue(isLoading, "it");
                if (isLoading) {
                    showProgressUi();
                } else {
                    hideFrameView();
                    showPlaybackUi();
                }
            }

            FlagObserver() {
                super(1);
            }

            /**
             * Returns Unit because Function1 needs a result; LambdaObserver drops it.
             */
            public Object invoke(Object obj) {
                onFlagChanged((Boolean) obj);
                return Unit.INSTANCE;
            }
        }
        FlagObserver flagObserver = new FlagObserver();
        loading.observe(viewLifecycleOwner, new LambdaObserver(flagObserver));
    }

    private final void observeProgress() {
        LiveData progressData = getFilterViewModel().getProgress();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        final class ProgressObserver extends Lambda implements Function1 {
            public final void onProgressChanged(Integer progress) {
                // A null value throws here. A negative value, for example -1, leaves the bar where
                // it was; 0 or more moves it.
                Intrinsics.checkNotNullExpressionValue(progress, "it");
                if (progress.intValue() >= 0) {
                    MediaDetailBinding mediaDetailBinding = binding;
                    if (mediaDetailBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        mediaDetailBinding = null;
                    }
                    mediaDetailBinding.progressBar.setProgress(progress.intValue());
                }
            }

            ProgressObserver() {
                super(1);
            }

            public Object invoke(Object obj) {
                onProgressChanged((Integer) obj);
                return Unit.INSTANCE;
            }
        }
        ProgressObserver progressObserver = new ProgressObserver();
        progressData.observe(viewLifecycleOwner, new LambdaObserver(progressObserver));
    }

    /**
     * Reacts to each new selected path. It finds the path's media index, fills in and shows its
     * video info, points the player at it, then lets the parent-scoped model clean up before
     * recording the path.
     */
    private final void observeSelectedPath() {
        LiveData selectedPath = getFilterViewModel().getSelectedPath();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        final class PathObserver extends Lambda implements Function1 {
            public final void onPathChanged(String path) {
                VideoViewModel filterViewModel = getFilterViewModel();
                int index;
                // The original video's own path keeps its selectedIndex; any other path is
                // imported into MediaViewModel, which returns its index.
                if (Intrinsics.areEqual(path, getFilterViewModel().getPath())) {
                    index = getFilterViewModel().getSelectedIndex();
                } else {
                    MediaViewModel photoViewModel = getPhotoViewModel();
                    // A null path throws NullPointerException here, before importFile is reached.
                    Intrinsics.checkNotNullExpressionValue(path, "it");
                    Context requireContext = requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                    index = photoViewModel.importFile(path, true, requireContext);
                }
                // frameIndex is set before the lookup below, which reads it back.
                filterViewModel.setFrameIndex(index);
                // An index with no entry skips the info text but still updates the player below.
                PhotoEntry mediaById = getPhotoViewModel().getMediaById(getFilterViewModel().getFrameIndex());
                if (mediaById != null) {
                    // probeVideo runs only when the entry has no info yet; its result is stored on
                    // the entry, so later paths for the same index reuse it.
                    if (mediaById.getVideoInformation() == null) {
                        VideoViewModel filterViewModel2 = getFilterViewModel();
                        Intrinsics.checkNotNullExpressionValue(path, "it");
                        Context requireContext2 = requireContext();
                        Intrinsics.checkNotNullExpressionValue(requireContext2, "requireContext()");
                        mediaById.setVideoInformation(filterViewModel2.probeVideo(path, requireContext2));
                    }
                    VideoInformation videoInformation = mediaById.getVideoInformation();
                    if (videoInformation != null) {
                        // A blank mime type falls back to the size text.
                        String mimeType = StringsKt.isBlank(videoInformation.getMimeType())
                                ? videoInformation.getSizeText()
                                : videoInformation.getMimeType();
                        MediaDetailBinding mediaDetailBinding = binding;
                        if (mediaDetailBinding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            mediaDetailBinding = null;
                        }
                        TextView textView = mediaDetailBinding.countText;
                        // This is the same format as in setupViews, so keep the two in step. For
                        // example, width 640, height 480, duration "0:05" and size "1.2 MB" give
                        // "640x480,  0:05  ~  1.2 MB".
                        String format = String.format("%sx%s,  %s  ~  %s", Arrays.copyOf(new Object[]{Integer.valueOf(videoInformation.getWidth()), Integer.valueOf(videoInformation.getHeight()), videoInformation.getDurationText(), mimeType}, 4));
                        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                        textView.setText(format);
                    }
                }
                // The player exists here because onViewCreated runs setupPlayer before this
                // observer is registered.
                if (exoPlayer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exoplayer");
                }
                // Uri.parse does not check the string, so any path text yields a Uri.
                Uri parse = Uri.parse(path);
                Intrinsics.checkNotNullExpressionValue(parse, "parse(it)");
                exoPlayer.setUri(parse);
                MediaViewModel photoViewModel = getPhotoViewModel();
                Context requireContext3 = requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext3, "requireContext()");
                // cleanupOldFile runs before setPath, so at that moment the model still holds the
                // previous path, not the new one.
                photoViewModel.cleanupOldFile(requireContext3);
                getPhotoViewModel().setPath(path);
            }

            PathObserver() {
                super(1);
            }

            public Object invoke(Object obj) {
                onPathChanged((String) obj);
                return Unit.INSTANCE;
            }
        }
        PathObserver pathObserver = new PathObserver();
        selectedPath.observe(viewLifecycleOwner, new LambdaObserver(pathObserver));
    }

    /**
     * Decides whether the numbered check box is shown and, if so, keeps it in step with the
     * selection that MediaViewModel holds for the current media.
     */
    private final void setupCountCheckBox() {
        // A missing argument counts as 1. requireArguments throws IllegalStateException if there
        // are no arguments at all, and Factory.newInstance always sets them. With 1 the check box
        // is hidden and nothing else is wired.
        int maxCount = requireArguments().getInt("maxCount", 1);
        if (maxCount == 1) {
            MediaDetailBinding mediaDetailBinding = binding;
            if (mediaDetailBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                mediaDetailBinding = null;
            }
            mediaDetailBinding.checkBox.setVisibility(View.GONE);
            return;
        }
        // With no current media the check box stays visible but gets no observers and no click
        // listener.
        PhotoEntry media = getPhotoViewModel().getMedia();
        if (media != null) {
            // Boolean LiveData for whether this media id is selected; it drives the checked state.
            LiveData position = getPhotoViewModel().observeContains(media.getMediaId());
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            final class CheckedObserver extends Lambda implements Function1 {
                CheckedObserver() {
                    super(1);
                }

                public final void onCheckedChanged(Boolean isChecked) {
                    MediaDetailBinding mediaDetailBinding = binding;
                    if (mediaDetailBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        mediaDetailBinding = null;
                    }
                    // A null value shows as unchecked.
                    mediaDetailBinding.checkBox.setCheckedCustomNumericalCheckBox(isChecked == null ? false : isChecked.booleanValue());
                }

                public Object invoke(Object obj) {
                    onCheckedChanged((Boolean) obj);
                    return Unit.INSTANCE;
                }
            }
            CheckedObserver checkedObserver = new CheckedObserver();
            position.observe(viewLifecycleOwner, new LambdaObserver(checkedObserver));
            // Integer LiveData for this media id that supplies the number drawn on the check box.
            LiveData observeCount = getPhotoViewModel().observePosition(media.getMediaId());
            LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
            final class CountObserver extends Lambda implements Function1 {
                public final void onCountChanged(Integer count) {
                    // A null count leaves the number as it was.
                    if (count != null) {
                        int intValue = count.intValue();
                        MediaDetailBinding mediaDetailBinding = binding;
                        if (mediaDetailBinding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            mediaDetailBinding = null;
                        }
                        mediaDetailBinding.checkBox.setNumberCustomNumericalCheckBox(intValue);
                    }
                }

                CountObserver() {
                    super(1);
                }

                public Object invoke(Object obj) {
                    onCountChanged((Integer) obj);
                    return Unit.INSTANCE;
                }
            }
            CountObserver countObserver = new CountObserver();
            observeCount.observe(viewLifecycleOwner2, new LambdaObserver(countObserver));
            MediaDetailBinding mediaDetailBinding = binding;
            if (mediaDetailBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                mediaDetailBinding = null;
            }
            // Each click passes this fragment and the captured media to toggleSelection; the check
            // box's look changes only through the two observers above.
            mediaDetailBinding.checkBox.setOnClickListener(view -> toggleSelection(this, media, view));
        }
    }

    /**
     * The player fragment is created with its controller hidden and progress updates on. It is
     * added to ViewIds.containerId through the child fragment manager.
     */
    private final void setupPlayer() {
        VideoFragment.Companion player = VideoFragment.Companion;
        // The player starts on the original video's path; every later path reaches it through
        // setUri in the selected-path observer.
        Uri parse = Uri.parse(getFilterViewModel().getPath());
        Intrinsics.checkNotNullExpressionValue(parse, "parse(videoFilterViewModel.path)");
        VideoFragment.Builder builder = new VideoFragment.Builder(parse, false);
        builder.setHideController(true);
        builder.setProgressUpdates(true);
        // exoPlayer is assigned before the transaction, so the add, the listener and later calls
        // all use the same instance.
        exoPlayer = player.newInstance(builder);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (exoPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoplayer");
        }
        FragmentTransaction add = transaction.add(
                ViewIds.containerId,
                exoPlayer,
                VideoFragment.class.getSimpleName()
        );
        // commit schedules the add instead of running it now, so the player's own view is not
        // created yet when setListener runs.
        add.commit();
        if (exoPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoplayer");
        }
        // Only controller clicks, playback end and play-state changes act; the error, progress and
        // visibility callbacks are ignored here.
        exoPlayer.setListener(new VideoFragment.PlaybackListener() {
            @Override
            public void onControllerClick() {
                if (exoPlayer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exoplayer");
                }
                exoPlayer.togglePlayback();
            }

            @Override
            public void onError(Uri uri) {
            }

            @Override
            public void onEnded() {
                if (exoPlayer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exoplayer");
                }
                // Reaching the end reloads the video from its start, paused.
                exoPlayer.reloadAndPlay();
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onPlayingChanged(boolean isPlaying) {
                MediaDetailBinding mediaDetailBinding = binding;
                if (mediaDetailBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    mediaDetailBinding = null;
                }
                // While playing, the play overlay turns INVISIBLE and keeps its space in the
                // layout; when paused it shows again.
                mediaDetailBinding.squarelyView.setVisibility(isPlaying ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onVisibilityChanged(int visibility) {
            }
        });
    }

    /**
     * Themes the layout, wires the buttons, creates the quality picker and fills the video info
     * line from the current media. It reads binding, so it must run after onViewCreated sets it.
     */
    private final void setupViews() {
        MediaDetailBinding mediaDetailBinding = binding;
        MediaDetailBinding mediaDetailBinding2 = null;
        if (mediaDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding = null;
        }
        // The theme's text colour is used as the content background and, through SRC_ATOP, as the
        // tint of the footer's background drawable.
        mediaDetailBinding.contentLayout.setBackgroundColor(ThemeColors.INSTANCE.getTextColor());
        MediaDetailBinding mediaDetailBinding3 = binding;
        if (mediaDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding3 = null;
        }
        mediaDetailBinding3.footerLayout.getBackground().setColorFilter(ThemeColors.INSTANCE.getTextColor(), PorterDuff.Mode.SRC_ATOP);
        MediaDetailBinding mediaDetailBinding4 = binding;
        if (mediaDetailBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding4 = null;
        }
        mediaDetailBinding4.subtitleText.setTextColor(ThemeColors.INSTANCE.getPrimaryColor());
        MediaDetailBinding mediaDetailBinding5 = binding;
        if (mediaDetailBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding5 = null;
        }
        mediaDetailBinding5.titleText.setTextColor(ThemeColors.INSTANCE.getPrimaryColor());
        MediaDetailBinding mediaDetailBinding6 = binding;
        if (mediaDetailBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding6 = null;
        }
        mediaDetailBinding6.subtitleText.setTypeface(AppFont.getTypeface(requireContext()));
        MediaDetailBinding mediaDetailBinding7 = binding;
        if (mediaDetailBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding7 = null;
        }
        mediaDetailBinding7.titleText.setTypeface(AppFont.getTypeface(requireContext()));
        MediaDetailBinding mediaDetailBinding8 = binding;
        if (mediaDetailBinding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding8 = null;
        }
        // deleteButton is the confirm action: it posts the result through onConfirm.
        mediaDetailBinding8.deleteButton.setOnClickListener(view -> onConfirm(view));
        MediaDetailBinding mediaDetailBinding9 = binding;
        if (mediaDetailBinding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding9 = null;
        }
        // thumbnailImage and coverImage both close without a result.
        mediaDetailBinding9.thumbnailImage.setOnClickListener(view -> onClose(view));
        MediaDetailBinding mediaDetailBinding10 = binding;
        if (mediaDetailBinding10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding10 = null;
        }
        mediaDetailBinding10.coverImage.setOnClickListener(view -> onBack(view));
        Context requireContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        // The picker is added disabled and hidden, then shown and enabled further down once the
        // info text is set; setEnabled also redraws it.
        QualityChooseView qualityChooseView = new QualityChooseView(requireContext);
        qualityChooseView.setVisibility(View.GONE);
        qualityChooseView.setEnabled(false);
        this.qualityChooseView = qualityChooseView;
        MediaDetailBinding mediaDetailBinding11 = binding;
        if (mediaDetailBinding11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding11 = null;
        }
        mediaDetailBinding11.container.addView(qualityChooseView);
        MediaDetailBinding mediaDetailBinding12 = binding;
        if (mediaDetailBinding12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding12 = null;
        }
        mediaDetailBinding12.countText.setTypeface(AppFont.getTypeface(requireContext()));
        // With no media or no video info, the count text keeps whatever the layout gives it.
        PhotoEntry media = getPhotoViewModel().getMedia();
        if (media != null) {
            VideoInformation videoInformation = media.getVideoInformation();
            if (videoInformation != null) {
                String mimeType = StringsKt.isBlank(videoInformation.getMimeType())
                        ? videoInformation.getSizeText()
                        : videoInformation.getMimeType();
                MediaDetailBinding mediaDetailBinding13 = binding;
                if (mediaDetailBinding13 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    mediaDetailBinding13 = null;
                }
                TextView textView = mediaDetailBinding13.countText;
                String format = String.format("%sx%s,  %s  ~  %s", Arrays.copyOf(new Object[]{Integer.valueOf(videoInformation.getWidth()), Integer.valueOf(videoInformation.getHeight()), videoInformation.getDurationText(), mimeType}, 4));
                Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                textView.setText(format);
            }
        }
        MediaDetailBinding mediaDetailBinding14 = binding;
        if (mediaDetailBinding14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding14 = null;
        }
        mediaDetailBinding14.subtitleText.setVisibility(View.VISIBLE);
        MediaDetailBinding mediaDetailBinding15 = binding;
        if (mediaDetailBinding15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding15 = null;
        }
        mediaDetailBinding15.titleText.setVisibility(View.VISIBLE);
        QualityChooseView qualityChooseView2 = this.qualityChooseView;
        if (qualityChooseView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("qualityChooseView");
            qualityChooseView2 = null;
        }
        // From here the picker can be tapped and dragged; its onTouchEvent returns false while it
        // is disabled.
        qualityChooseView2.setVisibility(View.VISIBLE);
        QualityChooseView qualityChooseView3 = this.qualityChooseView;
        if (qualityChooseView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("qualityChooseView");
            qualityChooseView3 = null;
        }
        qualityChooseView3.setEnabled(true);
        MediaDetailBinding mediaDetailBinding16 = binding;
        if (mediaDetailBinding16 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding16 = null;
        }
        mediaDetailBinding16.squarelyView.setOnClickListener(view -> onPlay(view));
        MediaDetailBinding mediaDetailBinding17 = binding;
        if (mediaDetailBinding17 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            mediaDetailBinding2 = mediaDetailBinding17;
        }
        // Set once here; showProgressUi and showPlaybackUi change only the bar's visibility and
        // value.
        mediaDetailBinding2.progressBar.setAnim(false);
    }

    /**
     * Shown while VideoViewModel reports loading. Confirm becomes INVISIBLE so the footer keeps
     * its layout, the play overlay is GONE and the progress bar appears. Sets progressShown so
     * applyFilter knows a load is running.
     */
    private final void showProgressUi() {
        MediaDetailBinding mediaDetailBinding = binding;
        if (mediaDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding = null;
        }
        mediaDetailBinding.deleteButton.setVisibility(View.INVISIBLE);
        MediaDetailBinding mediaDetailBinding2 = binding;
        if (mediaDetailBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding2 = null;
        }
        mediaDetailBinding2.squarelyView.setVisibility(View.GONE);
        MediaDetailBinding mediaDetailBinding3 = binding;
        if (mediaDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            mediaDetailBinding3 = null;
        }
        mediaDetailBinding3.progressBar.setVisibility(View.VISIBLE);
        progressShown = true;
    }

    /**
     * Puts VideoViewModel's current frame over the player. With no frame it does nothing, so
     * iconImage keeps its previous bitmap and visibility.
     */
    private final void showThumbnail() {
        Bitmap currentFrame = getFilterViewModel().getCurrentFrame();
        if (currentFrame != null) {
            MediaDetailBinding mediaDetailBinding = binding;
            if (mediaDetailBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                mediaDetailBinding = null;
            }
            mediaDetailBinding.iconImage.setImageBitmap(currentFrame);
            MediaDetailBinding mediaDetailBinding2 = binding;
            if (mediaDetailBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                mediaDetailBinding2 = null;
            }
            mediaDetailBinding2.iconImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the check-box click with this fragment as fragment; it only asks MediaViewModel
     * to insert the media. The checks throw NullPointerException if either object is null.
     */
    private final void toggleSelection(VideoFilterFragment fragment, PhotoEntry photoEntry, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(photoEntry, "$photoEntry");
        fragment.getPhotoViewModel().insertMedia(photoEntry);
    }

    /**
     * attachToRoot is false, so the fragment manager adds the returned view to the container
     * itself. The binding is made later, in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(LayoutIds.layoutVideoFilter, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou\u2026filter, container, false)");
        return inflate;
    }
    /**
     * Order matters: binding must be set before any setup method, and setupPlayer must run before
     * observeSelectedPath, whose observer calls setUri on exoPlayer.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        MediaDetailBinding bind = MediaDetailBinding.bind(view);
        // The binding's lifecycle owner is the fragment itself, not getViewLifecycleOwner() as
        // used by the LiveData observers.
        bind.setLifecycleOwner(this);
        Intrinsics.checkNotNullExpressionValue(bind, "bind(view).apply {\n     \u2026oFilterFragment\n        }");
        binding = bind;
        setupViews();
        setupCountCheckBox();
        setupPlayer();
        observeFlags();
        observeSelectedPath();
        observeProgress();
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, so the player is stopped while the view hierarchy still
        // exists.
        releasePlayer();
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first read of photoViewModel happens here, so a parent fragment must already be
        // attached. With current media, VideoViewModel receives it; without, the fragment pops
        // itself.
        if (getPhotoViewModel().getMedia() != null) {
            VideoViewModel filterViewModel = getFilterViewModel();
            PhotoEntry media = getPhotoViewModel().getMedia();
            // checkNotNull throws if the entry became null between the two reads.
            Intrinsics.checkNotNull(media);

            VideoInformation videoInformation = media.getVideoInformation();
            if (videoInformation != null) {
                // selectedStep starts at the last of the getStepCount() dots QualityChooseView
                // draws: the original.
                videoInformation.setSelectedStep(videoInformation.getStepCount() - 1);
            }

            PhotoEntry media2 = getPhotoViewModel().getMedia();
            Intrinsics.checkNotNull(media2);
            // selectVideo is called after the reset above, so it sees the updated step.
            filterViewModel.selectVideo(media2);
        } else {
            // There is no return here: after popping, the back callback is still added and the
            // path cleared.
            navigateBack();
        }
        // Tied to this fragment's lifecycle and enabled from the start, so while the fragment is
        // at least started a back press runs closeEditor instead of the default back handling.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeEditor();
            }
        });
        // Cleared on each onCreate, after the media has been handed to VideoViewModel.
        getPhotoViewModel().setPath(null);
    }

    /**
     * Builds fragments with their arguments; Companion is the only instance made in this file.
     */
    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * maxCount goes into the arguments read by setupCountCheckBox: 1 hides the check box, and
         * any other value shows it.
         */
        public final VideoFilterFragment newInstance(int maxCount) {
            Bundle bundle = new Bundle();
            bundle.putInt("maxCount", maxCount);
            VideoFilterFragment videoFilterFragment = new VideoFilterFragment();
            videoFilterFragment.setArguments(bundle);
            return videoFilterFragment;
        }
    }


    /**
     * Row of selectable dots joined by segments; tapping or dragging picks a step and applies it.
     */
    public final class QualityChooseView extends View {

        /**
         * Shared paint for dots and segments; onDraw changes its colour per step and restores it
         * afterwards.
         */
        private Paint paint;

        private TextPaint textPaint;
        private int disabledColor;
        /**
         * Selected step at ACTION_DOWN; on release after a drag, the filter is applied again only
         * if the selection moved away from it.
         */
        private int startIndex;
        /**
         * x of the ACTION_DOWN that hit a dot; a drag starts once the finger moves 0.5 cm from it.
         */
        private float touchDownX;
        /**
         * True when ACTION_DOWN hit the currently selected dot; only such a press can turn into a
         * drag.
         */
        private boolean pressedOnSelected;
        /**
         * Pixel space between a dot's slot and the next segment, set in onMeasure like the other
         * sizes below.
         */
        private int dotGap;
        /**
         * Set once a press on the selected dot has moved far enough; cleared on up or cancel.
         */
        private boolean dragging;
        /**
         * Pixel length of each segment, derived in onMeasure from the measured width.
         */
        private int segmentWidth;
        /**
         * Pixel space before the first dot; onMeasure reserves it on both sides.
         */
        private int sidePadding;
        /**
         * Width in pixels of each dot's slot; a dot's centre sits dotWidth/2 into it.
         */
        private int dotWidth;

        public QualityChooseView(Context context) {
            super(context);
            initPaints();
        }

        /**
         * Flag 1 is Paint.ANTI_ALIAS_FLAG, so circles are drawn smoothed; the text size is 12dp in
         * pixels.
         */
        private final void initPaints() {
            paint = new Paint(1);
            textPaint = new TextPaint(1);
            textPaint.setTextSize(AppUtils.dpToPx(12.0f));
            textPaint.setColor(-3289651);
            disabledColor = -6184543;
        }

        /**
         * Dots up to selectedStep are drawn in the theme background colour, or in disabledColor
         * when disabled. The rest use -6184543. The selected dot has a 6dp radius and the others
         * 4dp.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            Intrinsics.checkNotNullParameter(canvas, "canvas");
            // Half the measured height, the y centre shared by every dot and segment.
            int measuredHeight = getMeasuredHeight() / 2;
            int stepCount = getFilterViewModel().getVideoInformation().getStepCount();
            for (int step = 0; step < stepCount; step = step + 1) {
                // Centre x of a dot: each step moves by one pitch of dotWidth + 2*dotGap +
                // segmentWidth. With dotWidth 48, dotGap 6, segmentWidth 100 and sidePadding 54,
                // step 0 is at 78 and step 1 at 160 + 54 + 24 = 238.
                int paddingStart = ((step * (dotWidth + ((dotGap * 2) + segmentWidth))) + sidePadding) + (dotWidth / 2);
                Paint paint = null;
                // The colour is set in two passes: this one by position, then the block after the
                // save applies isEnabled. The saved value is what paint is reset to after drawing.
                if (step <= getFilterViewModel().getVideoInformation().getSelectedStep()) {
                    Paint paint2 = this.paint;
                    if (paint2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("paint");
                        paint2 = null;
                    }
                    paint2.setColor(ThemeColors.INSTANCE.getBackgroundColor());
                } else {
                    Paint paint3 = this.paint;
                    if (paint3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("paint");
                        paint3 = null;
                    }
                    paint3.setColor(-6184543);
                }

                Paint paint4 = this.paint;
                if (paint4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paint");
                    paint4 = null;
                }
                // Saved so the position colour can be put back after the circle is drawn.
                int color = paint4.getColor();
                if (step <= getFilterViewModel().getVideoInformation().getSelectedStep()) {
                    if (isEnabled()) {
                        Paint paint5 = this.paint;
                        if (paint5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("paint");
                            paint5 = null;
                        }
                        paint5.setColor(ThemeColors.INSTANCE.getBackgroundColor());
                    } else {
                        Paint paint6 = this.paint;
                        if (paint6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("paint");
                            paint6 = null;
                        }
                        paint6.setColor(disabledColor);
                    }
                }

                float centerY = measuredHeight;
                float dpToPx = AppUtils.dpToPx(step == getFilterViewModel().getVideoInformation().getSelectedStep() ? 6.0f : 4.0f);
                Paint paint7 = this.paint;

                if (paint7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paint");
                    paint7 = null;
                }
                // Drawn with the colour after the isEnabled pass; paint keeps it until the restore
                // just below.
                canvas.drawCircle(paddingStart, centerY, dpToPx, paint7);

                Paint paint8 = this.paint;

                if (paint8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paint");
                    paint8 = null;
                }
                paint8.setColor(color);
                // Every step but the first also draws the segment joining it to the previous dot.
                // With the numbers above, step 1 gives left 238 - 24 - 6 - 100 = 108 and right
                // 208, leaving dotGap between the segment and each neighbouring dot slot.
                if (step != 0) {
                    int segmentLeft = paddingStart - (dotWidth / 2) - dotGap - segmentWidth;
                    int segmentRight = segmentWidth + segmentLeft;
                    Paint paint9 = this.paint;

                    if (paint9 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("paint");
                        paint9 = null;
                    }
                    int color2 = paint9.getColor();
                    // The segment takes the same colour rule as the dot it leads into, so the path
                    // up to the selected dot is coloured as selected.
                    if (step <= getFilterViewModel().getVideoInformation().getSelectedStep()) {
                        if (isEnabled()) {
                            Paint paint10 = this.paint;
                            if (paint10 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("paint");
                                paint10 = null;
                            }
                            paint10.setColor(ThemeColors.INSTANCE.getBackgroundColor());
                        } else {
                            Paint paint11 = this.paint;
                            if (paint11 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("paint");
                                paint11 = null;
                            }
                            paint11.setColor(disabledColor);
                        }
                    }
                    float left = segmentLeft;
                    // The segment is a bar 2dp high, centred on the dots' y.
                    float dpToPx2 = measuredHeight - AppUtils.dpToPx(1.0f);
                    float right = segmentRight;
                    float dpToPx3 = measuredHeight + AppUtils.dpToPx(1.0f);
                    Paint paint12 = this.paint;
                    if (paint12 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("paint");
                        paint12 = null;
                    }
                    canvas.drawRect(left, dpToPx2, right, dpToPx3, paint12);
                    Paint paint13 = this.paint;
                    if (paint13 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("paint");
                    } else {
                        paint = paint13;
                    }
                    // Puts back the colour saved before the segment's override.
                    paint.setColor(color2);
                }
            }
        }

        /**
         * Sizes are fixed in dp, and segmentWidth takes what is left of the measured width: the
         * width minus all dot slots, 8 dotGaps and both side paddings, split over stepCount - 1
         * segments with integer division. For width 1080, stepCount 5, dotWidth 48, dotGap 6 and
         * sidePadding 54 this gives (1080 - 240 - 48 - 108) / 4 = 171. With stepCount 1 the
         * division by zero throws ArithmeticException.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            dotWidth = AppUtils.dpToPx(16.0f);
            dotGap = AppUtils.dpToPx(2.0f);
            sidePadding = AppUtils.dpToPx(18.0f);
            segmentWidth = (((getMeasuredWidth() - (dotWidth * getFilterViewModel().getVideoInformation().getStepCount())) - (dotGap * 8)) - (sidePadding * 2)) / (getFilterViewModel().getVideoInformation().getStepCount() - 1);
        }

        /**
         * A disabled view returns false and lets the touch pass on; otherwise every event is
         * consumed, even an ACTION_DOWN that misses all dots. A tap selects the dot it is released
         * on. A drag must start on the selected dot and then applies each dot the finger crosses.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Intrinsics.checkNotNullParameter(event, "event");
            if (!isEnabled()) {
                return false;
            }
            float x = event.getX();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Stops ancestors, such as a scrolling parent, from intercepting the rest of this
                // gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                int stepCount = getFilterViewModel().getVideoInformation().getStepCount();
                for (int step = 0; step < stepCount; step++) {
                    int paddingStart = ((step * (dotWidth + ((dotGap * 2) + segmentWidth))) + sidePadding) + (dotWidth / 2);
                    // A dot is hit within 15dp either side of its centre; on a 3x screen that is
                    // 78 ± 45 px for the first dot above.
                    if (x > paddingStart - AppUtils.dpToPx(15.0f) && x < AppUtils.dpToPx(15.0f) + paddingStart) {
                        pressedOnSelected = step == getFilterViewModel().getVideoInformation().getSelectedStep();
                        touchDownX = x;
                        startIndex = getFilterViewModel().getVideoInformation().getSelectedStep();
                        return true;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (pressedOnSelected) {
                    // A drag begins only after the finger travels at least 0.5 cm from touchDownX;
                    // until then the press can still end as a tap.
                    if (Math.abs(touchDownX - x) >= AppUtils.cmToPixels(0.5f, true)) {
                        dragging = true;
                        pressedOnSelected = false;
                    }
                } else if (dragging) {
                    int stepCount = getFilterViewModel().getVideoInformation().getStepCount();
                    for (int step = 0; step < stepCount; step++) {
                        int paddingStart2 = ((step * (dotWidth + (segmentWidth + (dotGap * 2)))) + sidePadding) + (dotWidth / 2);
                        // halfZone is half the dot pitch, so drag zones cover the row without
                        // gaps: with segmentWidth 171, dotGap 6 and dotWidth 48 it is 85 + 6 + 24
                        // = 115, against a pitch of 231.
                        int halfZone = (segmentWidth / 2) + (dotGap + (dotWidth / 2));
                        if (x > paddingStart2 - halfZone && x < paddingStart2 + halfZone) {
                            // applyFilter runs only when the finger enters a step other than
                            // selectedStep; the redraw reads selectedStep back from the view
                            // model.
                            if (getFilterViewModel().getVideoInformation().getSelectedStep() != step) {
                                applyFilter(step);
                                invalidate();
                            }
                            return true;
                        }
                    }
                    // Outside every zone, such as past the padding at either end, the move is
                    // still consumed with no change.
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // ACTION_CANCEL takes the same path as ACTION_UP, so a cancelled tap over a dot
                // still applies it.
                if (!dragging) {
                    int stepCount = getFilterViewModel().getVideoInformation().getStepCount();
                    for (int step = 0; step < stepCount; step++) {
                        int paddingStart3 = ((step * (dotWidth + ((dotGap * 2) + segmentWidth))) + sidePadding) + (dotWidth / 2);
                        if (x > paddingStart3 - AppUtils.dpToPx(15.0f) && x < AppUtils.dpToPx(15.0f) + paddingStart3) {
                            if (getFilterViewModel().getVideoInformation().getSelectedStep() != step) {
                                applyFilter(step);
                                invalidate();
                            }
                            break;
                        }
                    }
                } else if (getFilterViewModel().getVideoInformation().getSelectedStep() != startIndex) {
                    applyFilter(getFilterViewModel().getVideoInformation().getSelectedStep());
                }
                // Both flags reset on every up or cancel, so the next gesture starts from scratch.
                pressedOnSelected = false;
                dragging = false;
            }
            return true;
        }

        /**
         * Redraws because the dot and segment colours depend on isEnabled.
         */
        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            invalidate();
        }

    }
}
