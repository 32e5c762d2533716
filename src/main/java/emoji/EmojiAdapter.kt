/*
 * Adapter that flattens the tag strings of a list of MediaItem groups into one list of rows and
 * shows each row as either an emoji text cell or a sticker image. setSources fills items group by
 * group in order, and the kept sources drive both the view type and the mapping between flat
 * positions and group indices. The first source's isFavorite flag picks one view type for every
 * non-null row. Selections go out through the two constructor callbacks, and sticker bitmaps are
 * loaded off the main thread before delivery.
 */
package emoji

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.AppUtils
import app.core.BackgroundLauncher
import app.ui.databinding.EmojiTextBinding
import app.ui.databinding.ImageBinding
import app.imageloader.ImageFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EmojiAdapter(
    private val context: Context,
    private val onSelectedSticker: (Bitmap) -> Unit,
    private val onSelectedEmoji: (String) -> Unit
) : RecyclerView.Adapter<EmojiAdapter.BaseViewHolder>() {

    open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /** 逐个 emoji 的 TextView */
    class EmojiViewHolder(
        val binding: EmojiTextBinding
    ) : BaseViewHolder(binding.root) {
        init {
            // Runs once per holder at creation, so every recycled emoji cell keeps the 30dp size
            // converted to pixels.
            binding.textView.setEmojiSize(AppUtils.dpToPx(30f))
        }
    }

    class StickerViewHolder(val binding: ImageBinding) : BaseViewHolder(binding.root)

    private val items = mutableListOf<String?>()
    private val defaultViewType = 0
    private val stickerViewType = 1
    private val emojiViewType   = 2

    /**
     * Kept so that getItemViewType and the group lookups can read group sizes; clearItems resets
     * it to null.
     */
    private var sources: List<MediaItem>? = null

    // 第一个来源标记为 favorite 时整列按 emoji 文本显示，否则按贴纸图片显示
    override fun getItemViewType(position: Int): Int {
        // A null entry gets the blank placeholder View, and onBindViewHolder binds nothing for it.
        items[position] ?: return defaultViewType
        return when {
            // Rows are shown as stickers when sources is null or the first source's isFavorite is
            // null.
            sources?.get(0)?.isFavorite ?: false -> emojiViewType
            else -> stickerViewType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (type) {
            stickerViewType -> StickerViewHolder(ImageBinding.inflate(inflater, parent, false))
            emojiViewType   -> EmojiViewHolder(EmojiTextBinding.inflate(inflater, parent, false))
            else -> BaseViewHolder(View(parent.context)) // 占位
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder.itemViewType) {
            emojiViewType -> {
                val h = holder as EmojiViewHolder
                val emoji = items[position] ?: return
                h.binding.textView.setEmojiText(emoji, false) {
                    applyEmojiText(h, emoji)
                }
                h.binding.root.setOnClickListener { onEmojiClicked(emoji, it) }
            }
            stickerViewType -> {
                val h = holder as StickerViewHolder
                val url = items[position] ?: return
                // The image request is sized to 66dp in pixels and center-cropped into the
                // holder's ImageView.
                ImageFetcher.INSTANCE.preload(
                    ImageFetcher.RequestBuilder.asDrawableInto(context, h.binding.imageView)
                        .loadUrl(url)
                        .overrideSize(AppUtils.dpToPx(66f))
                        .centerCrop()
                        .build()
                )
                h.binding.root.setOnClickListener { onStickerClicked(h, url, it) }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    fun clearItems() {
        items.clear()
        sources = null
        // Signals a full refresh rather than ranged removal.
        notifyDataSetChanged()
    }

    /**
     * Walks the cumulative tag counts: with tag sizes [3, 0, 2], position 4 skips 0..3 and the
     * empty 3..3, then matches 3..5 and returns 2. Returns 0 when sources is null, when the
     * position is beyond the total, or when a group has null tags.
     */
    fun findGroupIndex(position: Int): Int {
        var result = 0
        val s = sources ?: return result
        var rangeStart = 0
        var rangeEnd = 0
        for (i in s.indices) {
            rangeEnd += s[i].tags?.size ?: 0
            if (position in rangeStart until rangeEnd) {
                result = i
                break
            }
            rangeStart = rangeEnd
        }
        return result
    }

    fun findGroupOffset(index: Int): Int {
        var result = 0
        // Sums tag counts of the groups before index, so with [3, 0, 2] index 2 gives 3. An index
        // greater than the sources size throws.
        for (i in 0 until index) result += sources?.get(i)?.tags?.size ?: 0
        return result
    }

    fun setSources(sources: List<MediaItem>) {
        val removed = items.size
        items.clear()
        // The count is captured before clearing so the removal notice matches the old size, and it
        // is sent before any insertion notices.
        notifyItemRangeRemoved(0, removed)
        this.sources = sources
        for (source in sources) {
            // A group with null tags adds no rows but keeps its place in sources, which matches
            // findGroupIndex counting it as zero.
            val tags = source.tags ?: continue
            val start = items.size
            items.addAll(tags)
            notifyItemRangeInserted(start, tags.size)
        }
    }

    private fun onStickerClicked(viewHolder: StickerViewHolder, item: String, view: View) {
        // loadBitmap runs inside the background coroutine, and the result is switched to Main
        // before onSelectedSticker is called.
        BackgroundLauncher.launchDefault {
            val bitmap = ImageFetcher.INSTANCE.loadBitmap(
                ImageFetcher.RequestBuilder.asBitmapInto(context, viewHolder.binding.imageView)
                    .loadUrl(item)
                    .build()
            )
            withContext(Dispatchers.Main) { onSelectedSticker(bitmap) }
        }
    }

    private fun applyEmojiText(viewHolder: EmojiViewHolder, item: String) {
        viewHolder.binding.textView.setFutureText(item)
    }

    private fun onEmojiClicked(emoji: String, view: View) {
        onSelectedEmoji(emoji)
    }
}
