package event

/**
 * What a video job (compress or trim) reports, each for the media id it works on: Start, then
 * Progress in percent, and at the end Success with the output path or Stopped (success true when
 * the job was cancelled, false when it failed).
 */
sealed class VideoEvent(val id: Int) {
    class Start(id: Int) : VideoEvent(id)
    class Progress(id: Int, val value: Float) : VideoEvent(id)
    class Success(id: Int, val path: String) : VideoEvent(id)
    class Stopped(id: Int, val success: Boolean) : VideoEvent(id)
}
