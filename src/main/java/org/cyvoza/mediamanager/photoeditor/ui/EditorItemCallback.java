/*
 * Receives sticker events and applies them to the owning PaintCanvas. A removal is applied to the
 * canvas's EditorState, and an invalidation asks the canvas to redraw. PaintCanvas creates one
 * lazily and gives it to every sticker it adds.
 */
package org.cyvoza.mediamanager.photoeditor.ui;

import kotlin.jvm.internal.Intrinsics;

import sticker.ItemCallback;
import sticker.SelectableItem;

public final class EditorItemCallback implements ItemCallback {

    final PaintCanvas paintCanvas;

    @Override
    public void onItemSelected(SelectableItem selectableItem) {
        Intrinsics.checkNotNullParameter(selectableItem, "item");
    }

    @Override
    public void onItemRemoved(SelectableItem selectableItem) {
        Intrinsics.checkNotNullParameter(selectableItem, "item");
        // Goes through the static accessor because the state getter is private to PaintCanvas.
        PaintCanvas.getEditorStateOf(paintCanvas).removeItem(selectableItem);
    }

    @Override
    public void onInvalidated() {
        paintCanvas.invalidate();
    }

    EditorItemCallback(PaintCanvas paintCanvas) {
        this.paintCanvas = paintCanvas;
    }
}
