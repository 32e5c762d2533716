package app.painter

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Writes the painter's picture to its file off the main thread. */
class PainterViewModel : ViewModel() {

    /** Writes the bitmap to imagePath (PNG for a .png path, else JPEG), then calls back on the main thread. */
    fun process(bitmap: Bitmap, imagePath: String, callback: ProcessCallback) {
        viewModelScope.launch {
            val error = withContext(Dispatchers.IO) {
                try {
                    val file = File(imagePath)
                    file.parentFile?.mkdirs()
                    val format = if (file.extension.equals("png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                    file.outputStream().use { out ->
                        if (!bitmap.compress(format, 95, out)) throw java.io.IOException("Cannot write $imagePath")
                    }
                    null
                } catch (e: Exception) {
                    e
                }
            }
            if (error == null) callback.onSuccess(imagePath) else callback.onError(error)
        }
    }
}
