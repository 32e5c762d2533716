/*
 * Draws a bitmap as a sticker in a parent view that can be moved, scaled and rotated. One Matrix
 * holds the combined transform of the image. updateLayout fits and centres the bitmap, and each
 * later translate or scale adds further steps to that matrix. The rect `bounds` follows the
 * unpadded image, and the inherited bounds are that rect grown by 30px on each side. A 60px delete
 * icon sits on the top-left corner and a 60px rotate icon on the bottom-right corner. centerImage
 * reads the parent's width and height, so layout needs the parent to have a size first.
 */
package sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BitmapSticker extends SelectableItem {
   public static final Companion Companion = new Companion(null);
   private final View parentView;
   private final Bitmap bitmap;
   /**
    * Holds every transform applied so far; draw renders through it, so it must change in step with
    * bounds.
    */
   private final Matrix matrix = new Matrix();
   /**
    * The image area in parent coordinates without padding or rotation; the inherited bounds are
    * this rect plus 30px on each side.
    */
   private RectF bounds = new RectF();
   /**
    * Width right after centring, used as the reference for the 15% minimum-scale check.
    */
   private float initialWidth;

   public BitmapSticker(View parent, Bitmap bitmap, Bitmap deleteIconBitmap, Bitmap rotateIconBitmap) {
      super(deleteIconBitmap, rotateIconBitmap);
      Intrinsics.checkNotNullParameter(parent, "parent");
      Intrinsics.checkNotNullParameter(bitmap, "bitmap");
      Intrinsics.checkNotNullParameter(deleteIconBitmap, "deleteIconBitmap");
      Intrinsics.checkNotNullParameter(rotateIconBitmap, "rotateIconBitmap");
      this.parentView = parent;
      this.bitmap = bitmap;
   }

   // Grows the outer bounds by 30px on every side so the corner icons fit.
   private final void padBounds() {
      RectF paddedBounds = this.getBounds();
      int padX = 30;
      paddedBounds.left -= padX;
      paddedBounds.right += padX;
      paddedBounds.top -= padX;
      paddedBounds.bottom += padX;
   }

   // Fits the bitmap to the parent's width (never enlarging it) and centres it in the parent.
   private final void centerImage() {
      int parentWidth = this.parentView.getWidth();
      int width = Math.min(this.bitmap.getWidth(), parentWidth);
      // Integer maths keeps the aspect ratio: a 2000x1000 bitmap in a 1080px-wide parent gives
      // width 1080 and height 1000*1080/2000 = 540.
      int height = this.bitmap.getHeight() * width / this.bitmap.getWidth();
      // Each half is an integer division before the float conversion. With a 1080x1920 parent this
      // gives left 540-540 = 0 and top 960-270 = 690.
      float left = parentWidth / 2 - width / 2;
      float top = this.parentView.getHeight() / 2 - height / 2;
      RectF dest = new RectF(left, top, left + (float)width, top + (float)height);
      this.bounds = dest;
      // The translate moves the origin to (left, top), and the scale about that point shrinks the
      // bitmap to width x height without moving its corner.
      this.matrix.postTranslate(this.bounds.left, this.bounds.top);
      float scaleX = (float)width / (float)this.bitmap.getWidth();
      float scaleY = (float)height / (float)this.bitmap.getHeight();
      this.matrix.postScale(scaleX, scaleY, this.bounds.left, this.bounds.top);
      this.initialWidth = this.bounds.width();
      this.getBounds().set(this.bounds);
      this.padBounds();
   }

   @Override
   public void updateLayout() {
      // Centring runs first, so the inherited layout step sees the new padded bounds.
      this.centerImage();
      super.updateLayout();
   }

   @Override
   protected void updateIconRects() {
      // Each icon rect is a 60px square centred on a corner of the padded bounds. The float copies
      // made from them are what scale later moves and rotates.
      Rect deleteRect = this.getDeleteIconRect();
      deleteRect.left = (int)(getBounds().left - 30.0F);
      deleteRect.top = (int)(getBounds().top - 30.0F);
      deleteRect.right = (int)(getBounds().left + 30.0F);
      deleteRect.bottom = (int)(getBounds().top + 30.0F);
      this.setDeleteBounds(new RectF(this.getDeleteIconRect()));
      Rect rotateRect = this.getRotateIconRect();
      rotateRect.left = (int)(getBounds().right - 30.0F);
      rotateRect.top = (int)(getBounds().bottom - 30.0F);
      rotateRect.right = (int)(getBounds().right + 30.0F);
      rotateRect.bottom = (int)(getBounds().bottom + 30.0F);
      this.setRotateBounds(new RectF(this.getRotateIconRect()));
   }

   @Override
   public void draw(Canvas canvas) {
      Intrinsics.checkNotNullParameter(canvas, "canvas");
      super.draw(canvas);
      canvas.drawBitmap(this.bitmap, this.matrix, null);
   }

   @Override
   protected void translate(float x, float y) {
      // Every rectangle that follows the sticker shifts by the same delta, which keeps the hit
      // areas over the drawn image.
      this.matrix.postTranslate(x, y);
      this.bounds.offset(x, y);
      this.getBounds().offset(x, y);
      this.getDeleteIconRect().offset((int)x, (int)y);
      this.getRotateIconRect().offset((int)x, (int)y);
      this.getDeleteBounds().offset(x, y);
      this.getRotateBounds().offset(x, y);
   }

   // Dragging the rotate handle by (x, y) scales and rotates the image around its centre.
   @Override
   protected void scale(float x, float y) {
      // (dx1, dy1) runs from the image centre to the rotate handle, and (dx2, dy2) is the same
      // vector after the drag. The ratio of their lengths gives the zoom, and the angle between
      // them gives the rotation. For example, a handle at (100, 0) dragged by (100, 0) gives a
      // ratio of 200/100 = 2.
      float cx = this.bounds.centerX();
      float cy = this.bounds.centerY();
      float rx = this.getRotateBounds().centerX();
      float ry = this.getRotateBounds().centerY();
      float dx1 = rx - cx;
      float dy1 = ry - cy;
      float dx2 = x + rx - cx;
      float dy2 = y + ry - cy;
      float norm1 = (float)Math.sqrt(square(dx1) + square(dy1));
      float norm2 = (float)Math.sqrt(square(dx2) + square(dy2));
      float ratio = norm2 / norm1;
      float scaledWidth = this.bounds.width() * ratio;
      // Scale is measured against the width after centring, not against the last step.
      float scale = scaledWidth / this.initialWidth;
      // Never shrink below 15% of the initial width.
      if (scale < 0.15F) {
         return;
      }

      this.matrix.postScale(ratio, ratio, this.bounds.centerX(), this.bounds.centerY());
      scaleRect(this.bounds, ratio);
      this.getBounds().set(this.bounds);
      this.padBounds();
      // The icons move to the corners of the new padded bounds, and only the float copies are
      // rotated below.
      this.getRotateIconRect().offsetTo((int)(getBounds().right - 30.0F), (int)(getBounds().bottom - 30.0F));
      this.getDeleteIconRect().offsetTo((int)(getBounds().left - 30.0F), (int)(getBounds().top - 30.0F));
      this.getRotateBounds().offsetTo(getBounds().right - 30.0F, getBounds().bottom - 30.0F);
      this.getDeleteBounds().offsetTo(getBounds().left - 30.0F, getBounds().top - 30.0F);
      float n1 = dx1 * dx2 + dy1 * dy2;
      // The cosine comes from the dot product. Rounding can push it just past ±1, where acos would
      // return NaN, so that step skips the rotation.
      double cos = (double)n1 / (norm1 * norm2);
      if (!(cos > 1.0D) && !(cos < -1.0D)) {
         // The sign of the cross product turns the unsigned acos angle into a signed one: (100, 0)
         // to (0, 100) gives a cross of 10000, which is +90 degrees.
         int angle = dx1 * dy2 - dx2 * dy1 > 0.0F ? 1 : -1;
         float rotate = (float)Math.toDegrees(Math.acos(cos)) * (float)angle;
         this.setRotation(this.getRotation() + rotate);
         this.matrix.postRotate(rotate, this.bounds.centerX(), this.bounds.centerY());
         // The icon bounds are rotated by the total rotation, not by this step's angle.
         rotateRect(this.getDeleteBounds(), this.bounds.centerX(), this.bounds.centerY(), this.getRotation());
         rotateRect(this.getRotateBounds(), this.bounds.centerX(), this.bounds.centerY(), this.getRotation());
      }
   }

   public static final class Companion {

      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
