package org.cyvoza.mediamanager.photoeditor.ui;

import app.function.Function0;

import kotlin.jvm.internal.Lambda;

import fd.EditorState;

/**
 * One shared factory, but every call returns a fresh EditorState, so each canvas keeps its own
 * items.
 */
final class EditorStateFactory extends Lambda implements Function0 {

    public static final EditorStateFactory INSTANCE = new EditorStateFactory();

    @Override
    public final EditorState invoke() {
        return new EditorState();
    }

    EditorStateFactory() {
        super(0);
    }
}
