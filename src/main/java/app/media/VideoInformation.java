package app.media;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Mutable and without equals or hashCode, so PhotoEntry and UiPhotoEntry compare it by identity.
 */
public final class VideoInformation {
    private int index;

    private final ArrayList<Object> chapters;
    private long position;
    private int bitrate;
    private int durationSeconds;
    private int trackIndex;
    private long timestamp;
    private int channelCount;
    private float playbackRate;
    private float volume;
    private int frameCount;

    private String title = "";

    private String codec = "";

    private String mimeType = "";

    /**
     * index and trackIndex start at -1, below any list position, and playbackRate at 1.0; every
     * other number starts at 0 and the strings start empty rather than null.
     */
    public VideoInformation() {
        this.index = -1;
        this.chapters = new ArrayList<>();
        this.trackIndex = -1;
        this.playbackRate = 1.0f;
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * Returns the live list; chapters has no setter, so it is filled only through this reference.
     */
    public final ArrayList<Object> getChapters() {
        return this.chapters;
    }

    public final long getPosition() {
        return this.position;
    }

    public final int getBitrate() {
        return this.bitrate;
    }

    public final int getTrackIndex() {
        return this.trackIndex;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getCodec() {
        return this.codec;
    }

    public final String getTitle() {
        return this.title;
    }

    public final float getPlaybackRate() {
        return this.playbackRate;
    }

    public final float getVolume() {
        return this.volume;
    }

    public final int getFrameCount() {
        return this.frameCount;
    }

    public final int getChannelCount() {
        return this.channelCount;
    }

    public final int getDurationSeconds() {
        return this.durationSeconds;
    }

    /**
     * The isEmpty check is needed: with no chapters size()-1 is -1, which equals the starting
     * trackIndex and would otherwise report true. With 3 chapters, only trackIndex 2 counts as
     * last.
     */
    public final boolean isLastChapter() {
        return !this.chapters.isEmpty() && this.trackIndex == this.chapters.size() - 1;
    }

    public final void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public final void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public final void setCodec(String codec) {
        Intrinsics.checkNotNullParameter(codec, "<set-?>");
        this.codec = codec;
    }

    public final void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public final void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setPlaybackRate(float playbackRate) {
        this.playbackRate = playbackRate;
    }

    public final void setPosition(long position) {
        this.position = position;
    }

    public final void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final void setVolume(float volume) {
        this.volume = volume;
    }
}
