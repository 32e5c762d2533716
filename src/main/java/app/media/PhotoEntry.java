/*
 * Describes one media item of a bucket: its MediaStore id, path, capture time, type flags, size
 * and dimensions, plus an optional caption and video details. Every field except videoInformation
 * is final, and videoInformation can be replaced through setVideoInformation. equals and hashCode
 * compare all thirteen fields, videoInformation included. copy builds a new entry that shares the
 * same VideoInformation object rather than duplicating it.
 */
package app.media;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class PhotoEntry {
    private final int bucketId;

    private final String caption;
    private final long dateTaken;
    private final int duration;

    private final String path;

    /**
     * This is the only mutable field. Because equals and hashCode read it, an entry used as a
     * hash-set element or map key can no longer be found after setVideoInformation changes it.
     */
    private VideoInformation videoInformation;
    private final int width;
    private final int height;
    private final long size;
    private final int mediaId;
    private final int orientation;
    /**
     * video and gif are separate flags. MediaResultMapper picks the content URI from the video
     * flag alone.
     */
    private final boolean video;
    private final boolean gif;

    public PhotoEntry(int bucketId, int mediaId, long dateTaken, String path, boolean video, boolean gif, int orientation, int duration, String caption, VideoInformation videoInformation, int width, int height, long size) {
        Intrinsics.checkNotNullParameter(path, "path");
        this.bucketId = bucketId;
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
    }

    // Bits set in mask replace caption and videoInformation with null.
    public PhotoEntry(int bucketId, int mediaId, long dateTaken, String path, boolean video, boolean gif, int orientation, int duration, String caption, VideoInformation videoInformation, int width, int height, long size, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask 768 (256 plus 512) clears both. Any other bit is ignored here, so every remaining
        // field always comes from the arguments.
        this(bucketId, mediaId, dateTaken, path, video, gif, orientation, duration, (mask & 256) != 0 ? null : caption, (mask & 512) != 0 ? null : videoInformation, width, height, size);
    }

    // Each bit set in mask keeps the value of the given entry instead of the passed argument.
    public static PhotoEntry copy$default(PhotoEntry photoEntry, int bucketId, int mediaId, long dateTaken, String path, boolean video, boolean gif, int orientation, int duration, String caption, VideoInformation videoInformation, int width, int height, long size, int mask, Object ignored) {
        // Bits follow parameter order, from 1 for bucketId up to 4096 for size. To change only the
        // path, pass mask 8183 (8191 without 8): every other field is then taken from photoEntry
        // and its passed value is ignored. The last parameter is not read.
        return photoEntry.copy((mask & 1) != 0 ? photoEntry.bucketId : bucketId, (mask & 2) != 0 ? photoEntry.mediaId : mediaId, (mask & 4) != 0 ? photoEntry.dateTaken : dateTaken, (mask & 8) != 0 ? photoEntry.path : path, (mask & 16) != 0 ? photoEntry.video : video, (mask & 32) != 0 ? photoEntry.gif : gif, (mask & 64) != 0 ? photoEntry.orientation : orientation, (mask & 128) != 0 ? photoEntry.duration : duration, (mask & 256) != 0 ? photoEntry.caption : caption, (mask & 512) != 0 ? photoEntry.videoInformation : videoInformation, (mask & 1024) != 0 ? photoEntry.width : width, (mask & 2048) != 0 ? photoEntry.height : height, (mask & 4096) != 0 ? photoEntry.size : size);
    }

    public final PhotoEntry copy(int bucketId, int mediaId, long dateTaken, String path, boolean video, boolean gif, int orientation, int duration, String caption, VideoInformation videoInformation, int width, int height, long size) {
        Intrinsics.checkNotNullParameter(path, "path");
        // videoInformation is passed by reference, so setters called on it afterwards are seen by
        // both the original entry and the copy.
        return new PhotoEntry(bucketId, mediaId, dateTaken, path, video, gif, orientation, duration, caption, videoInformation, width, height, size);
    }

    public final int getBucketId() {
        return this.bucketId;
    }

    public final String getCaption() {
        return this.caption;
    }

    public final long getDateTaken() {
        return this.dateTaken;
    }

    public final int getDuration() {
        return this.duration;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PhotoEntry)) {
            return false;
        }
        PhotoEntry photoEntry = (PhotoEntry) obj;
        // VideoInformation does not override equals, so two entries match on that field only when
        // they hold the same instance or both hold null.
        return this.bucketId == photoEntry.bucketId && this.mediaId == photoEntry.mediaId && this.dateTaken == photoEntry.dateTaken && Intrinsics.areEqual(this.path, photoEntry.path) && this.video == photoEntry.video && this.gif == photoEntry.gif && this.orientation == photoEntry.orientation && this.duration == photoEntry.duration && Intrinsics.areEqual(this.caption, photoEntry.caption) && Intrinsics.areEqual(this.videoInformation, photoEntry.videoInformation) && this.width == photoEntry.width && this.height == photoEntry.height && this.size == photoEntry.size;
    }

    public int hashCode() {
        // Combines the same thirteen fields as equals, in the same order, with a multiplier of 31,
        // so equal entries always get equal hashes. Longs fold through Long.hashCode, booleans add
        // 1 or 0, nulls add 0, and overflow wraps. For bucketId 1 and mediaId 2 the first step is
        // 1*31+2 = 33.
        int prefixHash = ((((this.bucketId * 31) + this.mediaId) * 31 + Long.hashCode(this.dateTaken)) * 31 + this.path.hashCode()) * 31;
        int withVideo = (prefixHash + (this.video ? 1 : 0)) * 31;
        int withDuration = ((((withVideo + (this.gif ? 1 : 0)) * 31) + this.orientation) * 31 + this.duration) * 31;
        String caption = this.caption;
        int withCaption = (withDuration + (caption == null ? 0 : caption.hashCode())) * 31;
        VideoInformation videoInformation = this.videoInformation;
        return ((((withCaption + (videoInformation != null ? videoInformation.hashCode() : 0)) * 31) + this.width) * 31 + this.height) * 31 + Long.hashCode(this.size);
    }

    public final String getDurationText() {
        int totalSeconds = this.duration;
        int minutes = totalSeconds / 60;
        // duration is read as whole seconds and split into minutes and zero-padded seconds. For
        // example, 125 gives 2:05, and 3725 gives 62:05 because hours are not split out.
        String format = String.format("%d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(minutes), Integer.valueOf(totalSeconds - (minutes * 60))}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getMediaId() {
        return this.mediaId;
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public final String getPath() {
        return this.path;
    }

    public final long getSize() {
        return this.size;
    }

    public final VideoInformation getVideoInformation() {
        return this.videoInformation;
    }

    public final int getWidth() {
        return this.width;
    }

    public final boolean isGif() {
        return this.gif;
    }

    public final boolean isVideo() {
        return this.video;
    }

    public final void setVideoInformation(VideoInformation videoInformation) {
        this.videoInformation = videoInformation;
    }

    public String toString() {
        int bucketId = this.bucketId;
        int mediaId = this.mediaId;
        long dateTaken = this.dateTaken;
        String path = this.path;
        boolean video = this.video;
        boolean gif = this.gif;
        int orientation = this.orientation;
        int duration = this.duration;
        String caption = this.caption;
        VideoInformation videoInformation = this.videoInformation;
        int width = this.width;
        int height = this.height;
        long size = this.size;
        return "PhotoEntry(bucketId=" + bucketId + ", mediaId=" + mediaId + ", dateTaken=" + dateTaken + ", path=" + path + ", isVideo=" + video + ", isGif=" + gif + ", orientation=" + orientation + ", duration=" + duration + ", caption=" + caption + ", videoInformation=" + videoInformation + ", width=" + width + ", height=" + height + ", size=" + size + ")";
    }
}
