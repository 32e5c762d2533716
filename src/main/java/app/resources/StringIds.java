/*
 * Constants for the "all media" album label and the incomplete-selection message.
 */
package app.resources;

import app.R;

public final class StringIds {
    public static final int defaultSuggestion = R.string.AllMedia;
    public static final int selectionIncomplete = R.string.selection_incomplete;
}
