// Stand-in for uCrop's AspectRatio (com.github.yalantis:ucrop, not served here): one crop ratio option.
package com.yalantis.ucrop.model;

/**
 * A width:height crop ratio. The title labels the option in a ratio picker, which the stand-in
 * crop screen does not show, so only the two parts are kept.
 */
public class AspectRatio {

    private final float aspectRatioX;
    private final float aspectRatioY;

    public AspectRatio(String title, float aspectRatioX, float aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public float getAspectRatioX() {
        return aspectRatioX;
    }

    public float getAspectRatioY() {
        return aspectRatioY;
    }
}
