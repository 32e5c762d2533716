/*
 * A filter screen for one photo. onViewCreated loads the photo file off the main thread and passes
 * it to showPhoto. showPhoto sizes the editor view to the photo and fills the filter list with
 * small previews. Tapping a row applies that filter to the shared PhotoEditor. save asks the
 * editor to write its image to a new file and reports the path in a fragment result before
 * closing. The loaded flag links the two halves: save does nothing until showPhoto has run.
 */
package app.dialog

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.core.AppFont
import app.core.AppUtils
import app.core.DirectoryCache
import app.imageloader.ImageFetcher
import app.ui.StringIds
import app.ui.databinding.ImageTextCardBinding
import app.ui.databinding.PhotoEditorBinding
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoFilter
import ja.burhanrashid52.photoeditor.SaveSettings
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Puts photoeditor's filters on a photo: the photo under the chosen filter above the list of
 * filters. Done writes the filtered photo beside the other edits and reports it under
 * FILTER_REQUEST_KEY {MEDIA_ID, FILTER_REQUEST_RESULT}; close and back leave with no result.
 */
class PhotoFilterFragment : Fragment() {

    private lateinit var binding: PhotoEditorBinding
    private lateinit var photoEditor: PhotoEditor
    /**
     * Stays false when the photo fails to load, so Done is ignored for an empty editor.
     */
    private var loaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PhotoEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleText.setText(StringIds.PHOTO_FILTER_TITLE)
        binding.titleText.typeface = AppFont.getTypeface(requireContext())
        photoEditor = PhotoEditor.Builder(requireContext(), binding.photoEditorView).build()
        binding.imageSecondary.setOnClickListener { close() }
        binding.imagePrimary.setOnClickListener { save() }
        // Tied to viewLifecycleOwner, so the back handler is removed together with this view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = close()
        })
        binding.progressBar.visibility = View.VISIBLE
        val source = File(requireArguments().getString("SOURCE")!!)
        // The view's lifecycle scope cancels the load if the view is destroyed. Once withContext
        // returns, the code below runs on the main thread again, where it may touch views.
        viewLifecycleOwner.lifecycleScope.launch {
            val photo = withContext(Dispatchers.Default) {
                ImageFetcher.INSTANCE.loadDrawable(
                    (ImageFetcher.RequestBuilder.Companion as ImageFetcher.RequestBuilder.Companion).asDrawable(requireContext()).loadFile(source).build()
                )
            }
            binding.progressBar.visibility = View.GONE
            // A null photo only hides the spinner; no filter list is shown.
            if (photo != null) showPhoto(photo)
        }
    }

    private fun showPhoto(photo: Drawable) {
        val width = photo.intrinsicWidth
        val height = photo.intrinsicHeight
        binding.photoEditorView.source.setImageDrawable(photo)
        // The editor takes the photo's shape inside its frame, so the saved picture has no bars.
        binding.container.doOnLayout { frame ->
            val scale = minOf(frame.width / width.toFloat(), frame.height / height.toFloat())
            binding.photoEditorView.layoutParams =
                FrameLayout.LayoutParams((width * scale).toInt(), (height * scale).toInt(), Gravity.CENTER)
        }
        val previewWidth = AppUtils.dpToPx(80f)
        // The preview is 80dp wide and keeps the photo's aspect ratio using integer math. Example:
        // at 240px wide, a 4000x3000 photo gives 240*3000/4000 = 180px high.
        binding.recyclerView.adapter = FilterAdapter(photo.toBitmap(previewWidth, previewWidth * height / width))
        loaded = true
    }

    /** Writes what the editor shows (the photo under its filter) as PNG for a .png source, else JPEG. */
    private fun save() {
        if (!loaded) return
        val source = File(requireArguments().getString("SOURCE")!!)
        // A random name with the source's extension, so each save makes a new file and the
        // original is never overwritten.
        val target = File(DirectoryCache.getInstance(requireContext()).getDirectory(4), "${UUID.randomUUID()}.${source.extension}")
        val format = if (source.extension.equals("png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        binding.progressBar.visibility = View.VISIBLE
        photoEditor.saveAsFile(target.path, SaveSettings.Builder().setCompressFormat(format).build(),
            object : PhotoEditor.OnSaveListener {
                override fun onSuccess(imagePath: String) {
                    // The save can finish after the fragment has left; requireArguments and
                    // requireActivity would then throw, so the callback stops here.
                    if (!isAdded) return
                    val result = Bundle()
                    result.putInt("MEDIA_ID", requireArguments().getInt("MEDIA_ID"))
                    result.putString("FILTER_REQUEST_RESULT", imagePath)
                    // The result is set on the activity's fragment manager, so the listener for
                    // FILTER_REQUEST_KEY must be registered there, even when this screen is nested
                    // in a parent fragment.
                    requireActivity().supportFragmentManager.setFragmentResult("FILTER_REQUEST_KEY", result)
                    close()
                }

                override fun onFailure(exception: Exception) {
                    if (!isAdded) return
                    // The screen stays open after a failure, so Done can be tried again. The toast
                    // appears only when the exception has a message.
                    binding.progressBar.visibility = View.GONE
                    exception.message?.let { AppUtils.showToastText(requireContext(), it) }
                }
            })
    }

    private fun close() {
        // Pops from whichever manager holds this screen: the parent's child manager when it is
        // nested, otherwise the activity's.
        if (parentFragment != null) {
            requireParentFragment().childFragmentManager.popBackStack()
        } else {
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    /** A row a filter: the photo's preview and the filter's name; a tap puts the filter on the photo. */
    private inner class FilterAdapter(private val preview: Bitmap) : RecyclerView.Adapter<FilterHolder>() {
        /**
         * One row for each filter in photoeditor's PhotoFilter enum, in declaration order.
         */
        private val filters = PhotoFilter.values()

        override fun getItemCount() = filters.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            FilterHolder(ImageTextCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: FilterHolder, position: Int) {
            val filter = filters[position]
            // Every row shows the same unfiltered preview; only the label tells the filters apart.
            holder.binding.imageView.setImageBitmap(preview)
            // The enum name becomes a label. Example: AUTO_FIX becomes "auto fix", then "Auto
            // fix".
            holder.binding.textView.text = filter.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
            holder.binding.root.setOnClickListener { photoEditor.setFilterEffect(filter) }
        }
    }

    private class FilterHolder(val binding: ImageTextCardBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * The id is passed back unchanged in the result, so the caller can tell which media the
         * filtered file replaces.
         */
        fun newInstance(mediaId: Int, sourcePath: String): PhotoFilterFragment =
            PhotoFilterFragment().apply {
                arguments = Bundle().apply {
                    putInt("MEDIA_ID", mediaId)
                    putString("SOURCE", sourcePath)
                }
            }
    }
}
