package app.res;

import app.R;

public final class LayoutIds {
    public static final int layoutVideoFilter = R.layout.fragment_video_filter;
}
