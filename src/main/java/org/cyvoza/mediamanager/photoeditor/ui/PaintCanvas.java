/*
 * Drawing surface that keeps a list of editor items (strokes, shapes, bitmap and text stickers) in
 * an EditorState and paints them in list order over whatever lies beneath it. A touch down either
 * selects the item under the finger or, on empty space with drawing enabled, creates a new shape
 * from the current shape type, brush color and size. The down, move and up events are then passed
 * as small action objects to the selected item or to the current shape. The state, the two sticker
 * icons and the item callback are each created lazily on first use and shared by all items of one
 * canvas.
 */
package org.cyvoza.mediamanager.photoeditor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.graphics.drawable.DrawableKt;

import kotlin.jvm.functions.Function0;
import app.function.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import fd.EditorState;

import sticker.ArrowStroke;
import sticker.BitmapSticker;
import sticker.BrushStroke;
import sticker.EditorItem;
import sticker.LineStroke;
import sticker.OnTextEditListener;
import sticker.OvalStroke;
import sticker.RectangleStroke;
import sticker.SelectableItem;
import sticker.ShapeItem;
import sticker.ShapeType;
import sticker.TextSticker;

import emoji.EmojiManager;

import app.core.AppUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;

import java.util.Iterator;

public final class PaintCanvas extends FrameLayout {

    /**
     * Created on first access. It holds the items, the selection and the current shape, and it is
     * what undo and redo act on.
     */
    private final Lazy<EditorState> editorStateLazy;
    /**
     * Decoded when the first sticker is added, then reused by every sticker this canvas creates.
     */
    private final Lazy<Bitmap> deleteIconBitmap;
    private final Lazy<Bitmap> rotateIconBitmap;
    /**
     * One callback instance is shared by all the stickers of this canvas.
     */
    private final Lazy<EditorItemCallback> stickerCallbackLazy;

    /**
     * Read only when a shape is created, so changing it later leaves earlier strokes unchanged.
     */
    private int brushColor;
    private ShapeType shapeType;
    private float brushSize;
    /**
     * When false, touches on empty space create no shape, and move or up events with nothing
     * selected are dropped.
     */
    private boolean drawingEnabled;
    /**
     * Handed to each text sticker only when that sticker is created.
     */
    private OnTextEditListener textEditListener;

    public PaintCanvas(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        editorStateLazy = LazyKt.lazy(EditorStateFactory.INSTANCE);
        // Defaults: black brush strokes 5 pixels wide, with drawing enabled.
        brushSize = 5f;
        brushColor = Color.BLACK;
        shapeType = ShapeType.BRUSH;
        drawingEnabled = true;
        // The loaders run only when a lazy value is first read, so a canvas that never gets a
        // sticker never decodes the icons.
        this.deleteIconBitmap = LazyKt.lazy(new DeleteIconLoader(context));
        this.rotateIconBitmap = LazyKt.lazy(new RotateIconLoader(context));

        // A local class, so the callback can refer back to this canvas through PaintCanvas.this.
        final class CallbackProvider extends Lambda<EditorItemCallback> implements Function0<EditorItemCallback> {
            @Override
            public final EditorItemCallback invoke() {
                return new EditorItemCallback(PaintCanvas.this);
            }
            CallbackProvider() {
                super(0);
            }
        }
        this.stickerCallbackLazy = LazyKt.lazy(new CallbackProvider());

        // The eraser's CLEAR mode needs an offscreen layer so it
        // clears only this view's strokes, not the image behind it.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // A non-null background clears the skip-draw flag that a FrameLayout sets by default,
        // which lets onDraw run. Transparent keeps the image beneath visible.
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Static accessor used by the callback and the touch actions, which cannot reach the private
     * getter.
     */
    public static final EditorState getEditorStateOf(PaintCanvas paintCanvas) {
        return paintCanvas.getEditorState();
    }

    private final EditorState getEditorState() {
        return editorStateLazy.getValue();
    }

    private final EditorItemCallback getOnStickerTextItemCallback() {
        return stickerCallbackLazy.getValue();
    }

    private final Bitmap getDeleteIconBitmap() {
        return deleteIconBitmap.getValue();
    }

    private final Bitmap getRotateIconBitmap() {
        return rotateIconBitmap.getValue();
    }

    /**
     * A selectable item is selected as soon as it is added, so it receives the next touch events.
     */
    private final void addEditorItem(EditorItem item) {
        getEditorState().addItem(item);
        if (item instanceof SelectableItem) {
            getEditorState().setSelectedItem((SelectableItem) item);
        }
        invalidate();
    }

    /**
     * Each shape gets its own Paint built from the settings at this moment, so later changes to
     * color, size or type never alter it.
     */
    private final Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Eraser strokes use CLEAR, which makes the covered pixels of this layer transparent;
        // every other type blends normally with SRC_OVER.
        paint.setXfermode(shapeType == ShapeType.ERASER
                ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                : new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setStrokeWidth(brushSize);
        paint.setColor(brushColor);
        return paint;
    }

    private final ShapeItem createShapeForType() {
        ShapeItem strokeItem;
        Paint paint = createPaint();
        ShapeType type = shapeType;
        // ERASER and BRUSH both make a BrushStroke; only the paint's transfer mode tells them
        // apart.
        switch (type) {
            case ERASER:
                strokeItem = new BrushStroke();
                break;
            case BRUSH:
                strokeItem = new BrushStroke();
                break;
            case LINE:
                strokeItem = new LineStroke();
                break;
            case OVAL:
                strokeItem = new OvalStroke();
                break;
            case RECTANGLE:
                strokeItem = new RectangleStroke();
                break;
            case ARROW:
                strokeItem = new ArrowStroke();
                break;
            // Any value without a case throws here. shapeType is never null, because it starts as
            // BRUSH and setShapeType rejects null.
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
        strokeItem.setPaint(paint);
        return strokeItem;
    }

    /**
     * Routes one touch action to the selected item if there is one. Otherwise, with drawing
     * enabled, it goes to the current shape, followed by a redraw. With nothing selected and
     * drawing disabled, the action is dropped.
     */
    private final void applyToSelected(Function1 action) {
        SelectableItem selected = getEditorState().getSelectedItem();
        if (selected != null) {
            action.invoke(selected);
        } else if (drawingEnabled) {
            ShapeItem currentShape = getEditorState().getCurrentShape();
            if (currentShape != null) {
                action.invoke(currentShape);
            }
            invalidate();
        }
    }

    private final void onTouchDown(float x, float y) {
        // Order matters here: a text sticker's editability is decided from the old selection
        // before the new selection replaces it.
        SelectableItem touchedItem = getEditorState().findItemAt(x, y);
        if (touchedItem == null || touchedItem instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) touchedItem;
            // A tap on the text sticker that is already selected asks for its text to be edited.
            if (textSticker != null) {
                // Example: tapping text sticker A while A is selected makes A editable; tapping A
                // while B is selected makes A not editable, and A then becomes selected.
                textSticker.setEditable(textSticker == getEditorState().getSelectedItem());
            }
        }
        // A tap on empty space clears the selection.
        getEditorState().setSelectedItem(touchedItem);
        if (touchedItem == null && drawingEnabled) {
            // The new shape is added (and selected if selectable) and marked current, so the down
            // action below starts it.
            ShapeItem newShape = createShapeForType();
            addEditorItem(newShape);
            getEditorState().setCurrentShape(newShape);
        }
        applyToSelected(new TouchDownAction(x, y));
    }

    private final void onTouchMove(float x, float y) {
        // Each event builds a new action object that carries its own coordinates.
        applyToSelected(new TouchMoveAction(x, y));
    }

    private final void onTouchUp(float x, float y) {
        // Besides ending the gesture, the up action removes the current shape if it is still
        // empty.
        applyToSelected(new TouchUpAction(x, y, this));
    }

    public final void addEmoji(String emoji) {
        Intrinsics.checkNotNullParameter(emoji, "emoji");
        EmojiManager.EmojiDrawable drawable = EmojiManager.createDrawable(getContext(), emoji, this, null);
        // The emoji is rendered into a square bitmap of this size and then added like any other
        // bitmap sticker.
        int size = AppUtils.dpToPx(64f);
        Intrinsics.checkNotNullExpressionValue(drawable, "it");
        Bitmap bitmap = DrawableKt.toBitmap(drawable, size, size, Bitmap.Config.ARGB_8888);
        addBitmapSticker(bitmap);
    }

    public final void addBitmapSticker(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        BitmapSticker sticker = new BitmapSticker(this, bitmap,
                getDeleteIconBitmap(),
                getRotateIconBitmap()
        );
        // The layout is computed before the sticker enters the state and is selected.
        sticker.updateLayout();
        sticker.setItemCallback(getOnStickerTextItemCallback());
        addEditorItem(sticker);
    }

    public final void addTextSticker(Context context, String text, int x, int y, int color) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(text, "text");
        TextSticker sticker = new TextSticker(x, y,
                getDeleteIconBitmap(),
                getRotateIconBitmap(),
                color, ImageEditorView.Companion.getIconSize(),
                text,
                context
        );
        sticker.updateLayout();
        sticker.setItemCallback(getOnStickerTextItemCallback());
        // Only the listener set at this moment is passed on; a later setOnTextEditListener does
        // not reach this sticker.
        sticker.setListener(textEditListener);
        addEditorItem(sticker);
    }

    public final void clearAll() {
        getEditorState().clear();
        invalidate();
    }

    public final void deselectItem() {
        // Does not redraw; ImageEditorView.deselectItem calls invalidate after it.
        getEditorState().setSelectedItem(null);
    }

    public final OnTextEditListener getOnTextEditListener() {
        return textEditListener;
    }

    public final ShapeType getShapeType() {
        return shapeType;
    }

    public final void setDrawingEnabled(boolean enabled) {
        drawingEnabled = enabled;
    }

    public final void setOnTextEditListener(OnTextEditListener onTextEditListener) {
        textEditListener = onTextEditListener;
    }

    public final void setShapeType(ShapeType shapeType) {
        Intrinsics.checkNotNullParameter(shapeType, "<set-?>");
        // Affects only shapes created on later touch downs on empty space.
        this.shapeType = shapeType;
    }

    public final void undo() {
        // undo and redo change the item list, so the view is redrawn after each.
        getEditorState().undo();
        invalidate();
    }

    public final void redo() {
        getEditorState().redo();
        invalidate();
    }

    public PaintCanvas(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask selects a null attribute set: mask 2 gives (2 & 2) != 0, so null is passed
        // whatever attributeSet holds.
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    public final int getBrushColor() {
        return brushColor;
    }

    public final float getBrushSize() {
        return brushSize;
    }

    public final void removeItem(EditorItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        getEditorState().removeItem(item);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Items are drawn in list order, so later items cover earlier ones, and an eraser stroke
        // clears only what was drawn before it in this layer.
        Iterator<EditorItem> it = getEditorState().getItems().iterator();
        while (it.hasNext()) {
            it.next().draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        // Any other action is consumed but ignored.
        // Returning true keeps the rest of the gesture coming to this view.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    onTouchMove(x, y);
                }
            } else {
                onTouchUp(x, y);
            }
        } else {
            onTouchDown(x, y);
        }
        return true;
    }

    public final void setBrushColor(int color) {
        brushColor = color;
        // Besides setting the color for future shapes, a selected text sticker is recolored at
        // once.
        SelectableItem selected = getEditorState().getSelectedItem();
        if (selected != null && selected instanceof TextSticker) {
            ((TextSticker) selected).setTextColor(color);
        }
    }

    public final void setBrushSize(float size) {
        // Read only in createPaint, so it applies to shapes started after this call.
        brushSize = size;
    }
}
