package media

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import app.media.MediaAlbum
import app.media.PhotoEntry
import app.media.VideoInformation
import app.media.MediaResultMapper
import app.permission.StorageHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import media.gallery.MediaStoreRepository
import org.cyvoza.mediamanager.attachment.data.model.MediaResultModel

/**
 * The one media store of the picker, the editors and the plugin. MediaStore reads and deletes go
 * through MediaStoreRepository; the state (filter, current album, ordered selection, entries by
 * id with their edited paths) lives in the companion, so every caller shares it.
 */
class MediaRepository {
    /** The grid's cells that are not media. */
    enum class Tile { CAMERA, NO_PERMISSION }

    companion object {
        private val store get() = MediaStoreRepository.INSTANCE
        private val selection = MutableStateFlow<List<Int>>(emptyList())
        private val entries = MutableStateFlow<Map<Int, PhotoEntry>>(emptyMap())

        /** Selected media ids in the order they were selected. */
        val selectedIds: StateFlow<List<Int>> = selection

        /** The entries by id; emits whenever one is added, edited or removed. */
        val mediaChanges: StateFlow<Map<Int, PhotoEntry>> = entries

        /** "image" loads images only, anything else videos only (MediaStoreRepository.loadAlbums). */
        var filter: String = "image"

        var album: MediaAlbum? = null
            private set

        /** Emits the albums once: camera album and "All media" first, newest media first. */
        fun loadAlbums(context: Context): Flow<ArrayList<MediaAlbum>> = flow {
            val albums = store.loadAlbums(context, filter).mediaAlbumsSorted
            // Entries already known keep their edited path and video info.
            entries.update { known -> albums.flatMap { it.medias }.associateBy { it.mediaId } + known }
            emit(albums)
        }.flowOn(Dispatchers.IO)

        /** Finite: loads the albums and completes. */
        fun observe(context: Context): Flow<ArrayList<MediaAlbum>> = loadAlbums(context)

        fun selectAlbum(album: MediaAlbum?) {
            this.album = album
        }

        /** The grid's items: the camera cell then the album's media, or only the no-permission cell. */
        fun loadAlbumMedia(context: Context, album: MediaAlbum?): List<Any> =
            if (!StorageHelper.hasStoragePermission(context)) listOf(Tile.NO_PERMISSION)
            else listOf<Any>(Tile.CAMERA) + album?.medias.orEmpty()

        fun toggleSelection(entry: PhotoEntry) {
            val id = entry.mediaId
            entries.update { if (id in it) it else it + (id to entry) }
            selection.update { if (id in it) it - id else it + id }
        }

        fun setSelected(mediaId: Int, selected: Boolean) {
            selection.update { if (!selected) it - mediaId else if (mediaId in it) it else it + mediaId }
        }

        fun isSelected(mediaId: Int): Boolean = mediaId in selection.value

        fun mediaIds(): Flow<List<Int>> = selectedIds

        /** The selected entries, in selection order. */
        fun getAllMedia(): Array<PhotoEntry> = selection.value.mapNotNull { entries.value[it] }.toTypedArray()

        fun findMedia(mediaId: Int): PhotoEntry? = entries.value[mediaId]

        fun removeMedia(mediaId: Int) {
            selection.update { it - mediaId }
            entries.update { it - mediaId }
        }

        /** Points the entry at an edited file (its path and video info). */
        fun updateMedia(mediaId: Int, path: String, info: VideoInformation?) {
            entries.update { map ->
                val e = map[mediaId] ?: return@update map
                map + (mediaId to e.copy(e.bucketId, mediaId, e.dateTaken, path, e.isVideo, e.isGif, e.orientation,
                    e.duration, e.caption, info, e.width, e.height, e.size))
            }
        }

        fun updateVideoInfo(mediaId: Int, info: VideoInformation) {
            findMedia(mediaId)?.let { updateMedia(mediaId, it.path, info) }
        }

        /** Adds the MediaStore entry of a file by path; returns its id, or -1 when it has no row. */
        fun importFile(path: String, isVideo: Boolean, context: Context): Int {
            val entry = store.loadMediaItem(context, path, isVideo)?.second?.coverPhoto ?: return -1
            entries.update { if (entry.mediaId in it) it else it + (entry.mediaId to entry) }
            return entry.mediaId
        }

        /**
         * The JSON array of {path, uri, mimeType} for the given files. A file with a MediaStore row
         * gets that row's content uri (an edited file its own), any other a file:// uri.
         */
        fun buildPathString(paths: List<String>, isVideo: Boolean, context: Context): String {
            val models = paths.map { path ->
                store.loadMediaItem(context, path, isVideo)?.second?.coverPhoto?.let(MediaResultMapper::toMediaResultModel)
                    ?: MediaResultModel(path, Uri.fromFile(File(path)).toString(),
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(path).extension) ?: "")
            }
            return Json.encodeToString(ListSerializer(MediaResultModel.companion.serializer()), models)
        }

        /** Deletes every edited photo and video the app wrote, with their MediaStore rows. */
        fun clearTempFiles(context: Context) {
            store.deleteAllEditedMedia(context)
        }

        /** Deletes one edited file with its MediaStore row; paths outside the edited folders stay. */
        fun removeTempFiles(context: Context, path: String) {
            store.deleteEditedMedia(context, path)
        }

        fun clear() {
            selection.value = emptyList()
            entries.value = emptyMap()
            album = null
        }
    }
}
