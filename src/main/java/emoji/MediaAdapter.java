/*
 * Shows MediaItem entries as image rows in a RecyclerView and keeps the selection on the items
 * themselves. setItems replaces the list and refreshes every row. bind shows the selection through
 * the divider and loads either a cover URL or a placeholder drawable. A click on a row moves the
 * selection through selectItem, which clears the first previously selected item and redraws both
 * rows, then reports the position to the OnItemClickListener.
 */
package emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

import org.cyvoza.mediamanager.component.CustomImageView;

import app.core.AppUtils;
import app.core.ThemeColors;
import app.imageloader.ImageFetcher;
import app.ui.databinding.ImageItemBinding;

public final class MediaAdapter extends RecyclerView.Adapter {

	public interface OnItemClickListener {

		void onClick(int position);

	}

	public static final class MediaViewHolder extends RecyclerView.ViewHolder {

		public static final Companion companion = new Companion(null);
		private final ImageItemBinding binding;

		public final ImageItemBinding getBinding() {
			return binding;
		}

		private MediaViewHolder(ImageItemBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}

		public MediaViewHolder(ImageItemBinding binding, DefaultConstructorMarker $constructor_marker) {
			this(binding);
		}

		public static final class Companion {

			/**
			 * Inflates the row without attaching it, since RecyclerView attaches it, and tints the
			 * divider with the theme background color.
			 */
			public final MediaViewHolder create(ViewGroup parent) {
				Intrinsics.checkNotNullParameter(parent, "parent");
				ImageItemBinding binding = ImageItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
				binding.divider.setBackgroundColor(ThemeColors.INSTANCE.getBackgroundColor());
				Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, parent…or)\n                    }");
				return new MediaViewHolder(binding, null);

			}

			private Companion() {
			}

			public Companion(DefaultConstructorMarker $constructor_marker) {
				this();
			}

		}

	}

	private final Context context;
	private final OnItemClickListener listener;

	/**
	 * A raw list in which every element must be a MediaItem, because bind and selectItem cast
	 * without checking.
	 */
	private List items;

	public MediaAdapter(Context context, OnItemClickListener listener) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(listener, "callback");
		this.context = context;
		this.listener = listener;
		this.items = CollectionsKt.emptyList();
	}

	public final void clear() {
		setItems(CollectionsKt.emptyList());
	}

	public void bind(MediaViewHolder holder, int position) {
		Intrinsics.checkNotNullParameter(holder, "holder");
		ImageItemBinding binding = holder.getBinding();
		final MediaItem item = (MediaItem) items.get(position);
		// The lambda keeps the position from this bind. setItems rebinds every row through
		// notifyDataSetChanged, which refreshes it.
		binding.getRoot().setOnClickListener(view -> handleClick(MediaAdapter.this, position, view));
		// A visible divider marks the selected item; otherwise it is invisible but still takes up
		// its space.
		binding.divider.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
		if (item.isCover()) {
			ImageFetcher imageFetcher = ImageFetcher.INSTANCE;
			ImageFetcher.RequestBuilder.Companion builder = ImageFetcher.RequestBuilder.Companion;
			Context context = this.context;
			CustomImageView imageView = binding.imageView;
			Intrinsics.checkNotNullExpressionValue(imageView, "binding.civCover");
			// Cover items load their image by URL into the view with a 48dp placeholder, and
			// return before the item's placeholder drawable is applied.
			imageFetcher.preload(builder.asDrawableInto(context, imageView).loadUrl(item.getCoverUrl()).clear().placeholder(AppUtils.dpToPx(48.0f)).build());
			return;
		}
		binding.imageView.setImageDrawable(item.getPlaceholder());
	}

	@Override
	public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkNotNullParameter(parent, "parent");
		return MediaViewHolder.companion.create(parent);
	}

	public final void setItems(List value) {
		Intrinsics.checkNotNullParameter(value, "value");
		this.items = value;
		notifyDataSetChanged();
	}

	public final void selectItem(int position) {
		// Positions outside the list are ignored.
		if (position < 0 || position >= this.items.size()) {
			return;
		}
		// Find the currently selected item
		Iterator it = this.items.iterator();
		int index = 0;
		while (true) {
			if (!it.hasNext()) {
				index = -1;
				break;
			} else if (((MediaItem) it.next()).isSelected()) {
				break;
			} else {
				index++;
			}
		}
		// Only the first selected item found is cleared. Selecting the already selected item
		// clears it and sets it again, notifying that row twice.
		if (index != -1) {
			((MediaItem) items.get(index)).setSelected(false);
			notifyItemChanged(index);
		}
		((MediaItem) this.items.get(position)).setSelected(true);
		notifyItemChanged(position);
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bind((MediaViewHolder) holder, position);
	}

	private static final void handleClick(MediaAdapter adapter, int position, View view) {
		Intrinsics.checkNotNullParameter(adapter, "this$0");
		// The selection changes before the listener runs, so the callback sees the new state.
		adapter.selectItem(position);
		adapter.listener.onClick(position);
	}

}
