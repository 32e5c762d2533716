/*
 * Text sticker that tells a tap apart from a drag. onDown records whether the press landed inside
 * the sticker and resets the distance moved. translate adds the length of each move, and onUp
 * calls the edit listener only for a short press that began inside an editable sticker. A colour
 * change writes to the inherited text paint and asks the callback to redraw.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;
import app.core.AppUtils;

public final class TextSticker extends TextItem {
   /**
    * Optional; while it is null, taps do nothing.
    */
   private OnTextEditListener listener;
   private boolean pressedInside;
   /**
    * False until setEditable(true), so taps cannot start editing by default.
    */
   private boolean editable;
   /**
    * Total path length since the last onDown, not net displacement, so a drag out and back still
    * counts as movement.
    */
   private double movedDistance;

   public final int getTextColor() {
      return this.getTextPaint().getColor();
   }

   public final float getTextSize() {
      return this.getTextPaint().getTextSize();
   }

   public final void setEditable(boolean editable) {
      this.editable = editable;
   }

   public final void setListener(OnTextEditListener listener) {
      this.listener = listener;
   }

   public final void setTextColor(int color) {
      this.getTextPaint().setColor(color);
      ItemCallback callback = this.getCallback();
      if (callback != null) {
         callback.onInvalidated();
      }

   }

   @Override
   public void onDown(float x, float y) {
      super.onDown(x, y);
      this.pressedInside = this.isInside(x, y);
      this.movedDistance = 0.0D;
   }

   // A tap that barely moved on an editable sticker asks the listener to edit the text.
   @Override
   public void onUp(float x, float y) {
      super.onUp(x, y);
      if (this.movedDistance < AppUtils.dpToPx(2.0F) && this.pressedInside && this.editable) {
         OnTextEditListener editListener = this.listener;
         if (editListener != null) {
            editListener.onTextEdit(this, this.getText());
         }
      }

   }

   @Override
   protected void translate(float dx, float dy) {
      super.translate(dx, dy);
      // A move of (3, 4) adds hypot(3, 4) = 5 to the distance.
      this.movedDistance += Math.hypot(dx, dy);
   }

   public TextSticker(int x, int y, Bitmap deleteIconBitmap, Bitmap rotateIconBitmap, int textColor, float textSize, String text, Context context) {
      super(x, y, deleteIconBitmap, rotateIconBitmap, text, textSize, context);
      Intrinsics.checkNotNullParameter(deleteIconBitmap, "deleteIconBitmap");
      Intrinsics.checkNotNullParameter(rotateIconBitmap, "rotateIconBitmap");
      Intrinsics.checkNotNullParameter(text, "text");
      Intrinsics.checkNotNullParameter(context, "context");
      // Going through setTextColor rather than the paint means a callback that is already set is
      // told to redraw.
      this.setTextColor(textColor);
   }

}
