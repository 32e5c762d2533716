/*
 * Constants naming the app's layout resources for the screens, list items, dialogs and custom
 * views, so other code refers to them without the R class.
 */
package res;

import app.R;

/** The data-bound layouts; aliases of one layout share its id. */
public final class LayoutIds {
    public static final int checkableItem = R.layout.item_media_picker_type_media;
    public static final int checkBoxGrid = R.layout.fragment_photo_editor;
    public static final int colorSeekBar = R.layout.layout_custom_color_picker_seek_bar;
    public static final int emojiText = R.layout.item_emoji;
    public static final int fragmentPhotoCropper = R.layout.fragment_photo_cropper;
    public static final int fragmentMediaEdit = R.layout.fragment_media_edit;
    public static final int frameContainer = R.layout.item_media_picker_type_camera;
    public static final int image = R.layout.item_sticker_mask;
    public static final int imageEditor = R.layout.fragment_photo_painter;
    public static final int imageItem = R.layout.adapter_sticker_mask_emoji_pack;
    public static final int imageText = R.layout.attachment_toolbar_item;
    public static final int imageTextItem = R.layout.item_media_picker_type_nopermission;
    public static final int listPage = R.layout.bottom_sheet_new_sticker_mask_emoji;
    public static final int mainScreen = R.layout.fragment_attachment;
    public static final int mediaDetail = R.layout.fragment_video_filter;
    public static final int photoEditor = R.layout.fragment_photo_filter;
    public static final int player = R.layout.fragment_exoplayer;
    /**
     * Same value as fragmentPhotoCropper, so code that compares layout ids cannot tell the two
     * apart.
     */
    public static final int progressPanel = R.layout.fragment_photo_cropper;
    public static final int rowPhotoFilter = R.layout.row_photo_filter;
    public static final int searchBar = R.layout.add_text_dialog;
    public static final int squarelyLabel = R.layout.layout_squarely_text_view;
    public static final int squarelyText = R.layout.customview_custom_numerical_checkbox;
    public static final int videoEditor = R.layout.fragment_video_editor;
}
