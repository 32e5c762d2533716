/*
 * Re-exports layout resource IDs from the generated R class under fields named after each layout,
 * so code in this package refers to layouts through one table instead of through R. Nothing here
 * inflates a layout: each field only holds the integer ID that R gives for it.
 */
package sc;

import app.R;

/** The data-bound layouts, by their own names; TEXT_EDITOR_DIALOG is add_text_dialog. */
public final class LayoutIds {
    /**
     * Holds the same ID as add_text_dialog below, so either name finds one layout; if that layout
     * is renamed, both fields must change together or they stop agreeing.
     */
    public static final int TEXT_EDITOR_DIALOG = R.layout.add_text_dialog;
    public static final int adapter_sticker_mask_emoji_pack = R.layout.adapter_sticker_mask_emoji_pack;
    public static final int add_text_dialog = R.layout.add_text_dialog;
    public static final int attachment_toolbar_item = R.layout.attachment_toolbar_item;
    public static final int bottom_sheet_new_sticker_mask_emoji = R.layout.bottom_sheet_new_sticker_mask_emoji;
    public static final int convert_progress_dialog = R.layout.convert_progress_dialog;
    public static final int customview_custom_numerical_checkbox = R.layout.customview_custom_numerical_checkbox;
    /**
     * The fragment layouts, one for each editor screen: attachment, player, cropper, photo editor,
     * photo filter, painter, video editor and video filter.
     */
    public static final int fragment_attachment = R.layout.fragment_attachment;
    public static final int fragment_exoplayer = R.layout.fragment_exoplayer;
    public static final int fragment_photo_cropper = R.layout.fragment_photo_cropper;
    public static final int fragment_photo_editor = R.layout.fragment_photo_editor;
    public static final int fragment_photo_filter = R.layout.fragment_photo_filter;
    public static final int fragment_photo_painter = R.layout.fragment_photo_painter;
    public static final int fragment_video_editor = R.layout.fragment_video_editor;
    public static final int fragment_video_filter = R.layout.fragment_video_filter;
    public static final int item_emoji = R.layout.item_emoji;
    /**
     * The three media picker item layouts: the camera entry, a media entry and the entry shown
     * when permission is missing.
     */
    public static final int item_media_picker_type_camera = R.layout.item_media_picker_type_camera;
    public static final int item_media_picker_type_media = R.layout.item_media_picker_type_media;
    public static final int item_media_picker_type_nopermission = R.layout.item_media_picker_type_nopermission;
    public static final int item_sticker_mask = R.layout.item_sticker_mask;
    public static final int layout_custom_color_picker_seek_bar = R.layout.layout_custom_color_picker_seek_bar;
    public static final int layout_squarely_text_view = R.layout.layout_squarely_text_view;
    public static final int row_photo_filter = R.layout.row_photo_filter;
}
