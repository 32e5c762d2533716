/*
 * Loads albums and their media from MediaRepository for the UI, and gathers file paths for later
 * use. Each album emission selects the first selectable album, and its media go into
 * selectionState. mediaEntriesLive combines those media with the selected ids, so every photo
 * carries its selection position. loadAndConvertMedia or addAllSelectedMedia fill mediaList, which
 * getPaths turns into one string, while statusData reports the progress of the conversion pass.
 */
package app.media2

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.core.AppUtils
import app.media.MediaAlbum
import app.media.PhotoEntry
import app.media.UiPhotoEntry
import linc.com.heifconverter.HeifConverter
import linc.com.heifconverter.HeifDecoder
import media.MediaRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class MediaViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Only stored and read through setBusy and isBusy; nothing else in this class reads it.
     */
    private var busy = false
    private val mediaStatusData = MutableLiveData<ArrayList<MediaAlbum>>()
    private val mediaStatusLive: LiveData<ArrayList<MediaAlbum>> = this.mediaStatusData
    /**
     * Media of the current album as set by processMedia; starts as an empty list.
     */
    private val selectionState = MutableStateFlow(emptyList<Any>())

    // Album items for the UI; each PhotoEntry gets its 1-based position in the selection (0 if not selected)
    val mediaEntriesLive: LiveData<List<Any>> = combine(
        *arrayOf<Flow<Any?>>(
            this.selectionState,
            MediaRepository.selectedIds,
            MediaRepository.mediaChanges
        )
    ) { values ->
        val entries = values[0] as List<Any>
        // combine over an array yields untyped values, so the array order fixes the indices;
        // values[2] is never read and only triggers recomputation when mediaChanges emits.
        val selectedIds = values[1] as List<Int>
        entries.map { entry ->
            if (entry is PhotoEntry) {
                // With selected ids [7, 3], the entry with mediaId 3 gets position 2.
                val position = selectedIds.indexOf(entry.mediaId) + 1
                UiPhotoEntry(
                    entry.mediaId,
                    entry.dateTaken,
                    getMediaAt(entry.mediaId)?.path ?: entry.path,
                    entry.isVideo,
                    entry.isGif,
                    entry.orientation,
                    entry.duration,
                    entry.caption,
                    entry.videoInformation,
                    entry.width,
                    entry.height,
                    entry.size,
                    position
                )
            } else {
                entry
            }
        }
    }.asLiveData()

    /**
     * Set only through setLoading and read only by canSaveLive.
     */
    private val loadingState = MutableStateFlow(false)
    val selectedCountLive: LiveData<Int> = MediaRepository.selectedIds.map { it.size }.asLiveData()

    // True when at least one item is selected and the loading flag is set
    val canSaveLive: LiveData<Boolean> = combine(MediaRepository.selectedIds, this.loadingState) { ids, loading ->
        !ids.isNullOrEmpty() && loading
    }.asLiveData()
    /**
     * Both filling methods clear this first, so the last call wins; getMediaItems hands out this
     * same list object.
     */
    private val mediaList = mutableListOf<String>()
    /**
     * Moves from idle to loading to finish and is never set back to idle here.
     */
    private val statusData = MutableLiveData<String>("idle")
    val status: LiveData<String> get() = statusData

    fun loadMedia(mContext: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // Collection keeps running for every album emission until viewModelScope is cancelled;
            // postValue is needed because this runs on the IO dispatcher.
            MediaRepository.loadAlbums(mContext).collect { albums ->
                mediaStatusData.postValue(albums)
                // Every emission re-selects the first album flagged as selectable, or passes null
                // when none is.
                processMedia(albums.firstOrNull { it.isSelectable })
            }
        }
    }

    private fun processMedia(media: MediaAlbum?) {
        // The repository is told the album before its media are loaded, even when the album is
        // null.
        MediaRepository.selectAlbum(media)
        viewModelScope.launch {
            selectionState.emit(MediaRepository.loadAlbumMedia(getAppContext(), media))
        }
    }

    fun toggleMedia(media: PhotoEntry) {
        MediaRepository.toggleSelection(media)
    }


    fun getAllMedia(): Array<PhotoEntry> {
        return MediaRepository.getAllMedia()
    }

    fun getMediaAt(id: Int): PhotoEntry? {
        return MediaRepository.findMedia(id)
    }

    companion object {
        // Image formats added without conversion
        private val IMAGE_EXTENSIONS = listOf("jpg", "jpeg", "png", "gif")
    }

    val mediaLiveData: LiveData<ArrayList<MediaAlbum>> get() = mediaStatusLive
    fun setLoading(value: Boolean = true) {
        viewModelScope.launch {
            // A StateFlow ignores a value equal to its current one, so repeated calls with the
            // same value do not make canSaveLive emit again.
            loadingState.emit(value)
        }
    }

    fun selectMediaAt(index: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // Reads the last album list that has reached the LiveData; index must lie within that
            // list.
            val mediaAt = mediaStatusData.value?.get(index)
            if (mediaAt != null) {
                processMedia(mediaAt)
            }
        }
    }


    fun setFilter(value: String) {
        // Only updates the repository field; nothing here reloads albums afterwards.
        MediaRepository.filter = value
    }

    // Collects the image paths of the media; HEIC files are converted first
    fun loadAndConvertMedia() {
        viewModelScope.launch(Dispatchers.Default) {
            statusData.postValue("loading")
            mediaList.clear()
            val listFiles = getAllMedia().map { it.path }
            // Directorio destino para convertidos
            val saveDirectory = AppUtils.getSaveDirectory(getAppContext())

            // The extension is lowercased, so "IMG.HEIC" is converted and "a.JPG" kept, while any
            // other type, such as mp4, is dropped.
            listFiles.forEach { originPath ->
                val fileExtension = File(originPath).extension.lowercase()
                // Convertir HEIC
                if (fileExtension == "heic") {
                    // A failed conversion adds nothing, so mediaList can end up shorter than the
                    // media list.
                    convertHeic(originPath, saveDirectory)?.let { mediaList.add(it) }
                } else {
                    if (fileExtension in IMAGE_EXTENSIONS) {
                        mediaList.add(originPath)
                    }
                }
            }

            // Posted even when some conversions failed.
            statusData.postValue("finish")
        }
    }

    // Returns the path of the converted image, or null if the conversion fails
    private suspend fun convertHeic(heicPath: String, saveDirectory: File): String? {
        return try {
            val converter = HeifConverter.create(getAppContext()).fromFile(heicPath)
                .withCustomDecoder(HeifDecoder(getAppContext()))
                .withOutputFormat(HeifConverter.Format.JPEG)
                .saveToDirectory(saveDirectory)
            // A missing key or a null value gives null; a value of another type throws and is
            // caught below as a failure.
            converter.convertBlocking()["path_to_converted_heic"] as String?
        } catch (e: Exception) {
            null
        }
    }

    fun addAllSelectedMedia(){
        // Unlike loadAndConvertMedia, every path is kept without filtering or conversion, and this
        // runs on the caller's thread.
        val resultPaths = getAllMedia().map { it.path }
        mediaList.clear()
        mediaList.addAll(resultPaths)
    }



    fun getMediaItems(): List<String> {
        return mediaList
    }

    fun getPaths(isVideo: Boolean, context: Context): String {
        // Passes the current contents of mediaList, so call this after a filling method has
        // finished.
        return MediaRepository.buildPathString(getMediaItems(), isVideo, context)
    }

    fun setBusy(value: Boolean) {
        busy = value
    }

    val isBusy: Boolean get() = busy

    override fun onCleared() {
        // Repository state is cleared before the ViewModel itself is torn down.
        MediaRepository.clear()
        super.onCleared()
    }

    private fun getAppContext(): Context = getApplication<Application>().applicationContext
}
