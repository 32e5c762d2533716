/*
 * Holds typed references to the views of the image editor layout: five image views, a color seek
 * bar, a title, the editor view, a progress indicator and ten tool buttons. A subclass such as
 * ImageEditorToolsBinding finds each view and passes them all to the protected constructor. The
 * constructor stores them in public final fields, so callers reach the views without findViewById.
 * The static inflate methods inflate LayoutIds.imageEditor through the data binding library and
 * return the result typed as this class.
 */
package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.cyvoza.mediamanager.component.CustomColorPickerSeekBar;
import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomTextView;
import org.cyvoza.mediamanager.component.ProgressCircular;
import org.cyvoza.mediamanager.component.Squarely;
import org.cyvoza.mediamanager.photoeditor.ui.ImageEditorView;

import res.LayoutIds;

/**
 * Abstract, so an instance only comes from a subclass constructor or from the library's inflate
 * path; it declares no binding variables of its own.
 */
public abstract class ImageEditorBinding extends ViewDataBinding {

    public final CustomImageView imageOne;

    public final CustomImageView imageTwo;

    public final CustomImageView imageThree;

    public final CustomImageView imageFour;

    public final CustomImageView imageFive;

    public final CustomColorPickerSeekBar colorSeekBar;

    public final CustomTextView titleText;

    public final ImageEditorView imageEditorView;

    public final ProgressCircular progressBar;

    public final Squarely toolButton1;

    public final Squarely toolButton2;

    public final Squarely toolButton3;

    public final Squarely toolButton4;

    public final Squarely toolButton5;

    public final Squarely toolButton6;

    public final Squarely toolButton7;

    public final Squarely toolButton8;

    public final Squarely toolButton9;

    public final Squarely toolButton10;

    /**
     * The nineteen view parameters must come in this exact order. Neighbouring parameters share
     * types (five CustomImageView, ten Squarely), so a swapped argument still compiles but points
     * a field at the wrong view.
     */
    protected ImageEditorBinding(Object component, View root, int localFieldCount
            , CustomImageView imageOne
            , CustomImageView imageTwo
            , CustomImageView imageThree
            , CustomImageView imageFour
            , CustomImageView imageFive
            , CustomColorPickerSeekBar colorSeekBar
            , CustomTextView titleText
            , ImageEditorView imageEditorView
            , ProgressCircular progressBar
            , Squarely toolButton1
            , Squarely toolButton2
            , Squarely toolButton3
            , Squarely toolButton4
            , Squarely toolButton5
            , Squarely toolButton6
            , Squarely toolButton7
            , Squarely toolButton8
            , Squarely toolButton9
            , Squarely toolButton10) {

        // localFieldCount goes straight to ViewDataBinding, which sizes its table of observed
        // fields from it; ImageEditorToolsBinding passes 0.
        super(component, root, localFieldCount);
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
        this.imageFive = imageFive;
        this.colorSeekBar = colorSeekBar;
        this.titleText = titleText;
        this.imageEditorView = imageEditorView;
        this.progressBar = progressBar;
        this.toolButton1 = toolButton1;
        this.toolButton2 = toolButton2;
        this.toolButton3 = toolButton3;
        this.toolButton4 = toolButton4;
        this.toolButton5 = toolButton5;
        this.toolButton6 = toolButton6;
        this.toolButton7 = toolButton7;
        this.toolButton8 = toolButton8;
        this.toolButton9 = toolButton9;
        this.toolButton10 = toolButton10;

    }

    /**
     * Inflates with a null component. attachToRoot follows the usual LayoutInflater rule: true
     * adds the inflated tree to root.
     */
    public static ImageEditorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        return ImageEditorBinding.inflateInternal(inflater, root, attachToRoot, null);
    }

    public static ImageEditorBinding inflateInternal(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The library inflates LayoutIds.imageEditor and returns the binding it creates for that
        // layout, typed by the explicit type argument.
        return ViewDataBinding.<ImageEditorBinding>inflateInternal(inflater, LayoutIds.imageEditor, root, attachToRoot, component);
    }

}
