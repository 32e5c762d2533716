package app.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.media.PhotoEntry
import kotlinx.coroutines.flow.map
import media.MediaRepository

/**
 * The editors' view of the media store: the one photo screen (MediaEditFragment) and the edit host
 * (MediaEditFragment2). All state is MediaRepository's, so the picker sees every change.
 */
class MediaEditViewModel : ViewModel() {

    /** Set by the edit host, whose run owns the selection: it ends with the host. */
    var ownsSelection = false

    override fun onCleared() {
        if (ownsSelection) MediaRepository.clear()
    }

    /** Adds the MediaStore entry of a file; returns its id, or -1 when the file has no row. */
    fun importFile(context: Context, path: String, isVideo: Boolean): Int =
        MediaRepository.importFile(path, isVideo, context)

    fun findEntry(mediaId: Int): PhotoEntry? = MediaRepository.findMedia(mediaId)

    /** Points the entry at an edited file; a photo keeps its video info (none). */
    fun updatePath(mediaId: Int, path: String) =
        MediaRepository.updateMedia(mediaId, path, findEntry(mediaId)?.videoInformation)

    fun setSelected(mediaId: Int, isSelected: Boolean) = MediaRepository.setSelected(mediaId, isSelected)

    fun select(mediaId: Int) = setSelected(mediaId, true)

    fun isSelected(mediaId: Int): Boolean = MediaRepository.isSelected(mediaId)

    fun toggleSelection(entry: PhotoEntry) = MediaRepository.toggleSelection(entry)

    fun selectedState(mediaId: Int): LiveData<Boolean> =
        MediaRepository.selectedIds.map { mediaId in it }.asLiveData()

    /** The 1-based place of the media in the selection, for the checkbox number (0 when unselected). */
    fun selectionCount(mediaId: Int): LiveData<Int> =
        MediaRepository.selectedIds.map { it.indexOf(mediaId) + 1 }.asLiveData()

    /** The selected entries, in selection order. */
    fun getSelectedItems(): Array<PhotoEntry> = MediaRepository.getAllMedia()

    /** The result JSON (path, uri, mime type of each file) the caller of the editor receives. */
    fun buildResult(paths: List<String>, isVideo: Boolean, context: Context): String =
        MediaRepository.buildPathString(paths, isVideo, context)
}
