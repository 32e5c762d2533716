/*
 * Turns an already inflated layout's root view into its data binding object, chosen by layout
 * resource id. A static SparseIntArray maps each of 22 LayoutIds values to a private code from 1
 * to 22. Both getDataBinder overloads look up that code, check that the root view's tag equals
 * "layout/<name>_0", and construct the binding class paired with that layout. An unknown layout id
 * yields null, while a known id with a missing or wrong tag throws. The single-view overload
 * covers all 22 layouts; the array overload covers only the three whose bindings take a View
 * array.
 */
package org.cyvoza.mediamanager;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.databinding.CheckableItemBindingImpl;
import app.ui.databinding.ColorSeekBarBindingImpl;
import app.ui.databinding.EmojiTextBindingImpl;
import app.ui.databinding.FrameContainerBindingImpl;
import app.ui.databinding.ImageBindingImpl;
import app.ui.databinding.ImageEditorToolsBinding;
import app.ui.databinding.ImageItemBindingImpl;
import app.ui.databinding.ImageTextBindingImpl;
import app.ui.databinding.ImageTextCardBindingImpl;
import app.ui.databinding.ImageTextItemBindingImpl;
import app.ui.databinding.ListPageBindingImpl;
import app.ui.databinding.MainScreenBindingImpl;
import app.ui.databinding.MediaDetailBindingImpl;
import app.ui.databinding.PhotoEditorContentBinding;
import app.ui.databinding.PlayerBindingImpl;
import app.ui.databinding.ProgressPanelBindingImpl;
import app.ui.databinding.SearchBarBindingImpl;
import app.ui.databinding.SelectionItemBinding;
import app.ui.databinding.SquarelyLabelBindingImpl;
import app.ui.databinding.SquarelyTextBindingImpl;
import app.ui.databinding.VideoEditorPanelBinding;
import app.ui.databinding.ViewOnlyBindingImpl;

import java.util.ArrayList;
import java.util.List;

import sc.LayoutIds;

/**
 * Extends the data binding library's DataBinderMapper so the library can ask it for bindings by
 * layout id; apart from the static lookup table, which is filled once at class load, no method
 * keeps any state.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal codes for the 22 layouts handled here, numbered 1 through 22 with no gaps or repeats.
   * They must stay positive: 0 is what the lookup returns for an unknown resource id, and
   * getDataBinder treats any code of 0 or below as not handled.
   */
  private static final int LAYOUT_ADAPTERSTICKERMASKEMOJIPACK = 1;

  private static final int LAYOUT_ADDTEXTDIALOG = 2;

  private static final int LAYOUT_ATTACHMENTTOOLBARITEM = 3;

  private static final int LAYOUT_BOTTOMSHEETNEWSTICKERMASKEMOJI = 4;

  private static final int LAYOUT_CONVERTPROGRESSDIALOG = 5;

  private static final int LAYOUT_CUSTOMVIEWCUSTOMNUMERICALCHECKBOX = 6;

  private static final int LAYOUT_FRAGMENTATTACHMENT = 7;

  private static final int LAYOUT_FRAGMENTEXOPLAYER = 8;

  private static final int LAYOUT_FRAGMENTPHOTOCROPPER = 9;

  private static final int LAYOUT_FRAGMENTPHOTOEDITOR = 10;

  private static final int LAYOUT_FRAGMENTPHOTOFILTER = 11;

  private static final int LAYOUT_FRAGMENTPHOTOPAINTER = 12;

  private static final int LAYOUT_FRAGMENTVIDEOEDITOR = 13;

  private static final int LAYOUT_FRAGMENTVIDEOFILTER = 14;

  private static final int LAYOUT_ITEMEMOJI = 15;

  private static final int LAYOUT_ITEMMEDIAPICKERTYPECAMERA = 16;

  private static final int LAYOUT_ITEMMEDIAPICKERTYPEMEDIA = 17;

  private static final int LAYOUT_ITEMMEDIAPICKERTYPENOPERMISSION = 18;

  private static final int LAYOUT_ITEMSTICKERMASK = 19;

  private static final int LAYOUT_LAYOUTCUSTOMCOLORPICKERSEEKBAR = 20;

  private static final int LAYOUT_LAYOUTSQUARELYTEXTVIEW = 21;

  private static final int LAYOUT_ROWPHOTOFILTER = 22;

  /**
   * Keyed by the resource id from LayoutIds and holding one of the codes above. The initial
   * capacity of 22 equals the number of entries the static block adds. It is written only during
   * class initialization and only read afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(22);

  static {
    // Each put pairs one resource id with its code. If two LayoutIds values were equal, the later
    // put would replace the earlier one and the first layout could no longer be resolved. Adding a
    // layout needs a new code, a put here, and a case in each switch that should handle it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.adapter_sticker_mask_emoji_pack, LAYOUT_ADAPTERSTICKERMASKEMOJIPACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.add_text_dialog, LAYOUT_ADDTEXTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.attachment_toolbar_item, LAYOUT_ATTACHMENTTOOLBARITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.bottom_sheet_new_sticker_mask_emoji, LAYOUT_BOTTOMSHEETNEWSTICKERMASKEMOJI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.convert_progress_dialog, LAYOUT_CONVERTPROGRESSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.customview_custom_numerical_checkbox, LAYOUT_CUSTOMVIEWCUSTOMNUMERICALCHECKBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_attachment, LAYOUT_FRAGMENTATTACHMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_exoplayer, LAYOUT_FRAGMENTEXOPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_photo_cropper, LAYOUT_FRAGMENTPHOTOCROPPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_photo_editor, LAYOUT_FRAGMENTPHOTOEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_photo_filter, LAYOUT_FRAGMENTPHOTOFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_photo_painter, LAYOUT_FRAGMENTPHOTOPAINTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_video_editor, LAYOUT_FRAGMENTVIDEOEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_video_filter, LAYOUT_FRAGMENTVIDEOFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_emoji, LAYOUT_ITEMEMOJI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_media_picker_type_camera, LAYOUT_ITEMMEDIAPICKERTYPECAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_media_picker_type_media, LAYOUT_ITEMMEDIAPICKERTYPEMEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_media_picker_type_nopermission, LAYOUT_ITEMMEDIAPICKERTYPENOPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_sticker_mask, LAYOUT_ITEMSTICKERMASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.layout_custom_color_picker_seek_bar, LAYOUT_LAYOUTCUSTOMCOLORPICKERSEEKBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.layout_squarely_text_view, LAYOUT_LAYOUTSQUARELYTEXTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.row_photo_filter, LAYOUT_ROWPHOTOFILTER);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Returns a one-element list holding the data binding library's base adapters mapper, so
    // requests this class does not answer can be handled by that mapper. The list's capacity of 1
    // matches its single entry.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for a key that was never put, so a layout id outside the table
    // skips the if and reaches the null return at the end. Example: LayoutIds.item_emoji gives 15,
    // which selects the item_emoji case.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the root view's tag is read. A null tag is rejected with a RuntimeException before
      // any case runs, so every case compares against a non-null value.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ADAPTERSTICKERMASKEMOJIPACK: {
          // Each case accepts only the exact string "layout/<layout name>_0" for its own layout.
          // For item_emoji, a tag of "layout/item_emoji_0" builds EmojiTextBindingImpl. Any other
          // tag, even one belonging to a different known layout, throws an
          // IllegalArgumentException naming the layout and the tag received.
          if("layout/adapter_sticker_mask_emoji_pack_0".equals(tag)) {
            return new ImageItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for adapter_sticker_mask_emoji_pack is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDTEXTDIALOG: {
          if("layout/add_text_dialog_0".equals(tag)) {
            return new SearchBarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for add_text_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTACHMENTTOOLBARITEM: {
          if("layout/attachment_toolbar_item_0".equals(tag)) {
            return new ImageTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for attachment_toolbar_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETNEWSTICKERMASKEMOJI: {
          if("layout/bottom_sheet_new_sticker_mask_emoji_0".equals(tag)) {
            return new ListPageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_new_sticker_mask_emoji is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERTPROGRESSDIALOG: {
          if("layout/convert_progress_dialog_0".equals(tag)) {
            return new ViewOnlyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for convert_progress_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMVIEWCUSTOMNUMERICALCHECKBOX: {
          if("layout/customview_custom_numerical_checkbox_0".equals(tag)) {
            // This binding's constructor takes an array of views, so the single root view is
            // wrapped in a new one-element array. The color picker seek bar and squarely text view
            // layouts are wrapped the same way, and these three are the only cases the array
            // overload handles.
            return new SquarelyTextBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for customview_custom_numerical_checkbox is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTATTACHMENT: {
          if("layout/fragment_attachment_0".equals(tag)) {
            // Each case pairs one layout with exactly one binding class; here fragment_attachment
            // is bound with MainScreenBindingImpl. Changing which class a layout gets means
            // editing that layout's case only.
            return new MainScreenBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_attachment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXOPLAYER: {
          if("layout/fragment_exoplayer_0".equals(tag)) {
            return new PlayerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_exoplayer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPHOTOCROPPER: {
          if("layout/fragment_photo_cropper_0".equals(tag)) {
            return new ProgressPanelBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_photo_cropper is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPHOTOEDITOR: {
          if("layout/fragment_photo_editor_0".equals(tag)) {
            return new SelectionItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_photo_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPHOTOFILTER: {
          if("layout/fragment_photo_filter_0".equals(tag)) {
            return new PhotoEditorContentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_photo_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPHOTOPAINTER: {
          if("layout/fragment_photo_painter_0".equals(tag)) {
            return new ImageEditorToolsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_photo_painter is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEOEDITOR: {
          if("layout/fragment_video_editor_0".equals(tag)) {
            return new VideoEditorPanelBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEOFILTER: {
          if("layout/fragment_video_filter_0".equals(tag)) {
            return new MediaDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEMOJI: {
          if("layout/item_emoji_0".equals(tag)) {
            return new EmojiTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_emoji is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMEDIAPICKERTYPECAMERA: {
          if("layout/item_media_picker_type_camera_0".equals(tag)) {
            return new FrameContainerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_media_picker_type_camera is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMEDIAPICKERTYPEMEDIA: {
          if("layout/item_media_picker_type_media_0".equals(tag)) {
            return new CheckableItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_media_picker_type_media is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMEDIAPICKERTYPENOPERMISSION: {
          if("layout/item_media_picker_type_nopermission_0".equals(tag)) {
            return new ImageTextItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_media_picker_type_nopermission is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSTICKERMASK: {
          if("layout/item_sticker_mask_0".equals(tag)) {
            return new ImageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_sticker_mask is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCUSTOMCOLORPICKERSEEKBAR: {
          if("layout/layout_custom_color_picker_seek_bar_0".equals(tag)) {
            return new ColorSeekBarBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_custom_color_picker_seek_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSQUARELYTEXTVIEW: {
          if("layout/layout_squarely_text_view_0".equals(tag)) {
            return new SquarelyLabelBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_squarely_text_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWPHOTOFILTER: {
          if("layout/row_photo_filter_0".equals(tag)) {
            return new ImageTextCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_photo_filter is invalid. Received: " + tag);
        }
      }
    }
    // Reached when the layout id is not in the table, or when its code matches no case in the
    // switch. In both situations the caller gets null rather than an exception.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array is answered with null before the table is consulted, which keeps the
    // views[0] access below within bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the remaining views in the array are passed to the
      // binding constructor without any tag check.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Handles just the three layouts whose bindings take a View array. Any of the other 19
        // known codes, for example item_emoji's 15, matches no case and falls through to the null
        // return.
        case  LAYOUT_CUSTOMVIEWCUSTOMNUMERICALCHECKBOX: {
          if("layout/customview_custom_numerical_checkbox_0".equals(tag)) {
            // The caller's array is passed directly to the constructor, whereas the single-view
            // overload builds a fresh one-element array around its view.
            return new SquarelyTextBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for customview_custom_numerical_checkbox is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCUSTOMCOLORPICKERSEEKBAR: {
          if("layout/layout_custom_color_picker_seek_bar_0".equals(tag)) {
            return new ColorSeekBarBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for layout_custom_color_picker_seek_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSQUARELYTEXTVIEW: {
          if("layout/layout_squarely_text_view_0".equals(tag)) {
            return new SquarelyLabelBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for layout_squarely_text_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Always returns 0 whatever the tag, so this mapper never resolves a tag string back to a layout
   * id.
   */
  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  /**
   * Always returns null for any id, so this mapper never turns a BR id into a name.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
