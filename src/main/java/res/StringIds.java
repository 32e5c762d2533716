package res;

import app.R;

public final class StringIds {
    /** The Pictures/ and Movies/ subfolder the editors write to: the app's name. */
    public static final int appFolderName = R.string.app_name;
}
