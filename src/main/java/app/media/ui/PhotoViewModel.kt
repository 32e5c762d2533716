/*
 * Runs a trim of the selected media entry through the video editor on a background coroutine and
 * forwards each emitted event to result. startPreview and stopPreview run the same load, then set
 * a different visibility flag only after the trim flow has finished. selectPhoto must be called
 * first, or loadPhoto does nothing. cancelLoad cancels the latest job and stops the editor's
 * compressor.
 */
package app.media.ui

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media.PhotoEntry
import event.VideoEvent
import videoedit.VideoEditor

class PhotoViewModel : ViewModel() {

    /**
     * Holds only the most recently launched load, so a new start overwrites the reference and
     * cancelLoad cancels only that one.
     */
    private var loadJob: Job? = null
    /**
     * trimStart and trimEnd default to 0f and 1.0f and are copied onto the entry's video
     * information at each load.
     */
    var trimStart = 0f
    var trimEnd = 1.0f
    private val repository = VideoEditor()
    var muted = false
    /**
     * Set to true when a load with video information begins.
     */
    val loading = MutableStateFlow(false)

    private val _selectedPhoto = MutableLiveData<PhotoEntry>()
    val selectedPhoto: LiveData<PhotoEntry> = _selectedPhoto

    private val _result = MutableLiveData<VideoEvent>()
    val result: LiveData<VideoEvent> = _result

    private val _progressViewVisible = MutableLiveData<Boolean>()
    val progressVisible: LiveData<Boolean> = _progressViewVisible

    private val _previewVisible = MutableLiveData<Boolean>()
    val previewVisible: LiveData<Boolean> = _previewVisible

    private suspend fun loadPhoto(context: Context) {
        // With no selected entry, or an entry without video information, nothing runs, but the
        // caller still posts its visibility flag.
        _selectedPhoto.value?.let { item ->
            item.videoInformation?.let { video ->
                loading.value = true
                // The trim start and end are written onto the selected entry's video information
                // before the flow starts, so the repository sees the current values.
                video.trimStart = trimStart
                video.trimEnd = trimEnd
                // The repository receives the inverse of muted.
                repository.trimMedia(item, !muted, context)
                    .collect {
                        withContext(Dispatchers.Main) {
                            _result.postValue(it)
                        }
                    }
            }
        }
    }

    fun startPreview(context: Context) {
        loadJob = viewModelScope.launch(Dispatchers.Default) {
            loadPhoto(context)
            withContext(Dispatchers.Main) {
                _previewVisible.postValue(true)
            }
        }
    }

    fun stopPreview(context: Context) {
        loadJob = viewModelScope.launch(Dispatchers.Default) {
            loadPhoto(context)
            withContext(Dispatchers.Main) {
                _progressViewVisible.postValue(true)
            }
        }
    }

    /**
     * Returns the editor's result directly, on the caller's thread.
     */
    fun probePhoto(path: String, context: Context) = repository.readVideoInfo(context, path)

    fun cancelLoad() {
        loadJob?.cancel()
        repository.stopCompressor()
    }

    fun selectPhoto(photoEntry: PhotoEntry) {
        // LiveData.setValue must be called on the main thread.
        _selectedPhoto.value = photoEntry
    }
}
