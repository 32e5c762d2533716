/*
 * Hosts the media picker or editor as a standalone screen configured entirely by intent extras. On
 * first creation it reads the extras, applies the theme and shows one fragment. Fragments report
 * back through a fragment result under the "attachment" key. The listener turns that result into
 * this activity's result and finishes.
 */
package org.cyvoza.mediamanager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.core.AppUtils
import app.core.LocaleManager
import app.core.ThemeColors
import media.MediaRepository
import app.dialog.MediaEditFragment2
import app.dialog.MediaPickerFragment
import app.res.LayoutIds
import app.res.ViewIds
import app.permission.StorageHelper
import app.theme.ThemeMode
import kotlinx.coroutines.launch

class AttachmentActivity : AppCompatActivity() {
    override fun attachBaseContext(base: Context) {
        // The locale is applied before super, so resources resolve in the chosen language.
        super.attachBaseContext(LocaleManager.INSTANCE.applyLocale(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.ATTACHMENT_ACTIVITY)
        AppUtils.updateScreenMetrics(this)

        // Saved state is null only on first creation, which is what decides whether fragments are
        // added.
        readIntentArgs(savedInstanceState == null)
        // A lifecycle-bound listener is removed on destroy, so it is registered again on every
        // creation.
        registerResultListener()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        StorageHelper.handlePermissionResult(this, requestCode, permissions, grantResults)
    }

    private fun readIntentArgs(firstStart: Boolean) {
        val extras = intent.extras
        // No extras at all is treated as an error and ends with RESULT_CANCELED.
        if (extras == null) {
            finishWithStatus(true)
            return
        }

        // Absent extras take defaults. For example, empty extras except "mode" give ratio 0x0, a
        // rectangle cropper, one item and image media.
        val aspectRatioWidth = extras.getInt("aspectRatioWidth", 0)
        val aspectRatioHeight = extras.getInt("aspectRatioHeight", 0)
        val cropperShape = extras.getString("cropperShape", "rectangle")
        val maxCount = extras.getInt("maxCount", 1)
        val mediaType = extras.getString("mediaType", "image")
        val mode = extras.getString("mode", "pick")
        val pathToEdit = extras.getString("pathToEdit", "")
        val theme = extras.getString("theme", ThemeMode.LIGHT.value)
        val primaryColor = extras.getString("primaryColor", "#8056E0")

        // The theme is applied before the early return, so a recreated activity keeps the same
        // colours.
        applyTheme(theme, primaryColor)
        // Re-created with saved state: the fragment manager restores the screens.
        if (!firstStart) return

        // An unknown mode finishes without setting a result, leaving the default RESULT_CANCELED.
        when (mode) {
            "pick" -> showPickerFragment(aspectRatioWidth, aspectRatioHeight, cropperShape, maxCount, mediaType)
            "edit" -> launchEditFlow(mediaType, pathToEdit, aspectRatioWidth, aspectRatioHeight, cropperShape, maxCount)
            else -> finish()
        }
    }

    private fun applyTheme(themeName: String, primaryColor: String) {
        val mode = ThemeMode.fromString(themeName)
        ThemeColors.setTheme(primaryColor, mode)
    }

    private fun showPickerFragment(
        aspectRatioWidth: Int,
        aspectRatioHeight: Int,
        cropperShape: String,
        maxCount: Int,
        mediaType: String
    ) {
        // "attachment" matches the request key the listener filters on. The tag and back-stack
        // name are the fragment's simple class name.
        supportFragmentManager.beginTransaction()
            .replace(
                ViewIds.FRAGMENT_CONTAINER,
                MediaPickerFragment.Companion.newInstance(
                    aspectRatioWidth,
                    aspectRatioHeight,
                    cropperShape,
                    maxCount,
                    mediaType,
                    "attachment"
                ),
                MediaPickerFragment::class.simpleName
            )
            .addToBackStack(MediaPickerFragment::class.simpleName)
            .commit()
    }

    private fun showEditFragment(
        mediaType: String,
        pathToEdit: String,
        aspectRatioWidth: Int,
        aspectRatioHeight: Int,
        cropperShape: String,
        maxCount: Int
    ) {
        supportFragmentManager.beginTransaction()
            .replace(
                ViewIds.FRAGMENT_CONTAINER,
                MediaEditFragment2.FACTORY.newInstance(
                    mediaType,
                    pathToEdit,
                    aspectRatioWidth,
                    aspectRatioHeight,
                    cropperShape,
                    maxCount,
                    "attachment"
                ),
                MediaEditFragment2::class.simpleName
            )
            .addToBackStack(MediaEditFragment2::class.simpleName)
            .commit()
    }

    private fun registerResultListener() {
        // The checks run in order: empty bundle, back navigation, error, missing data, then data.
        supportFragmentManager.setFragmentResultListener("attachment", this) { requestKey, bundle ->
            if (requestKey != "attachment" || bundle.isEmpty) return@setFragmentResultListener

            if (bundle.getBoolean("NAVIGATE_BACK_RESULT")) {
                // Navigating back reports RESULT_OK with no data intent, not a cancellation.
                finishWithStatus(false)
                return@setFragmentResultListener
            }

            if (bundle.getBoolean("ERROR_RESULT")) {
                finishWithStatus(true)
                return@setFragmentResultListener
            }

            val resultData = bundle.getString("RESULT_ARRAY_DATA")
            // A null or empty payload is treated as an error.
            if (resultData.isNullOrEmpty()) {
                finishWithStatus(true)
                return@setFragmentResultListener
            }

            returnResult(resultData)
        }
    }

    private fun launchEditFlow(
        mediaType: String,
        pathToEdit: String,
        aspectRatioWidth: Int,
        aspectRatioHeight: Int,
        cropperShape: String,
        maxCount: Int
    ) {
        lifecycleScope.launch {
            // The edit fragment is shown only after the repository flow completes. lifecycleScope
            // drops both steps if the activity is destroyed first.
            collectEditState()
            showEditFragment(mediaType, pathToEdit, aspectRatioWidth, aspectRatioHeight, cropperShape, maxCount)
        }
    }

    // Suspends until the repository flow completes; emitted values are ignored.
    private suspend fun collectEditState() {
        MediaRepository.observe(applicationContext).collect { }
    }

    private fun returnResult(data: String?) {
        // The caller reads the picked or edited media under the "data" extra.
        val resultIntent = Intent().apply { putExtra("data", data) }
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    private fun finishWithStatus(isError: Boolean) {
        // isError true gives RESULT_CANCELED and false gives RESULT_OK; neither attaches an
        // intent.
        setResult(if (isError) RESULT_CANCELED else RESULT_OK)
        finish()
    }

    companion object
}
