// Stand-in for uCrop's UCropFragmentCallback (com.github.yalantis:ucrop, not served here).
package com.yalantis.ucrop;

/**
 * What UCropFragment reports to its parent fragment (or, without one, its activity).
 */
public interface UCropFragmentCallback {

    /** True while the photo is being read or the crop written; false when that is over. */
    void loadingProgress(boolean showLoader);

    /** The crop is over: RESULT_OK with the output Uri (see UCrop.getOutput), or a failure code. */
    void onCropFinish(UCropFragment.UCropResult result);
}
