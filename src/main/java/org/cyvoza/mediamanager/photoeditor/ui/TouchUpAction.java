/*
 * Ends a gesture: it calls onUp on the item chosen by PaintCanvas.applyToSelected, then removes
 * the state's current shape from the item list if that shape ended up empty. It keeps the canvas
 * so it can reach the state through the static accessor.
 */
package org.cyvoza.mediamanager.photoeditor.ui;

import app.function.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import fd.EditorState;

import sticker.EditorItem;
import sticker.ShapeItem;

import kotlin.Unit;

final class TouchUpAction extends Lambda<Object> implements Function1 {
    final float x;
    final float y;
    final PaintCanvas paintCanvas;

    public final void applyTouchUp(EditorItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        item.onUp(x, y);
        ShapeItem shapeItem = PaintCanvas.getEditorStateOf(paintCanvas).getCurrentShape();
        // The check uses the state's current shape, not the item just passed in, so it also runs
        // when a sticker received the touch.
        if (shapeItem != null && shapeItem.isEmpty()) {
            // An empty shape is dropped once the touch ends
            EditorState state = PaintCanvas.getEditorStateOf(paintCanvas);
            ShapeItem currentShape = PaintCanvas.getEditorStateOf(paintCanvas).getCurrentShape();
            Intrinsics.checkNotNull(currentShape);
            state.removeItem(currentShape);
        }
    }

    TouchUpAction(float x, float y, PaintCanvas paintCanvas) {
        super(1);
        this.x = x;
        this.y = y;
        this.paintCanvas = paintCanvas;
    }

    @Override
    public Object invoke(Object o) {
        applyTouchUp((EditorItem) o);
        return Unit.INSTANCE;
    }
}
