/*
 * Holds a media item's display fields together with its position in the current selection,
 * mirroring PhotoEntry's fields without the bucket id. selectedIndex 0 marks an unselected item.
 * Because equals and hashCode include selectedIndex, the same item at a different selection
 * position counts as a different value.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

public final class UiPhotoEntry {
    private final int mediaId;
    private final long dateTaken;

    private final String path;
    private final boolean video;
    private final boolean gif;
    private final int orientation;
    private final int duration;

    private final String caption;

    private VideoInformation videoInformation;
    private final int width;
    private final int height;
    private final long size;
    /**
     * 0 means not selected; isSelected treats every other value, negative ones included, as
     * selected.
     */
    private final int selectedIndex;

    public UiPhotoEntry(int mediaId, long dateTaken, String path, boolean video, boolean gif, int orientation, int duration, String caption, VideoInformation videoInformation, int width, int height, long size, int selectedIndex) {
        Intrinsics.checkNotNullParameter(path, "path");
        this.mediaId = mediaId;
        this.dateTaken = dateTaken;
        this.path = path;
        this.video = video;
        this.gif = gif;
        this.orientation = orientation;
        this.duration = duration;
        this.caption = caption;
        this.videoInformation = videoInformation;
        this.width = width;
        this.height = height;
        this.size = size;
        this.selectedIndex = selectedIndex;
    }

    public final int getMediaId() {
        return this.mediaId;
    }

    public final String getPath() {
        return this.path;
    }

    public final boolean isVideo() {
        return this.video;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * For example, selectedIndex 2 returns true and 0 returns false. There is no separate flag, so
     * selection state exists only through this index.
     */
    public final boolean isSelected() {
        return this.selectedIndex != 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UiPhotoEntry)) {
            return false;
        }
        UiPhotoEntry uiPhotoEntry = (UiPhotoEntry) obj;
        // Every field takes part, so changing an item's selection yields an unequal object even
        // when the media itself is unchanged. videoInformation compares by identity, since
        // VideoInformation does not override equals.
        return this.mediaId == uiPhotoEntry.mediaId && this.dateTaken == uiPhotoEntry.dateTaken && Intrinsics.areEqual(this.path, uiPhotoEntry.path) && this.video == uiPhotoEntry.video && this.gif == uiPhotoEntry.gif && this.orientation == uiPhotoEntry.orientation && this.duration == uiPhotoEntry.duration && Intrinsics.areEqual(this.caption, uiPhotoEntry.caption) && Intrinsics.areEqual(this.videoInformation, uiPhotoEntry.videoInformation) && this.width == uiPhotoEntry.width && this.height == uiPhotoEntry.height && this.size == uiPhotoEntry.size && this.selectedIndex == uiPhotoEntry.selectedIndex;
    }

    public int hashCode() {
        // Integer.hashCode returns mediaId itself, so this scheme matches PhotoEntry's except for
        // the missing bucketId and the final step that adds selectedIndex.
        int prefixHash = ((((Integer.hashCode(this.mediaId) * 31) + Long.hashCode(this.dateTaken)) * 31) + this.path.hashCode()) * 31;
        int withVideo = (prefixHash + (this.video ? 1 : 0)) * 31;
        int withDuration = ((((withVideo + (this.gif ? 1 : 0)) * 31) + this.orientation) * 31 + this.duration) * 31;
        String caption = this.caption;
        int withCaption = (withDuration + (caption == null ? 0 : caption.hashCode())) * 31;
        VideoInformation videoInformation = this.videoInformation;
        return ((((((withCaption + (videoInformation != null ? videoInformation.hashCode() : 0)) * 31) + this.width) * 31 + this.height) * 31) + Long.hashCode(this.size)) * 31 + this.selectedIndex;
    }

    public String toString() {
        return "UiPhotoEntity(mediaId=" + this.mediaId + ", dateTaken=" + this.dateTaken + ", path=" + this.path + ", isVideo=" + this.video + ", isGif=" + this.gif + ", orientation=" + this.orientation + ", duration=" + this.duration + ", caption=" + this.caption + ", videoInformation=" + this.videoInformation + ", width=" + this.width + ", height=" + this.height + ", size=" + this.size + ", selectedIndex=" + this.selectedIndex + ")";
    }
}
