/*
 * Constants for the attachment fragment layout and the conversion progress dialog layout.
 */
package app.resources;

import app.R;

public final class LayoutIds {
    public static final int attachment = R.layout.fragment_attachment;
    public static final int progressDialog = R.layout.convert_progress_dialog;
}
