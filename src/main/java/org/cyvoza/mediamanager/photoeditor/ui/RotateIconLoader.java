/*
 * Lazy initializer that loads the sticker scale and rotate icon and renders it into a Bitmap.
 * PaintCanvas wraps it in a kotlin Lazy, so it runs once, on the first sticker added, and every
 * sticker of that canvas reuses the bitmap.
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

 final class RotateIconLoader extends Lambda<Bitmap> implements Function0<Bitmap> {

    final Context context;

    @Override
    public final Bitmap invoke() {
        Drawable drawable = AppUtils.getDrawable(context, DrawableIds.paintStickerScaleRotate);
        Intrinsics.checkNotNullExpressionValue(drawable, "getDrawable(context, R.d…int_sticker_scale_rotate)");
        // Width, height and config are the drawable's defaults: its intrinsic size.
        return DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null);
    }

    RotateIconLoader(Context context) {
        // An arity of 0 matches Function0, since invoke takes no arguments.
        super(0);
        this.context = context;
    }
}
