/*
 * Typed view holder for the photo editor layout: two image views, a title, a FrameLayout
 * container, a progress indicator, a RecyclerView and a PhotoEditorView from the photoeditor
 * library. PhotoEditorContentBinding supplies the views through the protected constructor, which
 * keeps them in public final fields. The static inflate methods create a binding for
 * LayoutIds.photoEditor.
 */
package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomTextView;
import org.cyvoza.mediamanager.component.ProgressCircular;

import res.LayoutIds;

public abstract class PhotoEditorBinding extends ViewDataBinding {

    public final CustomImageView imagePrimary;

    public final CustomImageView imageSecondary;

    public final CustomTextView titleText;

    public final FrameLayout container;

    public final ProgressCircular progressBar;

    public final RecyclerView recyclerView;

    public final PhotoEditorView photoEditorView;

    /**
     * Arguments must come in this order. imagePrimary and imageSecondary share a type, so swapping
     * them compiles but exchanges the two views.
     */
    protected PhotoEditorBinding(Object component, View root, int localFieldCount
            , CustomImageView imagePrimary
            , CustomImageView imageSecondary
            , CustomTextView titleText
            , FrameLayout container
            , ProgressCircular progressBar
            , RecyclerView recyclerView
            , PhotoEditorView photoEditorView) {

        super(component, root, localFieldCount);
        this.imagePrimary = imagePrimary;
        this.imageSecondary = imageSecondary;
        this.titleText = titleText;
        this.container = container;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.photoEditorView = photoEditorView;

    }

    public static PhotoEditorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Inflates with a null component, so no DataBindingComponent is supplied.
        DataBindingUtil.getDefaultComponent();
        return PhotoEditorBinding.inflateInternal(inflater, root, attachToRoot, null);
    }

    public static PhotoEditorBinding inflateInternal(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // Returns the binding the library creates for LayoutIds.photoEditor, typed as this class.
        return ViewDataBinding.<PhotoEditorBinding>inflateInternal(inflater, LayoutIds.photoEditor, root, attachToRoot, component);
    }

}
