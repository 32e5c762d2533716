package app.painter

/** The outcome of PainterViewModel.process, on the main thread. */
interface ProcessCallback {
    fun onSuccess(imagePath: String)
    fun onError(e: Exception)
}
