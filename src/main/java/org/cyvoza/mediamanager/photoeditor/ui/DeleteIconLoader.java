/*
 * Lazy initializer that loads the sticker delete icon and renders it into a Bitmap. PaintCanvas
 * wraps it in a kotlin Lazy, so it runs once, on the first sticker added, and that one bitmap is
 * then shared by every sticker of the canvas.
 */
package org.cyvoza.mediamanager.photoeditor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.core.AppUtils;

import sc.DrawableIds;

 final class DeleteIconLoader extends Lambda<Bitmap> implements Function0<Bitmap> {

    final Context context;

    @Override
    public final Bitmap invoke() {
        Drawable drawable = AppUtils.getDrawable(context, DrawableIds.paintStickerDelete);
        Intrinsics.checkNotNullExpressionValue(drawable, "getDrawable(context, R.d….ic_paint_sticker_delete)");
        // Width, height and config are the drawable's defaults: its intrinsic size.
        return DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null);
    }

    DeleteIconLoader(Context context) {
        // An arity of 0 matches Function0, since invoke takes no arguments.
        super(0);
        this.context = context;
    }
}
