/*
 * Runs three kinds of video work: compression through VideoCompressor, trimming by copying samples
 * with MediaExtractor and MediaMuxer, and reading metadata into a VideoInformation. Compression is
 * bridged into a callbackFlow: CompressCallback pushes each listener callback into the producer
 * channel and closes it on a final callback, and awaitClose then cancels the compressor. Trimming
 * is a cold flow that does all its work in the collector's coroutine and emits progress, then
 * Success or Stopped. trimMedia turns the fractional trim bounds stored on a PhotoEntry into
 * milliseconds before the copy starts.
 */
package videoedit

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.net.Uri
import android.os.Environment
import android.text.format.Formatter
import android.util.ArrayMap
import app.core.AppUtils
import app.media.PhotoEntry
import app.media.VideoInformation
import compressor.VideoCompressor
import config.CompressOptions
import event.VideoEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import listener.CompressorListener
import res.StringIds
import java.io.File
import java.nio.ByteBuffer

class VideoEditor {
    /**
     * Example: 1920x1080 with maximumSide 1280 gives 1280x720, and 1080x1920 gives 720x1280.
     * Integer division truncates, so a zero divisor throws ArithmeticException inside the
     * producer.
     */
    fun compressFlow(context : Context, path : String, width : Int, height : Int, maximumSide : Int) : Flow<VideoEvent> = callbackFlow {
        val uriList = mutableListOf<Uri>()
        val uri = Uri.parse(path)
        uriList.add(uri)
        // The longer side is scaled to maximumSide, the other one keeps the aspect ratio
        val newWidth : Int;
        val newHeight : Int;
        if (width > height) {
            newWidth = maximumSide
            newHeight = height * maximumSide / width
        } else {
            newWidth = maximumSide * width / height
            // Equal sides reach this else branch, and both become maximumSide.
            newHeight = if (height > width) maximumSide else height * maximumSide / width
        }
        // Both sides are rounded up to even values
        val options = CompressOptions(
            checkMinBitrate = false,
            height = if (newHeight.mod(2) != 0) (newHeight + 1).toDouble() else newHeight.toDouble(),
            width = if (newWidth.mod(2) != 0) (newWidth + 1).toDouble() else newWidth.toDouble()
        )
        // A single-element uri list is passed, and the output goes to the public Movies directory.
        VideoCompressor.compress(
            context = context,
            uris = uriList.toList(),
            isStreamable = true,
            saveTo = Environment.DIRECTORY_MOVIES,
            listener = CompressCallback(this),
            configureWith = options
        )
        // Suspends until the channel is closed by a final callback or the collector stops, and
        // cancels the compressor in both cases.
        awaitClose {
            stopCompressor()
        }
    }

    /**
     * trimStart and trimEnd are fractions of durationMs. For example, 0.25 and 0.75 of 10000 ms
     * give 2500 to 7500 ms. videoInformation must be non-null. The output directory is created at
     * call time, before the flow is collected.
     */
    fun trimMedia(media : PhotoEntry, keepAudio: Boolean, context: Context) : Flow<VideoEvent> {
        val dir = getEditedVideoDir(context)
        return trimFlow(
            id = media.mediaId,
            input = media.path,
            output = "${dir}/${AppUtils.now()}.mp4",
            startMs = (media.videoInformation!!.trimStart * media.videoInformation!!.durationMs).toLong(),
            endMs = (media.videoInformation!!.trimEnd * media.videoInformation!!.durationMs).toLong(),
            keepAudio = keepAudio,
            keepVideo = true
        )
    }

    /**
     * Samples are copied between startMs and endMs without re-encoding. Any exception but the
     * collector's cancellation ends the flow with a single Stopped(id, false).
     */
    private fun trimFlow(
        id : Int,
        input: String, output: String,
        startMs: Long, endMs: Long, keepAudio: Boolean, keepVideo: Boolean) : Flow<VideoEvent> = flow {
        try {
            val extractor = MediaExtractor()
            extractor.setDataSource(input)
            val trackCount = extractor.trackCount

            val muxer = MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)

            // Maps each selected source track index to the track index that the muxer assigned to
            // it.
            val trackIndexMap = ArrayMap<Int, Int>(trackCount)
            // Ends as the largest KEY_MAX_INPUT_SIZE among the copied tracks, or 8192 if none of
            // them declares one.
            var bufferSize = -1
            for (i in 0 until trackCount) {
                val format = extractor.getTrackFormat(i)
                // Tracks that have no MIME type are skipped and never selected.
                val mime = format.getString(MediaFormat.KEY_MIME) ?: continue

                // Only audio tracks with keepAudio set and video tracks with keepVideo set are copied
                if ((!mime.startsWith("audio/") || !keepAudio) && (!mime.startsWith("video/") || !keepVideo)) {
                    continue
                }

                extractor.selectTrack(i)
                val dstIndex = muxer.addTrack(format)
                trackIndexMap.put(i, dstIndex)

                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    val newSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
                    bufferSize = if (newSize > bufferSize) newSize else bufferSize
                }
            }

            if (bufferSize < 0) {
                bufferSize = 8192
            }

            // The orientation hint has to be set before muxer.start(). A rotation value that is
            // not an integer throws here, and the outer catch turns that into Stopped.
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(input)
            val metaRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            retriever.release()
            metaRotation?.let {
                val rotationDegree = metaRotation.toInt()
                if (rotationDegree >= 0) {
                    muxer.setOrientationHint(rotationDegree)
                }
            }

            if (startMs > 0) {
                // Without re-encoding, the copy must begin at a sync frame. The closest one may
                // lie slightly before or after startMs.
                extractor.seekTo(startMs * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
            }
            val buffer = ByteBuffer.allocate(bufferSize)
            val bufferInfo = MediaCodec.BufferInfo()

            emit(VideoEvent.Progress(id, 0f))

            try {
                muxer.start()
                while (true) {
                    bufferInfo.offset = 0
                    // A negative size means the end of the stream. It is reset to 0 before leaving
                    // the loop.
                    bufferInfo.size = extractor.readSampleData(buffer, bufferInfo.offset)
                    if (bufferInfo.size < 0) {
                        bufferInfo.size = 0
                        break
                    } else {
                        bufferInfo.presentationTimeUs = extractor.sampleTime
                        // An endMs of 0 or less means no end limit. The first sample past the end,
                        // from any track, stops the whole copy.
                        if (endMs > 0 && bufferInfo.presentationTimeUs > endMs * 1000) {
                            break
                        } else {
                            if (startMs > -1L && endMs > -1L) {
                                // Integer division happens before the conversion to float, so
                                // progress comes in whole percents. For example, start 2000 ms,
                                // end 7500 ms and a sample at 4750000 µs give (4750000 − 2000000)
                                // * 100 / 5500000 = 50. Samples before startMs give negative
                                // values. Equal bounds throw, which ends the flow with Stopped.
                                val progress = ((extractor.sampleTime - startMs * 1000) * 100 / (endMs * 1000 - startMs * 1000)).toFloat()
                                emit(VideoEvent.Progress(id, progress))
                            }
                            bufferInfo.flags = extractor.sampleFlags
                            val trackIndex = extractor.sampleTrackIndex
                            // Only selected tracks produce samples, so every sample track index
                            // has an entry in the map.
                            muxer.writeSampleData(
                                trackIndexMap[trackIndex]!!,
                                buffer,
                                bufferInfo
                            )
                            extractor.advance()
                        }
                    }
                }
                // stop() finishes the MP4 file, and Success is emitted only after it.
                muxer.stop()
                emit(VideoEvent.Success(id, output))
            } finally {
                // Runs on success, on failure and on collector cancellation, so both native
                // objects are freed.
                muxer.release()
                extractor.release()
            }
        } catch (e: CancellationException) {
            // The collector stopped or took what it needed; emitting again here is not allowed.
            throw e
        } catch (e: Exception) {
            emit(VideoEvent.Stopped(id, false))
        }
    }

    /**
     * Any exception is printed and swallowed. The returned object keeps whatever fields were
     * filled before the failure, and keeps its defaults if the file does not exist.
     */
    fun readVideoInfo(context: Context, path : String) : VideoInformation {
        val videoInfo = VideoInformation()
        try {
            val file = File(path)
            if (file.exists()) {
                videoInfo.fileSize = file.length()
                videoInfo.sizeText = Formatter.formatFileSize(context, videoInfo.fileSize)
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(file.absolutePath)
                val durationMS = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                if (durationMS != null) {
                    videoInfo.durationMs = durationMS.toLong()
                    videoInfo.durationText = formatDuration(videoInfo.durationMs)
                }
                val bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
                if (bitrate != null) {
                    videoInfo.bitrate = bitrate.toInt()
                }
                val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                if (width != null) {
                    videoInfo.width = width.toInt()
                }
                val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                if (height != null) {
                    videoInfo.height = height.toInt()
                }
                val rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                if (rotation != null) {
                    videoInfo.rotation = rotation.toInt()
                }
                retriever.release()
                val quality = videoInfo.width.coerceAtLeast(videoInfo.height)
                // Standard steps strictly below quality come first, then quality itself. For
                // quality 720 this gives [360, 480, 720], selectedStep 2 and stepCount 3.
                videoInfo.steps.clear()
                // Without width or height metadata, quality is 0, so steps becomes [0] with
                // selectedStep 0.
                if (quality > 360) {
                    videoInfo.steps.add(360)
                }
                if (quality > 480) {
                    videoInfo.steps.add(480)
                }
                if (quality > 720) {
                    videoInfo.steps.add(720)
                }
                if (quality > 1080) {
                    videoInfo.steps.add(1080)
                }
                // The file's own quality is always the last step, and selectedStep points at it.
                videoInfo.selectedStep = videoInfo.steps.size
                videoInfo.steps.add(quality)
                videoInfo.stepCount = videoInfo.steps.size
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return videoInfo
    }
    /**
     * Hours wrap at 24 and minutes are not zero-padded. For example, 65000 ms gives "1:05" and
     * 3725000 ms gives "1:02:05".
     */
    private fun formatDuration(durationMs : Long): String {
        val seconds = durationMs / 1000
        val hours = (seconds / 3600) % 24
        val minutes = (seconds / 60) % 60
        val secs = seconds % 60
        return if (hours == 0L) {
            String.format("%d:%02d", minutes, secs)
        } else {
            String.format("%d:%02d:%02d", hours, minutes, secs)
        }
    }

    /**
     * Also invoked from compressFlow's awaitClose whenever that flow's channel closes.
     */
    fun stopCompressor() {
        VideoCompressor.cancel()
    }

    /**
     * Builds Movies/<app folder>/EditedVideo one level at a time, because mkdir creates only the
     * last directory. The mkdir results are not checked.
     */
    private fun getEditedVideoDir(context: Context) : String {
        val mainDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
            context.applicationContext.getString(StringIds.appFolderName)
        )
        if (!mainDir.exists()) {
            mainDir.mkdir()
        }
        val appEditedMovies = File(mainDir, "EditedVideo")
        if (!appEditedMovies.exists()) {
            appEditedMovies.mkdir()
        }
        return appEditedMovies.absolutePath
    }

    /**
     * trySendBlocking blocks the compressor's calling thread until the channel takes the event. A
     * failed send cancels the producer scope with the send's cause. onCancelled, onSuccess and
     * onFailure each close the channel, which releases awaitClose in compressFlow.
     */
    private class CompressCallback(private val scope : ProducerScope<VideoEvent>) : CompressorListener {
        override fun onCancelled(id: Int) {
            // A user cancellation is reported as Stopped with true, while onFailure reports
            // Stopped with false.
            val result = scope.trySendBlocking(VideoEvent.Stopped(id, true))
            if (result.isFailure) scope.cancel("Cancelled -> ", result.exceptionOrNull())
            scope.channel.close()
        }

        override fun onProgress(id: Int, percent: Float) {
            val result = scope.trySendBlocking(VideoEvent.Progress(id, percent))
            if (result.isFailure) scope.cancel("Process -> ", result.exceptionOrNull())
        }

        override fun onSuccess(id: Int, size: Long, destinationPath: String) {
            val result = scope.trySendBlocking(VideoEvent.Success(id, destinationPath))
            if (result.isFailure) scope.cancel("Success -> ", result.exceptionOrNull())
            scope.channel.close()
        }

        override fun onStart(id: Int) {
            val result = scope.trySendBlocking(VideoEvent.Start(id))
            if (result.isFailure) scope.cancel("Start -> ", result.exceptionOrNull())
        }

        override fun onFailure(id: Int, failureMessage: String) {
            val result = scope.trySendBlocking(VideoEvent.Stopped(id, false))
            if (result.isFailure) scope.cancel("Failed -> ", result.exceptionOrNull())
            scope.channel.close()
        }
    }
}
