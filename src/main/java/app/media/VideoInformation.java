package app.media;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Mutable and without equals or hashCode, so PhotoEntry and UiPhotoEntry compare it by identity.
 */
public final class VideoInformation {
    private int stepCount;

    private final ArrayList<Object> steps;
    private long durationMs;
    private int bitrate;
    private int rotation;
    private int selectedStep;
    private long fileSize;
    private int width;
    private float trimEnd;
    private float trimStart;
    private int height;

    private String durationText = "";

    private String sizeText = "";

    private String mimeType = "";

    /**
     * stepCount and selectedStep start at -1, below any list position, and trimEnd at 1.0; every
     * other number starts at 0 and the strings start empty rather than null.
     */
    public VideoInformation() {
        this.stepCount = -1;
        this.steps = new ArrayList<>();
        this.selectedStep = -1;
        this.trimEnd = 1.0f;
    }

    public final int getStepCount() {
        return this.stepCount;
    }

    /**
     * Returns the live list; steps has no setter, so it is filled only through this reference.
     */
    public final ArrayList<Object> getSteps() {
        return this.steps;
    }

    public final long getDurationMs() {
        return this.durationMs;
    }

    public final int getBitrate() {
        return this.bitrate;
    }

    public final int getSelectedStep() {
        return this.selectedStep;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    public final long getFileSize() {
        return this.fileSize;
    }

    public final String getSizeText() {
        return this.sizeText;
    }

    public final String getDurationText() {
        return this.durationText;
    }

    public final float getTrimEnd() {
        return this.trimEnd;
    }

    public final float getTrimStart() {
        return this.trimStart;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getRotation() {
        return this.rotation;
    }

    /**
     * The isEmpty check is needed: with no steps size()-1 is -1, which equals the starting
     * selectedStep and would otherwise report true. With 3 steps, only selectedStep 2 counts as
     * last.
     */
    public final boolean isLastStep() {
        return !this.steps.isEmpty() && this.selectedStep == this.steps.size() - 1;
    }

    public final void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setSizeText(String sizeText) {
        Intrinsics.checkNotNullParameter(sizeText, "<set-?>");
        this.sizeText = sizeText;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public final void setTrimEnd(float trimEnd) {
        this.trimEnd = trimEnd;
    }

    public final void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public final void setSelectedStep(int selectedStep) {
        this.selectedStep = selectedStep;
    }

    public final void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public final void setDurationText(String durationText) {
        Intrinsics.checkNotNullParameter(durationText, "<set-?>");
        this.durationText = durationText;
    }

    public final void setTrimStart(float trimStart) {
        this.trimStart = trimStart;
    }
}
