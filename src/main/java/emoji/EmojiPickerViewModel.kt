/*
 * Loads the picker's pages for two modes, mask sets or coloured emoji, and publishes them through
 * the pages and loading LiveData. Loads run on background threads and read the shared volatile
 * mode. Each load checks the mode again before posting, so a result from a tab the user has left
 * is dropped. setMode and reload are the entry points; construction starts a mask load at once.
 */
package emoji

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.core.AppUtils
import app.core.BackgroundLauncher
import app.core.ThemeColors
import kotlin.math.ceil
import org.cyvoza.mediamanager.util.asset.AssetManager
import res.DrawableIds

class EmojiPickerViewModel(private val context: Context) {

    /**
     * Holds one MediaItem per page and is filled with postValue from background threads.
     */
    val pages = MutableLiveData<List<MediaItem>>()
    val loading = MutableLiveData<Boolean>().apply { value = true }

    // 0 = Masks, 1 = Emoji
    @Volatile
    private var mode = 0

    private lateinit var emojiIcons: Array<Drawable>

    /**
     * Integer division of the screen width in dp by the cell size: a 360dp screen gives 360/40 = 9
     * columns when reduced and 360/66 = 5 otherwise.
     */
    private fun computeColumns(reduce: Boolean): Int {
        val displayDp = AppUtils.pxToDp(AppUtils.screenSize.x.toFloat())
        val itemDp = if (reduce) 40 else 66
        return displayDp / itemDp
    }

    val columnCount: Int
        get() = computeColumns(mode == 1)

    /**
     * Icons are built before any load because loadColoredEmojis reads emojiIcons[0].
     */
    init {
        initEmojiIcons()
        loadMaskPages()
    }

    private fun initEmojiIcons() {
        // The isInitialized guard makes repeat calls no-ops, so the icon array is built once per
        // instance.
        if (!::emojiIcons.isInitialized) {
            val fillColor = ThemeColors.primaryColor
            val strokeColor = ThemeColors.backgroundColor
            val clickable = AppUtils.createTintedSelector(context.applicationContext, DrawableIds.emojiTabIcon, fillColor, strokeColor)
            emojiIcons = arrayOf(clickable)
        }
    }

    fun loadMaskPages() {
        if (mode != 0) return

        if (!AssetManager.create(context).isMasksInstalled) {
            AssetManager.create(context).ensureMasksDownloaded()
        }

        // Each set is loaded in its own try, so a set that throws is left out and the other pages
        // still appear in order 1 to 7.
        BackgroundLauncher.launchDefault {
            val resultList = mutableListOf<MediaItem>()
            try { resultList.add(loadPage(DrawableIds.maskSetIcon1, "1")) } catch (ex: Exception) { ex.printStackTrace() }
            try { resultList.add(loadPage(DrawableIds.maskSetIcon2, "2")) } catch (ex: Exception) { ex.printStackTrace() }
            try { resultList.add(loadPage(DrawableIds.maskSetIcon3, "3")) } catch (ex: Exception) { ex.printStackTrace() }
            try { resultList.add(loadPage(DrawableIds.maskSetIcon4, "4")) } catch (ex: Exception) { ex.printStackTrace() }
            try { resultList.add(loadPage(DrawableIds.maskSetIcon5, "5")) } catch (ex: Exception) { ex.printStackTrace() }
            try { resultList.add(loadPage(DrawableIds.maskSetIcon6, "6")) } catch (ex: Exception) { ex.printStackTrace() }
            try { resultList.add(loadPage(DrawableIds.maskSetIcon7, "7")) } catch (ex: Exception) { ex.printStackTrace() }
            val result = resultList.toList()
            // A tab switched while these loaded has its own load; this late result is dropped.
            if (mode != 0) return@launchDefault

            pages.postValue(result)

            // Loading ends only once some page has at least one non-empty entry
            BackgroundLauncher.launchIo {
                for (item in result) {
                    val tags = item.tags ?: continue
                    for (tag in tags) {
                        if (!tag.isNullOrEmpty()) {
                            loading.postValue(false)
                            return@launchIo
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Any file whose URI contains one of these paths as a substring is left off the page.
         */
        private val maskPaths = listOf(
            "masks/4/95.png",
            "masks/4/96.png",
            "masks/4/94.png",
            "masks/4/99.png",
            "masks/4/104.png"
        )
    }

    private fun loadPage(idRes: Int, maskName: String): MediaItem {
        val tags = mutableListOf<String>()
        val masksDir = AssetManager.create(context).findMaskFile(maskName)
        if (masksDir != null) {
            masksDir.listFiles()?.forEach { f -> tags.add(Uri.fromFile(f).toString()) }
        }
        val tagsFiltered = tags.toList().filter { path ->
            maskPaths.none { mask -> path.contains(mask) }
        }
        // Pages always use the wider 66dp mask grid, whatever columnCount reports.
        val cols = computeColumns(false)
        // The count rounds up to whole rows: 12 files over 5 columns gives ceil(2.4) = 3 rows, so
        // 15 slots with the last 3 null.
        val count = ceil(tagsFiltered.size.toFloat() / cols).toInt() * cols
        val arr = arrayOfNulls<String>(count)
        for (i in 0 until count) {
            arr[i] = tagsFiltered.getOrNull(i)
        }
        val drawablePlaceholder = AppUtils.getDrawable(context.applicationContext, idRes)
        return MediaItem(true, false, false, null, null, drawablePlaceholder, arr, false)
    }

    private fun loadColoredEmojis() {
        if (mode != 1) return
        BackgroundLauncher.launchDefault {
            val list = mutableListOf<MediaItem>()
            // Only the first coloured set is read; if it is null, an empty list is posted.
            val emojis = EmojiData.dataColored[0]
            if (emojis != null) {
                try {
                    val cols = computeColumns(true)
                    // The grid is padded the same way as mask pages, to a multiple of the reduced
                    // column count.
                    val rows = ceil(emojis.size.toFloat() / cols).toInt()
                    val count = rows * cols
                    val arr = arrayOfNulls<String>(count)
                    for (i in 0 until count) {
                        arr[i] = emojis.getOrNull(i)
                    }
                    val placeholder = emojiIcons[0]
                    list.add(MediaItem(false, false, true, null, null, placeholder, arr, false))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            // This is the same stale-mode check as the mask load, made before either LiveData is
            // touched.
            if (mode != 1) return@launchDefault
            pages.postValue(list.toList())
            loading.postValue(false)
        }
    }

    fun setMode(newMode: Int) {
        // Choosing the current mode again does nothing, so no redundant load starts.
        if (mode == newMode) return
        mode = newMode
        reload()
    }

    fun reload() {
        // This is a direct LiveData set, not a post, so reload and setMode must be called on the
        // main thread.
        loading.value = true
        if (mode == 0) {
            loadMaskPages()
        } else {
            loadColoredEmojis()
        }
    }
}
