// Stand-in for the LightCompressor library's configuration (that library is served only by
// JitPack, which is not reachable here). A null width or height keeps the source's size.
// checkMinBitrate is accepted but has no effect: jcodec's encoder picks its own rate.
package config

data class CompressOptions(
    val checkMinBitrate: Boolean = false,
    val width: Double? = null,
    val height: Double? = null
)
