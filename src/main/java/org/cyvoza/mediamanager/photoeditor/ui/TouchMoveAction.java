/*
 * Carries the coordinates of one ACTION_MOVE. When PaintCanvas.applyToSelected invokes it, it
 * passes them to the selected item or the current shape through onMove. invoke casts its untyped
 * argument for applyTouchMove.
 */
package org.cyvoza.mediamanager.photoeditor.ui;

import app.function.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import sticker.EditorItem;

import kotlin.Unit;

final class TouchMoveAction extends Lambda<Object> implements Function1 {
    final float x;
    final float y;

    public final void applyTouchMove(EditorItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        item.onMove(x, y);
    }

    TouchMoveAction(float x, float y) {
        super(1);
        this.x = x;
        this.y = y;
    }

    @Override
    public Object invoke(Object o) {
        applyTouchMove((EditorItem) o);
        return Unit.INSTANCE;
    }
}
