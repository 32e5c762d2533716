/*
 * Shows a grid over a mixed list. The two tile markers of MediaRepository stand for the camera
 * cell and the storage-access cell, and every other item is cast to UiPhotoEntry. getItemViewType
 * picks the holder type from the item, and onCreateViewHolder wires the fixed cells' clicks once.
 * onBindViewHolder fills only the media cells. A check-box tap goes to the view model, and a tap
 * on the cell goes to the listener. DIFF matches media entries by mediaId, so list updates rebind
 * cells in place.
 */
package app.media2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.core.AppUtils
import app.imageloader.ImageFetcher
import app.media.UiPhotoEntry
import app.ui.databinding.CheckableItemBinding
import app.ui.databinding.FrameContainerBinding
import app.ui.databinding.ImageTextItemBinding
import java.io.File
import java.util.Locale
import media.MediaRepository
import kotlin.math.min

/**
 * The picker's grid over the view model's entries: the camera cell, the media cells (thumbnail,
 * numbered check box, video badge and length) and the cell asking for storage access.
 */
class MediaAdapter(
    private val context: Context,
    private val viewModel: MediaViewModel,
    private val maxCount: Int,
    private val listener: MediaAdapterListener
) : ListAdapter<Any, RecyclerView.ViewHolder>(DIFF) {

    /**
     * The host's callbacks: the permission cell, the camera cell, and a tap on a media cell
     * outside its check box.
     */
    interface MediaAdapterListener {
        fun onRequestStorage()
        fun onOpenCamera()
        fun onMediaClick(mediaId: Int, isVideo: Boolean)
    }

    /** The camera cell; the capture itself runs in the camera app, so it holds no camera session. */
    class CameraViewHolder(val binding: FrameContainerBinding) : RecyclerView.ViewHolder(binding.root) {
        fun releaseCamera() {}
    }

    class MediaViewHolder(val binding: CheckableItemBinding) : RecyclerView.ViewHolder(binding.root)

    class NoPermissionViewHolder(val binding: ImageTextItemBinding) : RecyclerView.ViewHolder(binding.root)

    /** Cell width in dp: 110, or less so that at least three cells fit across. */
    class Builder {
        fun getCellWidth(context: Context): Float {
            val widthDp = context.resources.configuration.screenWidthDp
            // Integer division, then a cap at 110. Example: 300dp gives 100, 320dp gives 106,
            // 411dp gives 137, which is capped to 110. A screen width of 0, meaning unknown, gives
            // 110.
            return if (widthDp > 0) min(110f, (widthDp / 3).toFloat()) else 110f
        }
    }

    /**
     * The tiles are compared with equals; any other item is treated as a media entry.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        MediaRepository.Tile.CAMERA -> TYPE_CAMERA
        MediaRepository.Tile.NO_PERMISSION -> TYPE_NO_PERMISSION
        else -> TYPE_MEDIA
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_CAMERA -> CameraViewHolder(FrameContainerBinding.inflate(inflater, parent, false)).also {
                // The camera and permission cells carry no per-item data, so their clicks are
                // wired once here rather than at each bind.
                it.itemView.setOnClickListener { listener.onOpenCamera() }
            }
            TYPE_NO_PERMISSION -> NoPermissionViewHolder(ImageTextItemBinding.inflate(inflater, parent, false)).also {
                it.itemView.setOnClickListener { listener.onRequestStorage() }
            }
            else -> MediaViewHolder(CheckableItemBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Camera and permission cells have nothing to bind.
        if (holder !is MediaViewHolder) return
        val entry = getItem(position) as UiPhotoEntry
        val binding = holder.binding
        ImageFetcher.INSTANCE.preload(ImageFetcher.RequestBuilder.asDrawableInto(context, binding.rightImage)
            .loadFile(File(entry.path)).overrideSize(AppUtils.dpToPx(builder.getCellWidth(context))).build())
        binding.leftImage.visibility = if (entry.isVideo) View.VISIBLE else View.GONE
        binding.labelText.visibility = if (entry.isVideo) View.VISIBLE else View.GONE
        val seconds = entry.duration
        // The text is filled for every entry but shown only for videos. Example: 75 seconds gives
        // "1:15".
        binding.labelText.text = String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
        binding.divider.visibility = if (entry.isSelected) View.VISIBLE else View.GONE
        binding.checkBox.setCheckedCustomNumericalCheckBox(entry.isSelected)
        // The check box shows the entry's place in the selection.
        binding.checkBox.setNumberCustomNumericalCheckBox(entry.selectedIndex)
        binding.checkBox.setOnClickListener {
            // Unselecting always works; selecting only below maxCount.
            val media = viewModel.getMediaAt(entry.mediaId) ?: return@setOnClickListener
            // The count is the view model's current selection size. Example: with maxCount 5 and
            // five chosen, tapping an unchosen cell does nothing.
            if (entry.isSelected || viewModel.getAllMedia().size < maxCount) viewModel.toggleMedia(media)
        }
        // Rewired at each bind because the listener captures this position's entry.
        holder.itemView.setOnClickListener { listener.onMediaClick(entry.mediaId, entry.isVideo) }
    }

    companion object {
        private const val TYPE_CAMERA = 0
        private const val TYPE_MEDIA = 1
        private const val TYPE_NO_PERMISSION = 2

        @JvmField
        val builder = Builder()

        private val DIFF = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any) =
                if (oldItem is UiPhotoEntry && newItem is UiPhotoEntry) oldItem.mediaId == newItem.mediaId else oldItem == newItem

            // Equal contents mean no rebind; any change to an entry makes DiffUtil rebind that
            // cell.
            override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
        }
    }
}
