// Stand-in for the LightCompressor library's VideoCompressor (that library is served only by
// JitPack, which is not reachable here). It transcodes with jcodec (org.jcodec:jcodec, pure Java):
// each video track is decoded, scaled to the asked width and height and encoded again as H.264 in
// an MP4 under the public directory saveTo. The output carries the video only: the audio is not
// copied. With isStreamable the index (moov) is moved to the front of the file. The output is
// registered in the media store, so callers can look it up by path like any saved video.
package compressor

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import config.CompressOptions
import listener.CompressorListener
import org.jcodec.api.FrameGrab
import org.jcodec.api.transcode.PixelStore
import org.jcodec.api.transcode.SinkImpl
import org.jcodec.api.transcode.VideoFrameWithPacket
import org.jcodec.common.Codec
import org.jcodec.common.Format
import org.jcodec.common.io.NIOUtils
import org.jcodec.common.model.Packet
import org.jcodec.common.model.Picture
import org.jcodec.containers.mp4.MP4Util
import org.jcodec.movtool.Flatten
import org.jcodec.scale.BicubicResampler
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import kotlin.math.roundToInt

object VideoCompressor {
    // The flag of the latest job; setting it after that job has ended changes nothing.
    @Volatile
    private var cancelled = AtomicBoolean()

    /**
     * Works on a new thread, one uri after the other; uri i reports under id i. A cancel stops the
     * running video (its output is deleted) and the ones after it.
     */
    fun compress(
        context: Context,
        uris: List<Uri>,
        isStreamable: Boolean,
        saveTo: String,
        listener: CompressorListener,
        configureWith: CompressOptions
    ) {
        val flag = AtomicBoolean()
        cancelled = flag
        thread(name = "VideoCompressor") {
            for ((id, uri) in uris.withIndex()) {
                listener.onStart(id)
                val output = try {
                    compressOne(context, File(uri.path ?: uri.toString()), isStreamable, saveTo, configureWith, flag) {
                        listener.onProgress(id, it)
                    }
                } catch (e: Exception) {
                    listener.onFailure(id, e.message ?: e.toString())
                    continue
                }
                if (output == null) {
                    listener.onCancelled(id)
                    return@thread
                }
                listener.onSuccess(id, output.length(), output.absolutePath)
            }
        }
    }

    fun cancel() {
        cancelled.set(true)
    }

    /** Returns the output file, or null when cancelled (nothing is left behind then). */
    private fun compressOne(
        context: Context, input: File, isStreamable: Boolean, saveTo: String, options: CompressOptions,
        cancelled: AtomicBoolean, progress: (Float) -> Unit
    ): File? {
        if (!input.isFile) throw FileNotFoundException(input.path)
        val dir = Environment.getExternalStoragePublicDirectory(saveTo).apply { mkdirs() }
        val output = File.createTempFile("VID_", ".mp4", dir) // a new, unique name
        val encoded = if (isStreamable) File.createTempFile("compress", ".mp4", context.cacheDir) else output
        try {
            if (!transcode(input, encoded, options, cancelled, progress)) {
                output.delete()
                return null
            }
            if (isStreamable) Flatten().flatten(MP4Util.createRefFullMovieFromFile(encoded), output)
            context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, output.absolutePath)
                put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                put(MediaStore.MediaColumns.SIZE, output.length())
            })
            return output
        } catch (e: Exception) {
            output.delete()
            throw e
        } finally {
            if (encoded != output) encoded.delete()
        }
    }

    /** Returns false when cancelled before the end. */
    private fun transcode(
        input: File, output: File, options: CompressOptions, cancelled: AtomicBoolean, progress: (Float) -> Unit
    ): Boolean {
        NIOUtils.readableChannel(input).use { source ->
            NIOUtils.writableChannel(output).use { target ->
                val grab = FrameGrab.createFrameGrab(source)
                val meta = grab.videoTrack.meta
                val total = meta.totalFrames
                // Constant rate: fps = timescale / frameDuration
                val frameDuration = 1000
                val timescale = if (total > 0 && meta.totalDuration > 0) (total * 1000 / meta.totalDuration).roundToInt() else 25000
                val sink = SinkImpl.createWithStream(target, Format.MOV, Codec.H264, null)
                sink.init()
                var scaled: Picture? = null
                var resampler: BicubicResampler? = null
                var frame = 0
                while (true) {
                    if (cancelled.get()) return false
                    val picture = grab.nativeFrame?.cropped() ?: break
                    if (scaled == null) {
                        val width = even(options.width?.roundToInt() ?: picture.width)
                        val height = even(options.height?.roundToInt() ?: picture.height)
                        scaled = Picture.create(width, height, sink.inputColor)
                        resampler = BicubicResampler(picture.size, scaled.size)
                    }
                    resampler!!.resample(picture, scaled)
                    val packet = Packet.createPacket(
                        null, frame.toLong() * frameDuration, timescale, frameDuration.toLong(), frame.toLong(),
                        Packet.FrameType.KEY, null
                    )
                    sink.outputVideoFrame(VideoFrameWithPacket(packet, PixelStore.LoanerPicture(scaled, 0)))
                    frame++
                    if (total > 0) progress(minOf(100f, frame * 100f / total))
                }
                if (frame == 0) throw IllegalArgumentException("No video frames in ${input.path}")
                sink.finish()
                return true
            }
        }
    }

    private fun even(size: Int) = maxOf(2, size + (size and 1))
}
