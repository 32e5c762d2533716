/*
 * Shared initializer for each PaintCanvas's lazy EditorState. Each invoke builds a new
 * EditorState, so every canvas gets its own item list.
 */
package org.cyvoza.mediamanager.photoeditor.ui;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import fd.EditorState;

final class EditorStateFactory extends Lambda<EditorState> implements Function0<EditorState> {

    public static final EditorStateFactory INSTANCE = new EditorStateFactory();

    @Override
    public final EditorState invoke() {
        return new EditorState();
    }

    EditorStateFactory() {
        super(0);
    }
}
