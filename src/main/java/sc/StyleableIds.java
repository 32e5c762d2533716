/*
 * Mirrors styleable attribute arrays and their indices from the generated R class, so custom views
 * can pass an array to obtainStyledAttributes and read each value by its index field. Each array
 * is followed by the indices that belong to it, and an index only means something against its own
 * array.
 */
package sc;

import app.R;

/** The custom views' attributes; bare index names are CustomNumericalCheckBox's. */
public final class StyleableIds {
    public static final int[] CustomNumericalCheckBox = R.styleable.CustomNumericalCheckBox;
    public static final int backgroundColor = R.styleable.CustomNumericalCheckBox_backgroundColor;
    public static final int checked = R.styleable.CustomNumericalCheckBox_checked;
    public static final int number = R.styleable.CustomNumericalCheckBox_number;

    /**
     * imageEditorViewImage is the index of the editorImage attribute, so the field name differs
     * from the attribute name.
     */
    public static final int[] imageEditorView = R.styleable.ImageEditorView;
    public static final int imageEditorViewImage = R.styleable.ImageEditorView_editorImage;

    public static final int[] ProgressCircular = R.styleable.ProgressCircular;
    public static final int ProgressCircular_indeterminate = R.styleable.ProgressCircular_indeterminate;
    public static final int ProgressCircular_progress = R.styleable.ProgressCircular_progress;
    public static final int ProgressCircular_rimColor = R.styleable.ProgressCircular_rimColor;
    public static final int ProgressCircular_rimWidth = R.styleable.ProgressCircular_rimWidth;
    public static final int ProgressCircular_showProgress = R.styleable.ProgressCircular_showProgress;
    public static final int ProgressCircular_speed = R.styleable.ProgressCircular_speed;
    public static final int ProgressCircular_textColor = R.styleable.ProgressCircular_textColor;

    public static final int[] Squarely = R.styleable.Squarely;
    public static final int Squarely_backgroundTint = R.styleable.Squarely_backgroundTint;
    public static final int Squarely_icon = R.styleable.Squarely_icon;
    public static final int Squarely_iconTint = R.styleable.Squarely_iconTint;

    public static final int[] SquarelyTextView = R.styleable.SquarelyTextView;
    /**
     * This is a different index from the bare backgroundColor above, which belongs to
     * CustomNumericalCheckBox; reading either one against the other's array gives the wrong slot.
     */
    public static final int SquarelyTextView_backgroundColor = R.styleable.SquarelyTextView_backgroundColor;
    public static final int SquarelyTextView_text = R.styleable.SquarelyTextView_text;
}
