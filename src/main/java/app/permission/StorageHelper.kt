/*
 * Wraps one runtime-permission request with fluent setters for its callbacks. start answers at
 * once when every permission is held. Otherwise it records itself as the single pending request
 * and asks through the activity. handlePermissionResult clears pending and runs answer, which
 * calls granted and then callback, or denied.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity

/**
 * One permission request (storage or camera) made through the activity. The activity hands the
 * answer back through handlePermissionResult from its onRequestPermissionsResult.
 */
class StorageHelper private constructor(
    private val activity: FragmentActivity,
    private val permissions: Array<String>
) {
    private var granted: Consumer<Boolean>? = null
    private var denied: Runnable? = null
    /**
     * Runs after granted and only on success.
     */
    private var callback: (() -> Unit)? = null

    /**
     * The setters already return this, so build changes nothing.
     */
    fun build(): StorageHelper = this

    fun onGranted(action: Consumer<Boolean>): StorageHelper = apply { granted = action }

    fun onDenied(action: Runnable): StorageHelper = apply { denied = action }

    fun withCallback(action: () -> Unit): StorageHelper = apply { callback = action }

    /** Answers at once when everything is already granted, else asks the user. */
    fun start(context: Context) {
        if (allGranted(context, permissions)) {
            answer(true)
            return
        }
        // A single static slot: a second start before the answer replaces the first request, which
        // then never hears back.
        pending = this
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)
    }

    fun run(context: Context) = start(context)

    private fun answer(isGranted: Boolean) {
        if (isGranted) {
            granted?.accept(true)
            callback?.invoke()
        } else {
            denied?.run()
        }
    }

    companion object {
        private const val REQUEST_CODE = 4100
        private var pending: StorageHelper? = null

        private fun storagePermissions(): Array<String> = when {
            // API 33 and up splits media reads into images and video. API 29 to 32 asks for read
            // only. Older versions also ask for write.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            else -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        /**
         * All of them must be granted; one missing permission means the user is asked for the
         * whole set.
         */
        private fun allGranted(context: Context, permissions: Array<String>) = permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * requestStorage, get and hasStoragePermission all use the same version-dependent list.
         */
        fun requestStorage(activity: FragmentActivity) = StorageHelper(activity, storagePermissions())

        fun requestCamera(activity: FragmentActivity) = StorageHelper(activity, arrayOf(Manifest.permission.CAMERA))

        fun get(activity: FragmentActivity) = requestStorage(activity)

        fun hasStoragePermission(context: Context) = allGranted(context, storagePermissions())

        /** Runs the waiting request's granted or denied callback; other request codes are ignored. */
        fun handlePermissionResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            val request = pending
            if (requestCode != REQUEST_CODE || request == null) return
            // Cleared before answering, so a callback may start a new request without it being
            // dropped.
            pending = null
            // An empty result counts as denied, and so does any single refusal.
            request.answer(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }
}
