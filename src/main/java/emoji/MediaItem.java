/*
 * Holds one media entry's flags, title, cover URL, placeholder and tags. selected is the only
 * mutable field, and MediaAdapter.selectItem flips it.
 */
package emoji;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MediaItem {

	private final boolean isPhoto;
	private final boolean isCover;
	private final boolean isFavorite;
	private final String title;
	private final String coverUrl;
	private final Drawable placeholder;
	private final String[] tags;
	private boolean selected;

	public final String[] getTags() {
		return this.tags;
	}

	public final Drawable getPlaceholder() {
		return this.placeholder;
	}

	public final String getCoverUrl() {
		return this.coverUrl;
	}

	public final boolean isFavorite() {
		return this.isFavorite;
	}

	public final boolean isSelected() {
		return this.selected;
	}

	public final boolean isCover() {
		return this.isCover;
	}

	/**
	 * Changes only the item; the owning adapter must notify its row before the row redraws.
	 */
	public final void setSelected(boolean value) {
		this.selected = value;
	}

	public MediaItem(boolean isPhoto, boolean isCover, boolean isFavorite, String title, String coverUrl, Drawable placeholder, String[] tags, boolean selected) {
		this.isPhoto = isPhoto;
		this.isCover = isCover;
		this.isFavorite = isFavorite;
		this.title = title;
		this.coverUrl = coverUrl;
		this.placeholder = placeholder;
		this.tags = tags;
		this.selected = selected;
	}

	/**
	 * Each set bit in mask replaces one argument with its default, false or null, in parameter
	 * order: 1 isPhoto, 2 isCover, 4 isFavorite, 8 title, 16 coverUrl, 32 placeholder, 64 tags,
	 * 128 selected. For example, mask 96 nulls both placeholder and tags.
	 */
	public MediaItem(boolean isPhoto, boolean isCover, boolean isFavorite, String title, String coverUrl, Drawable placeholder, String[] tags, boolean selected, int mask, DefaultConstructorMarker $constructor_marker) {
		this((mask & 1) != 0 ? false : isPhoto, (mask & 2) != 0 ? false : isCover, (mask & 4) != 0 ? false : isFavorite, (mask & 8) != 0 ? null : title, (mask & 16) != 0 ? null : coverUrl, (mask & 32) != 0 ? null : placeholder, (mask & 64) != 0 ? null : tags, (mask & 128) != 0 ? false : selected);
	}

}
