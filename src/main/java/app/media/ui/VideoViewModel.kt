/*
 * Tracks one selected video, extracts a preview frame from it, and compresses it at a chosen step,
 * publishing loading, progress and the resulting path as LiveData. selectVideo must run before
 * loadFrame, since it fills the lateinit path and videoInformation. Frame extraction runs on
 * viewModelScope, while compression runs on a private IO scope that onCleared cancels before
 * releasing the retriever. selectedPath receives the original path on the last step, or the
 * compressed output path on success.
 */
package app.media.ui

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import app.media.PhotoEntry
import app.media.VideoInformation
import event.VideoEvent
import videoedit.VideoEditor

class VideoViewModel : ViewModel() {

    private var frameJob: Job? = null
    /**
     * A SupervisorJob keeps one failed child from cancelling the scope; because this scope is not
     * tied to viewModelScope, it is cancelled explicitly in onCleared.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + job)
    private val loadingMutable = MutableLiveData<Boolean>()
    private val progressMutable = MutableLiveData<Int>()
    private val selectedPathMutable = MutableLiveData<Any>()
    val loading: LiveData<Boolean> = loadingMutable
    val progress: LiveData<Int> = progressMutable
    val selectedPath: LiveData<Any> = selectedPathMutable

    private val repository = VideoEditor()
    /**
     * Created on first use; onCleared reads it through retriever, which creates one if no frame
     * was ever extracted.
     */
    private val retrieverLazy = lazy { MediaMetadataRetriever() }
    private val retriever: MediaMetadataRetriever get() = retrieverLazy.value

    lateinit var videoInformation: VideoInformation
    var frameIndex = 0
    var currentFrame: Bitmap? = null
    /**
     * Stays -1 until selectVideo sets it from the entry's media id.
     */
    var selectedIndex = -1
        private set
    lateinit var path: String

    /**
     * Stops compression and cancels the private scope before releasing the retriever.
     */
    override fun onCleared() {
        cancelLoad()
        job.cancel()
        retriever.release()
        super.onCleared()
    }

    /**
     * Runs asynchronously, so currentFrame is still null or the previous frame when this method
     * returns; getFrameAtTime takes the time in microseconds.
     */
    private fun extractFrame(frameTime: Long) {
        viewModelScope.launch(Dispatchers.Default) {
            retriever.setDataSource(path)
            currentFrame = retriever.getFrameAtTime(frameTime)
        }
    }

    fun loadFrame(step: Int, context: Context) {
        // Set before launching, so the frame flow reads the new step.
        videoInformation.selectedStep = step
        frameJob = scope.launch {
            // On the last step, no compression runs: loading is cleared, the original path is
            // published, and compression is stopped.
            if (videoInformation.isLastStep) {
                loadingMutable.postValue(false)
                selectedPathMutable.postValue(path)
                cancelLoad()
            } else {
                loadingMutable.postValue(true)
                // Compresses at the width and height from the video information together with the
                // entry at the selected step.
                repository.compressFlow(
                    context, path, videoInformation.width, videoInformation.height,
                    videoInformation.steps[videoInformation.selectedStep] as Int
                )
                    .catch {
                        loadingMutable.postValue(false)
                    }
                    .collect {
                        when (it) {
                            is VideoEvent.Start -> loadingMutable.postValue(true)
                            is VideoEvent.Progress -> progressMutable.postValue(it.value.toInt())
                            is VideoEvent.Stopped -> loadingMutable.postValue(false)
                            is VideoEvent.Success -> {
                                // On success, loading is cleared and the compressed output path is
                                // published.
                                loadingMutable.postValue(false)
                                selectedPathMutable.postValue(it.path)
                            }
                        }
                    }
            }
        }
    }

    fun probeVideo(path: String, context: Context) = repository.readVideoInfo(context, path)

    /**
     * Stops the editor's compressor first, then cancels the coroutine collecting its flow.
     */
    fun cancelLoad() {
        repository.stopCompressor()
        frameJob?.cancel()
    }

    /**
     * The !! throws if the entry has no video information, after selectedIndex and path have
     * already been updated; on success, it requests the frame at time 0.
     */
    fun selectVideo(video: PhotoEntry) {
        selectedIndex = video.mediaId
        path = video.path
        videoInformation = video.videoInformation!!
        extractFrame(0L)
    }
}
