/*
 * Hosts a single media editor as a child fragment and relays its outcome to whoever opened this
 * screen. onCreate reads the arguments written by Companion.newInstance. When the path is empty it
 * replies with an error and closes. Otherwise it shows an image or video editor and registers one
 * shared listener on the activity's fragment manager for the send and back keys. A send collects
 * the selected entries from the view model, which is scoped to this fragment, turns their paths
 * into one result string, and posts it under the caller's REQUEST_CODE before popping. Every
 * result goes to the activity's fragment manager, so the caller must listen there.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.List;

import app.media.PhotoEntry;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import res.LayoutIds;
import res.ViewIds;

import app.viewmodel.MediaEditViewModel;

public final class MediaEditFragment2 extends Fragment {

    /**
     * Shared factory object; instances should come from its newInstance so the argument bundle
     * carries the keys that onCreate reads.
     */
    public static final Companion FACTORY = new Companion(null);
    
    /**
     * Built on first use and then reused, so the same listener object is registered for both
     * result keys.
     */
    private final Lazy resultListener;
    private final Lazy viewModel;

    public MediaEditFragment2() {
        super(LayoutIds.fragmentMediaEdit);

        resultListener = LazyKt.lazy(new ResultListenerProvider());

        // Resolves to this fragment itself, so the view model lives in this fragment's own
        // ViewModelStore. NONE skips locking, so it is meant to be read on one thread.
        final Lazy owner = LazyKt.lazy(
                LazyThreadSafetyMode.NONE,
                new StoreOwnerProvider(new OwnerFragmentProvider(this))
        );

        // The view model is created on the first getViewModel call, not here. The store, extras
        // and factory all come from the owner lazy above, and the extras producer is null, so the
        // owner's defaults are used.
        viewModel = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(MediaEditViewModel.class),
                new ViewModelStoreProvider(owner),
                new CreationExtrasProvider(null, owner),
                new ViewModelFactoryProvider(this, owner)
        );
    }

    private FragmentResultListener getResultListener() {
        return (FragmentResultListener) resultListener.getValue();
    }

    /**
     * A missing mediaType counts as image, the same default onCreate uses.
     */
    private String getMediaType() {
        return requireArguments().getString("mediaType", "image");
    }

    private MediaEditViewModel getViewModel() {
        return (MediaEditViewModel) viewModel.getValue();
    }

    /**
     * Order matters: paths are read from the view model and the result is posted before the pop.
     * Without a REQUEST_CODE nothing is posted, but the screen still closes. Any exception is
     * printed and swallowed, so one thrown before popBackStack leaves this fragment on screen with
     * no result sent.
     */
    private void sendEditedMedia() {
        try {
            String requestCode = requireArguments().getString("REQUEST_CODE");
            if (requestCode != null) {
                PhotoEntry[] selectedItems = getViewModel().getSelectedItems();
                // Paths keep the order of the selected entries. For example, three entries give a
                // list of three paths, and an empty selection gives an empty list.
                ArrayList paths = new ArrayList(selectedItems.length);
                for (PhotoEntry photoEntry : selectedItems) {
                    paths.add(photoEntry.getPath());
                }
                MediaEditViewModel viewModel = getViewModel();
                Context requireContext = requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                // The video flag is true only for the exact string "video"; a missing mediaType
                // reads as "image" and gives false.
                String stringResult = viewModel.buildResult(paths, Intrinsics.areEqual(getMediaType(), "video"), requireContext);
                Bundle bundle = new Bundle();
                bundle.putString("RESULT_ARRAY_DATA", stringResult);
                // Posted on the activity's manager, not the parent's, so the caller's listener
                // must be registered there under this request code.
                requireActivity().getSupportFragmentManager().setFragmentResult(requestCode, bundle);
            }
            popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If there is a parent fragment, the first branch pops and the fallback is skipped. The Unit value
     * only records that the first branch ran.
     */
    private void popBackStack() {
        Fragment parentFragment = getParentFragment();
        Unit unit = null;
        if (parentFragment != null) {
            parentFragment.getChildFragmentManager().popBackStack();
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            // Reached only when there is no parent fragment.
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Replaces whatever the container holds and records a back stack entry in this fragment's
     * child manager under the editor's class name, so a child-manager pop removes the editor
     * again.
     */
    private void showImageEditor(String pathToEdit, int aspectRatioWidth, int aspectRatioHeight, String cropperShape, int maxCount) {
        String tag = MediaEditFragment.class.getSimpleName();
        getChildFragmentManager().beginTransaction()
                .replace(ViewIds.fragmentContainer, MediaEditFragment.factory.createForFile(pathToEdit, aspectRatioWidth, aspectRatioHeight, cropperShape, maxCount, true, true), tag)
                .addToBackStack(tag)
                .commit();
    }

    private void showVideoEditor(String pathToEdit) {
        String tag = VideoEditorFragment.class.getSimpleName();
        // Same container, tag and back stack handling as the image editor; only the path is taken
        // from the arguments.
        getChildFragmentManager().beginTransaction()
                .replace(ViewIds.fragmentContainer, VideoEditorFragment.Companion.newInstanceByPath(pathToEdit, 1, true, true), tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Tells the caller that no editor could be opened; a missing REQUEST_CODE makes this a no-op.
     */
    private void sendErrorResult() {
        String requestCode = requireArguments().getString("REQUEST_CODE");
        if (requestCode != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("ERROR_RESULT", true);
            requireActivity().getSupportFragmentManager().setFragmentResult(requestCode, bundle);
        }
    }
    
    /**
     * Sends the caller a back-navigation notice under its REQUEST_CODE; it does not close anything
     * itself.
     */
    private void sendNavigateBackResult() {
        String requestCode = requireArguments().getString("REQUEST_CODE");
        if (requestCode != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("NAVIGATE_BACK_RESULT", true);
            requireActivity().getSupportFragmentManager().setFragmentResult(requestCode, bundle);
        }
    }

    /**
     * Both keys share one listener, which tells them apart by key. With this fragment as lifecycle
     * owner, results are delivered only while it is at least started, and the registration goes
     * away when it is destroyed. A later registration for the same key replaces this one.
     */
    private void registerResultListeners() {
        String[] keys = {"REQUEST_SEND_KEY", "REQUEST_BACK_KEY"};
        for (String key : (List<String>) CollectionsKt.listOf(keys)) {
            requireActivity().getSupportFragmentManager().setFragmentResultListener(key, this, getResultListener());
        }
    }
    
    public static final class Companion {
        /**
         * The marker argument is ignored; it only routes to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * All four string arguments must be non-null, or the check throws before any bundle is
         * built. The keys written here are the ones that onCreate and the send and error paths
         * read back.
         */
        public MediaEditFragment2 newInstance(String mediaType, String pathToEdit, int aspectRatioWidth, int aspectRatioHeight, String cropperShape, int maxCount, String requestCode) {
            Intrinsics.checkNotNullParameter(mediaType, "mediaType");
            Intrinsics.checkNotNullParameter(pathToEdit, "pathToEdit");
            Intrinsics.checkNotNullParameter(cropperShape, "cropperShape");
            Intrinsics.checkNotNullParameter(requestCode, "requestCode");
            Bundle bundle = new Bundle();
            bundle.putString("mediaType", mediaType);
            bundle.putString("pathToEdit", pathToEdit);
            bundle.putInt("aspectRatioWidth", aspectRatioWidth);
            bundle.putInt("aspectRatioHeight", aspectRatioHeight);
            bundle.putString("cropperShape", cropperShape);
            bundle.putInt("maxCount", maxCount);
            bundle.putString("REQUEST_CODE", requestCode);
            MediaEditFragment2 fragment = new MediaEditFragment2();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Returns the fragment it was given; in this class that is the hosting fragment, which becomes
     * the view model's store owner.
     */
    public static final class OwnerFragmentProvider extends Lambda implements Function0 {
        final Fragment fragment;

        public OwnerFragmentProvider(Fragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        @Override
        public final Fragment invoke() {
            return fragment;
        }
    }

    /**
     * Casts whatever the producer returns, so a producer that does not return a
     * ViewModelStoreOwner fails with a ClassCastException.
     */
    public static final class StoreOwnerProvider extends Lambda implements Function0 {
        final Function0 producer;

        public StoreOwnerProvider(Function0 function0) {
            super(0);
            this.producer = function0;
        }

        @Override
        public final ViewModelStoreOwner invoke() {
            return (ViewModelStoreOwner) producer.invoke();
        }
    }

    public static final class ViewModelStoreProvider extends Lambda implements Function0 {
        final Lazy owner;

        public ViewModelStoreProvider(Lazy lazy) {
            super(0);
            this.owner = lazy;
        }

        @Override
        public final ViewModelStore invoke() {
            // Reading owner forces the lazy owner to resolve on first access.
            ViewModelStore store = ((ViewModelStoreOwner) owner.getValue()).getViewModelStore();
            Intrinsics.checkNotNullExpressionValue(store, "owner.viewModelStore");
            return store;
        }
    }

    public static final class CreationExtrasProvider extends Lambda implements Function0 {
        final Lazy owner;
        final Function0 producer;

        public CreationExtrasProvider(Function0 function0, Lazy lazy) {
            super(0);
            this.producer = function0;
            this.owner = lazy;
        }

        @Override
        public final CreationExtras invoke() {
            // Extras are chosen in order: the producer's non-null result, then the owner's default
            // extras if it offers any, then the empty extras. With the null producer passed in
            // this class, the first step is always skipped.
            CreationExtras defaultCreationExtras;
            Function0 function0 = producer;
            if (function0 != null) {
                defaultCreationExtras = (CreationExtras) function0.invoke();
                if (defaultCreationExtras != null) {
                    return defaultCreationExtras;
                }
            }
            ViewModelStoreOwner storeOwner = (ViewModelStoreOwner) owner.getValue();
            HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory = storeOwner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) storeOwner : null;
            defaultCreationExtras = hasDefaultViewModelProviderFactory != null ? hasDefaultViewModelProviderFactory.getDefaultViewModelCreationExtras() : null;
            return defaultCreationExtras == null ? CreationExtras.Empty.INSTANCE : defaultCreationExtras;
        }
    }

    /**
     * Uses the owner's default factory if it has one, else the fragment's default factory. Here the owner is this
     * same fragment.
     */
    public static final class ViewModelFactoryProvider extends Lambda implements Function0 {
        final Fragment fragment;
        final Lazy owner;

        public ViewModelFactoryProvider(Fragment fragment, Lazy lazy) {
            super(0);
            this.fragment = fragment;
            this.owner = lazy;
        }

        @Override
        public final ViewModelProvider.Factory invoke() {
            ViewModelProvider.Factory factory;
            ViewModelStoreOwner storeOwner = (ViewModelStoreOwner) owner.getValue();
            HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory = storeOwner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) storeOwner : null;
            // Falls back to the fragment's factory both when the owner lacks the interface and
            // when it returns a null factory.
            if (hasDefaultViewModelProviderFactory == null || (factory = hasDefaultViewModelProviderFactory.getDefaultViewModelProviderFactory()) == null) {
                factory = fragment.getDefaultViewModelProviderFactory();
            }
            Intrinsics.checkNotNullExpressionValue(factory, "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");
            return factory;
        }
    }

    /**
     * Non-static so that invoke can capture the enclosing fragment for the listener it returns.
     */
    public final class ResultListenerProvider extends Lambda implements Function0 {

        public ResultListenerProvider() {
            super(0);
        }

        /**
         * Acts only when the key matches exactly and the expected boolean is true. A missing
         * boolean reads as false, so such a bundle is ignored.
         */
        private final void handleResult(MediaEditFragment2 fragment, String requestKey, Bundle resultBundle) {
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            Intrinsics.checkNotNullParameter(requestKey, "requestKey");
            Intrinsics.checkNotNullParameter(resultBundle, "resultBundle");

            switch (requestKey.hashCode()) {
                case 556045528:
                    // A send request with REQUEST_SEND_CLICKED true triggers sendEditedMedia,
                    // which posts the result and closes this screen.
                    if (requestKey.equals("REQUEST_SEND_KEY") && resultBundle.getBoolean("REQUEST_SEND_CLICKED")) {
                        MediaEditFragment2.onSendClicked(fragment);
                        return;
                    }
                    return;
                case 1429537463:
                    if (requestKey.equals("REQUEST_BACK_KEY") && resultBundle.getBoolean("NAVIGATE_BACK_RESULT")) {
                        // The caller is notified before the pop, so the back notice reaches it
                        // even though this screen closes right after.
                        MediaEditFragment2.notifyNavigateBack(fragment);
                        MediaEditFragment2.goBack(fragment);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }

        @Override
        public final FragmentResultListener invoke() {
            final MediaEditFragment2 fragment = MediaEditFragment2.this;
            return (key, bundle) -> handleResult(fragment, key, bundle);
        }
    }

    /**
     * Static entry points used by the listener; each forwards to the matching private method.
     */
    public static final void onSendClicked(MediaEditFragment2 fragment) {
        fragment.sendEditedMedia();
    }

    public static final void goBack(MediaEditFragment2 fragment) {
        fragment.popBackStack();
    }

    public static final void notifyNavigateBack(MediaEditFragment2 fragment) {
        fragment.sendNavigateBackResult();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set before any editor is shown, on every creation including restores.
        getViewModel().setOwnsSelection(true);

        Bundle arguments = requireArguments();
        Intrinsics.checkNotNullExpressionValue(arguments, "requireArguments()");

        String mediaType = arguments.getString("mediaType", "image");
        // A missing pathToEdit reads as the empty string, which the check below treats as an
        // error.
        String pathToEdit = arguments.getString("pathToEdit", "");
        int aspectRatioWidth = arguments.getInt("aspectRatioWidth", 0);
        int aspectRatioHeight = arguments.getInt("aspectRatioHeight", 0);
        String cropperShape = arguments.getString("cropperShape", "rectangle");
        int maxCount = arguments.getInt("maxCount", 1);

        Intrinsics.checkNotNullExpressionValue(pathToEdit, "pathToEdit");

        // The error path returns before the listeners are registered, so this instance never
        // handles send or back results.
        if (pathToEdit.length() == 0) {
            sendErrorResult();
            popBackStack();
            return;
        } else if (bundle != null) {
            // Re-created with saved state: the child fragment manager restores the editor.
        } else if (Intrinsics.areEqual(mediaType, "image")) {
            Intrinsics.checkNotNullExpressionValue(cropperShape, "cropperShape");
            showImageEditor(pathToEdit, aspectRatioWidth, aspectRatioHeight, cropperShape, maxCount);
        } else if (Intrinsics.areEqual(mediaType, "video")) {
            showVideoEditor(pathToEdit);
        }

        // Runs on each creation, including restores, because the registration is bound to this
        // instance's lifecycle.
        registerResultListeners();
    }
}
