// Stand-in for the LightCompressor library's CompressorListener (that library is served only by
// JitPack, which is not reachable here). VideoCompressor calls it from its worker thread.
package listener

interface CompressorListener {
    fun onStart(id: Int)

    /** percent runs from 0 to 100. */
    fun onProgress(id: Int, percent: Float)

    /** size is the output file's length in bytes, path its absolute path. */
    fun onSuccess(id: Int, size: Long, path: String)

    fun onFailure(id: Int, failureMessage: String)

    fun onCancelled(id: Int)
}
