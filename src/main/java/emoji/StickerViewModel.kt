/*
 * Wraps an EmojiPickerViewModel, exposing its column count, pages and loading state and forwarding
 * tab and configuration changes to it. On creation it collects AssetManager.masksReady in
 * viewModelScope and reloads the mask pages on each true value. The collection stops when the view
 * model is cleared.
 */
package emoji

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

import org.cyvoza.mediamanager.util.asset.AssetManager

class StickerViewModel(
    private val repository: EmojiPickerViewModel
) : ViewModel() {

    class StickerViewModelFactory(
        private val repository: EmojiPickerViewModel
    ) :
        ViewModelProvider.Factory {
        /**
         * Only StickerViewModel can be created; any other class throws IllegalArgumentException.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(StickerViewModel::class.java)) {
                return StickerViewModel(repository) as T
            }
            throw IllegalArgumentException("ViewModel Not Found")
        }
    }

    init {
        viewModelScope.launch {
            AssetManager.masksReady.collect { reload ->
                if (reload) reloadAssets()
            }
        }
    }

    /**
     * These getters read the repository on every access instead of caching its values.
     */
    val columnCount get() = repository.columnCount
    val pages get() = repository.pages
    val loading get() = repository.loading

    fun selectTab(value: Int) {
        repository.setMode(value)
    }

    private fun reloadAssets() {
        repository.loadMaskPages()
    }

    fun onConfigChanged() {
        repository.reload()
    }
}
