/*
 * Holds the current media entry and a working file path, and forwards the remaining media
 * operations to MediaRepository. Call setMedia before cleanupOldFile, because the cleanup compares
 * the stored path with the media's path. The two observe methods turn the repository's stream of
 * id lists into LiveData. For one id, they report whether it is in the list or its 1-based
 * position, recomputed on each new list.
 */
package app.media.ui

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.media.PhotoEntry
import app.media.VideoInformation
import media.MediaRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.io.File

class MediaViewModel() : ViewModel() {
    private var media: PhotoEntry? = null
    private var path: String? = null

    private fun deleteFile(context: Context, file: File) = MediaRepository.removeTempFiles(context, file.absolutePath)

    fun insertMedia(media: PhotoEntry) = MediaRepository.toggleSelection(media)
    fun removeMedia(mediaId: Int) = MediaRepository.removeMedia(mediaId)
    fun updateMedia(mediaId: Int, newPath: String, newVideoInfo: VideoInformation) =
        MediaRepository.updateMedia(mediaId, newPath, newVideoInfo)

    fun setSelected(mediaId: Int, isSelected: Boolean) = MediaRepository.setSelected(mediaId, isSelected)
    fun isSelected(mediaId: Int): Boolean = MediaRepository.isSelected(mediaId)
    fun getMediaById(mediaId: Int) = MediaRepository.findMedia(mediaId)

    fun updateVideoInfo(mediaId: Int, info: VideoInformation) = MediaRepository.updateVideoInfo(mediaId, info)
    fun importFile(uriFile: String, isVideo: Boolean, context: Context) =
        MediaRepository.importFile(uriFile, isVideo, context)

    /**
     * JvmOverloads gives Java callers a context-only overload that uses the path stored by
     * setPath.
     */
    @JvmOverloads
    fun cleanupOldFile(context: Context, path: String? = this.path) {
        path?.let {
            val file = File(it)
            // The file is removed only if it exists and is not the file the current media points
            // at; media must be non-null by then, or the !! throws.
            if (file.exists() && file.path != media!!.path) {
                // The repository gets the absolute path first, and then the file itself is deleted
                // from disk.
                deleteFile(context, file)
                file.delete()
            }
        }
    }

    fun observeContains(mediaId: Int): LiveData<Boolean> =
        ContainsFlow(MediaRepository.mediaIds(), mediaId).asLiveData()

    fun observePosition(mediaId: Int): LiveData<Int> =
        IndexOfFlow(MediaRepository.mediaIds(), mediaId).asLiveData()

    fun setPath(path: String?) {
        this.path = path
    }
    fun getMedia() = media
    fun setMedia(media: PhotoEntry?) {
        this.media = media
    }

    /**
     * Each collection subscribes to the upstream list flow and emits, for every list, whether
     * mediaId is in it.
     */
    private class ContainsFlow(private val flow: Flow<List<Int>>, private val mediaId: Int) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) =
            flow.collect(ContainsCollector(collector, mediaId))

        private class ContainsCollector(private val collector: FlowCollector<Boolean>, private val mediaId: Int) :
            FlowCollector<List<Int>> {
            override suspend fun emit(value: List<Int>) {
                collector.emit(value.contains(mediaId))
            }
        }
    }
    private class IndexOfFlow(private val flow: Flow<List<Int>>, private val mediaId: Int) : Flow<Int> {
        override suspend fun collect(collector: FlowCollector<Int>) =
            flow.collect(IndexOfCollector(collector, mediaId))

        private class IndexOfCollector(private val collector: FlowCollector<Int>, private val mediaId: Int) :
            FlowCollector<List<Int>> {
            override suspend fun emit(value: List<Int>) {
                // 1-based position; an id not in the list is placed after the last entry
                var position = value.indexOfFirst { it == mediaId } + 1

                // With ids [7, 3, 9], id 3 gives 1+1 = 2, while id 5 gives -1+1 = 0, which becomes
                // 3+1 = 4.
                if (position < 1) {
                    position = value.size+1
                }

                collector.emit(position)
            }

        }
    }
}
