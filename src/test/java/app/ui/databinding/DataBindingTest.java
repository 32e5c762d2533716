/*
 * Builds every generated binding class through its own static factory and checks the result by
 * reflection. Each case names a base binding class, one way to make it and the concrete class
 * expected back. The three ways are inflate, inflate into a parent for merge layouts, or bind to a
 * view inflated from a layout id. assertExposesViews checks the exact runtime class and that every
 * public View field is filled. A second test checks that bind refuses a root whose tag does not
 * match the layout.
 */
package app.ui.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each binding as the app makes it: its own inflate or bind, through DataBindingUtil's mapper. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own set-up activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * Every layout here is inflated through a context wrapped in AttachmentTheme rather than with
     * the activity's own theme.
     */
    private final LayoutInflater inflater =
            LayoutInflater.from(new ContextThemeWrapper(activity, app.R.style.AttachmentTheme));

    /** Inflates through the base's inflate(inflater, parent, attach), or inflate(inflater). */
    private ViewDataBinding inflate(Class<?> base, boolean merge) throws Exception {
        try {
            // The parent is a fresh FrameLayout; merge is passed as attachToParent, and a merge
            // layout can only be inflated when it is attached.
            return (ViewDataBinding) base.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, new FrameLayout(activity), merge);
        } catch (NoSuchMethodException e) {
            // Bases without the three-argument overload are made through inflate(LayoutInflater)
            // instead; both factories are static, hence the null receiver.
            return (ViewDataBinding) base.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
        }
    }

    /** Inflates a layout id the way a screen does and binds it through the base's bind(View). */
    private ViewDataBinding bind(Class<?> base, int layout) throws Exception {
        // The layout is inflated with no parent, then handed to the static bind.
        return (ViewDataBinding) base.getMethod("bind", View.class).invoke(null, inflater.inflate(layout, null));
    }

    private static void assertExposesViews(ViewDataBinding binding, Class<?> concrete) throws Exception {
        // The check compares exact classes, so a subclass of the expected class fails.
        assertEquals(concrete, binding.getClass());
        assertNotNull(binding.getRoot());
        // getFields returns public fields only, inherited ones included.
        for (Field field : binding.getClass().getFields()) {
            if (View.class.isAssignableFrom(field.getType())) {
                // The message names the class and field, so a failure points at the view that
                // stayed null.
                assertNotNull(concrete.getSimpleName() + "." + field.getName(), field.get(binding));
            }
        }
    }

    @Test
    public void everyBindingInflatesItsLayoutAndExposesItsViews() throws Exception {
        // Each row holds the base class and the concrete class that its inflate must return; the
        // concrete class does not always share the base's name.
        Object[][] inflated = {
                {CheckBoxGridBinding.class, SelectionItemBinding.class},
                {CheckableItemBinding.class, CheckableItemBindingImpl.class},
                {EmojiTextBinding.class, EmojiTextBindingImpl.class},
                {FrameContainerBinding.class, FrameContainerBindingImpl.class},
                {ImageBinding.class, ImageBindingImpl.class},
                {ImageEditorBinding.class, ImageEditorToolsBinding.class},
                {ImageItemBinding.class, ImageItemBindingImpl.class},
                {ImageTextBinding.class, ImageTextBindingImpl.class},
                {ImageTextCardBinding.class, ImageTextCardBindingImpl.class},
                {ImageTextItemBinding.class, ImageTextItemBindingImpl.class},
                {ListPageBinding.class, ListPageBindingImpl.class},
                {PhotoEditorBinding.class, PhotoEditorContentBinding.class},
        };
        for (Object[] row : inflated) assertExposesViews(inflate((Class<?>) row[0], false), (Class<?>) row[1]);
        // the <merge> layouts, inflated into the custom view that holds them
        assertExposesViews(inflate(ColorSeekBarBinding.class, true), ColorSeekBarBindingImpl.class);
        // Like the line above, these pass true so the merge root attaches to the FrameLayout.
        assertExposesViews(inflate(SquarelyLabelBinding.class, true), SquarelyLabelBindingImpl.class);
        assertExposesViews(inflate(SquarelyTextBinding.class, true), SquarelyTextBindingImpl.class);

        // Each row holds the base class, the layout id its view is inflated from, and the concrete
        // class bind must return.
        Object[][] bound = {
                {MainScreenBinding.class, app.resources.LayoutIds.attachment, MainScreenBindingImpl.class},
                {MediaDetailBinding.class, app.res.LayoutIds.layoutVideoFilter, MediaDetailBindingImpl.class},
                {PlayerBinding.class, res.LayoutIds.player, PlayerBindingImpl.class},
                {ProgressPanelBinding.class, res.LayoutIds.fragmentPhotoCropper, ProgressPanelBindingImpl.class},
                {SearchBarBinding.class, sc.LayoutIds.TEXT_EDITOR_DIALOG, SearchBarBindingImpl.class},
                {VideoEditorBinding.class, res.LayoutIds.videoEditor, VideoEditorPanelBinding.class},
        };
        // The layout id is stored boxed in the Object row and is unboxed by the int cast.
        for (Object[] row : bound) assertExposesViews(bind((Class<?>) row[0], (int) row[1]), (Class<?>) row[2]);
        // Inflating the progress dialog layout through DataBindingUtil itself must yield
        // ViewOnlyBindingImpl.
        assertExposesViews(DataBindingUtil.inflate(inflater, app.resources.LayoutIds.progressDialog, null, false),
                ViewOnlyBindingImpl.class);
    }

    @Test
    public void aRootWithoutTheLayoutsTagIsRefused() {
        View view = inflater.inflate(res.LayoutIds.videoEditor, null);
        // Setting a tag that belongs to another layout must make bind throw
        // IllegalArgumentException.
        view.setTag("layout/fragment_photo_painter_0");
        assertThrows(IllegalArgumentException.class, () -> VideoEditorBinding.bind(view));
        view.setTag(null);
        // With no tag at all, any RuntimeException is accepted.
        assertThrows(RuntimeException.class, () -> VideoEditorBinding.bind(view));
    }
}
