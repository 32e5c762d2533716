/*
 * Constants for the attachment activity layout and the video filter fragment layout.
 */
package app.res;

import app.R;

public final class LayoutIds {
    public static final int ATTACHMENT_ACTIVITY = R.layout.activity_attachment;
    public static final int layoutVideoFilter = R.layout.fragment_video_filter;
}
