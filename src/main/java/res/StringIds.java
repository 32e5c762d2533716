package res;

import app.R;

public final class StringIds {
    /** The Pictures/ and Movies/ subfolder the editors write to: the app's name. */
    public static final int appFolderName = R.string.app_name;
    public static final int filterUnavailable = R.string.filter_unavailable;
    public static final int openFailed = R.string.open_failed;
    public static final int processingFailed = R.string.processing_failed;
    public static final int waitForProcessing = R.string.wait_for_processing;
}
