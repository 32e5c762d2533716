/*
 * Keeps downloadable asset packs (of the one type, Masks) under an "assets" folder in the app's
 * files directory, and tracks each pack's download in a serialized record stored in
 * PreferenceStore. ensureMasksDownloaded reads that record and, by its status, reports the masks
 * ready, finishes extraction, enqueues a download or checks an existing one. Download updates
 * arrive in onDownloadStateChanged, and a success passes to completeDownload, which extracts the
 * archive and saves the record. A record moves PENDING, then COMPLETED_DOWNLOAD, then
 * EXTRACTED_ZIP, and a downloadId of -1 means no download is enqueued.
 */
package org.cyvoza.mediamanager.util.asset

import android.content.Context
import android.net.Uri
import androidx.core.net.toFile
import app.core.AppUtils
import app.core.PreferenceStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class AssetManager(context: Context) {

    enum class AssetType(val value: String) {
        Masks("masks")
    }

    enum class DownloadState {
        PENDING,
        COMPLETED_DOWNLOAD,
        EXTRACTED_ZIP
    }

    /**
     * Null until ensureAssetDirectory first builds it, then cached for this instance.
     */
    private var assetDirectory: File? = null
    /**
     * Written into each new download record.
     */
    private val version: Byte = 1
    private val context: Context
    /**
     * Used only for the old combined list; per-type records go through the default Json, which
     * throws on unknown keys.
     */
    private val json = Json { ignoreUnknownKeys = true }

    init {
        this.context = context
        // Moves the stored records into their per-type entries, then drops the old combined entry
        val content = PreferenceStore.getInstance(context).assetFilesValue
        // Null means nothing to migrate; an empty string skips decoding but still removes the old
        // entry below.
        if (content != null) {
            try {
                if (content.isNotEmpty()) {
                    val records = json.decodeFromString(ListSerializer(modelSerializer), content)
                    for (assetDownloadDataModel in records) {
                        when (assetDownloadDataModel.typeFile) {
                            // Each Masks record overwrites the same entry, so with duplicates the
                            // last one wins.
                            AssetType.Masks ->
                                PreferenceStore.getInstance(this.context).masks =
                                    Json.encodeToString(modelSerializer, assetDownloadDataModel)
                        }
                    }
                }
            } catch (e: Exception) {
                // A decode failure still falls through to the removal, so malformed old data is
                // dropped.
                e.printStackTrace()
            }
            PreferenceStore.getInstance(this.context).removeAssetFiles()
        }
    }

    /**
     * mkdir creates only the final folder, so the files directory itself must already exist.
     */
    private fun ensureAssetDirectory(): File {
        if (assetDirectory == null) {
            assetDirectory = File(AppUtils.getFilesDirectory(context), "assets")
            if (!assetDirectory!!.exists()) assetDirectory!!.mkdir()
        }
        return assetDirectory!!
    }

    /**
     * Returns null until a pack's folder has been extracted, and never creates it.
     */
    private fun findAssetFolder(type: AssetType): File? {
        val folder = File(ensureAssetDirectory(), type.value)
        return if (folder.exists()) folder else null
    }

    /**
     * Only the folder's existence is checked: once assets/masks exists, findAssetFile(Masks,
     * "a.png") returns assets/masks/a.png even if that file is missing.
     */
    private fun findAssetFile(type: AssetType, path: String): File? {
        val file = findAssetFolder(type) ?: return null
        return File(file, path)
    }

    fun onDownloadStateChanged(
        downloadInformation: DownloadInformation, unregisterEvent: Boolean = false
    ) {
        when (downloadInformation.status) {
            DownloadInformation.Status.SUCCESSFUL -> {
                // The message is taken as the downloaded file's URI string, and a null message
                // throws here.
                completeDownload(downloadInformation.id, downloadInformation.message!!)
            }

            DownloadInformation.Status.PAUSED -> {
                val downloadManager = AssetDownloadManager.getInstance(context)
                downloadManager.pause(downloadInformation.id)
            }

            DownloadInformation.Status.PENDING,
            DownloadInformation.Status.FAILED -> {
                // In this class, unregisterEvent is true only when the call comes from the
                // fetchDownload listener in ensureMasksDownloaded.
                if (unregisterEvent) AssetDownloadManager.getInstance(context).cancel(downloadInformation.id)
            }

            else -> {}
        }
    }

    /**
     * True once the masks folder exists, whatever it contains.
     */
    val isMasksInstalled: Boolean
        get() {
            return findAssetFolder(AssetType.Masks) != null
        }

    /**
     * Reads bundled emoji from the app's packaged assets, not from downloaded packs; a missing
     * path throws.
     */
    fun openEmojiStream(path: String): InputStream {
        return context.applicationContext.assets.open("emojis/$path")
    }

    fun findMaskFile(path: String): File? {
        return findAssetFile(AssetType.Masks, path)
    }

    /**
     * Returns at once; the work runs in a new IO coroutine, and readiness is reported through
     * masksReady.
     */
    fun ensureMasksDownloaded() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                var masks =
                    PreferenceStore.getInstance(context).masks
                var assetDownloadDataModel = if (masks.isNullOrEmpty()) {
                    AssetDownloadDataModel(
                        AssetType.Masks, version,
                        "https://dl.assets.example/asset/masks.zip"
                    )
                } else Json.decodeFromString(modelSerializer, masks)


                if (assetDownloadDataModel.status == DownloadState.EXTRACTED_ZIP) {
                    if (isMasksInstalled) {
                        // Extracted in an earlier run: the masks are ready as they are.
                        _masksReady.value = true
                        return@launch
                    }
                    // The record says extracted but the folder is gone, so the pack is fetched
                    // again; extractZip already set downloadId to -1, so the enqueue branch runs.
                    assetDownloadDataModel.status = DownloadState.PENDING
                } else if (assetDownloadDataModel.status == DownloadState.COMPLETED_DOWNLOAD) {
                    // extractZip sets the status to EXTRACTED_ZIP, so the PENDING branch below is
                    // skipped and the record is saved.
                    extractZip(assetDownloadDataModel)
                }

                if (assetDownloadDataModel.status == DownloadState.PENDING) {
                    val assetDownloadManager = AssetDownloadManager.getInstance(context)
                    if (assetDownloadDataModel.downloadId == -1) {
                        // Naming the archive masks.zip makes its nameWithoutExtension "masks",
                        // which extractZip matches to raise masksReady.
                        val file = File(ensureAssetDirectory(), "${assetDownloadDataModel.typeFile.value}.zip")
                        val builder = AssetDownloadManager.Builder(
                            -1,
                            assetDownloadDataModel.urlDownload, file
                        )

                        assetDownloadDataModel.downloadId =
                            assetDownloadManager.enqueue(
                                builder
                                    .asAssetDownload()
                                    .setAutoRetryMaxAttempts(5)
                            )
                    } else {

                        // A download already exists, so its state is checked, and the listener
                        // passes unregisterEvent as true.
                        assetDownloadManager.fetchDownload(
                            assetDownloadDataModel.downloadId,
                            object : AssetDownloadManager.DownloadListener {
                                override fun onComplete(downloadInformation: DownloadInformation?) {
                                    if (downloadInformation != null)
                                        onDownloadStateChanged(downloadInformation, true)
                                }
                            }
                        )
                    }
                }
                // Saved on every path but the early return; an exception skips the save and leaves
                // the stored record as it was.
                masks = Json.encodeToString(modelSerializer, assetDownloadDataModel)
                PreferenceStore.getInstance(context).masks = masks
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * An update whose id differs from the stored record's downloadId, or one arriving with no
     * stored record, changes nothing.
     */
    private fun completeDownload(downloadId: Int, uri: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val downloads = PreferenceStore.getInstance(context).masks
                if (downloads != null) {
                    val assetDownloadDataModel =
                        Json.decodeFromString(modelSerializer, downloads)
                    if (assetDownloadDataModel.downloadId == downloadId) {
                        assetDownloadDataModel.uriDownloaded = uri
                        assetDownloadDataModel.status = DownloadState.COMPLETED_DOWNLOAD
                        extractZip(assetDownloadDataModel)
                        PreferenceStore.getInstance(context).masks =
                            Json.encodeToString(modelSerializer, assetDownloadDataModel)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Unpacks the downloaded archive next to itself, then deletes it and forgets the download
    private fun extractZip(assetDownloadDataModel: AssetDownloadDataModel) {
        // toFile accepts only file-scheme URIs. Entries are written into the archive's own folder,
        // so assets/masks exists afterwards only if the archive holds a top-level masks folder.
        val downloadedFile = Uri.parse(assetDownloadDataModel.uriDownloaded).toFile()
        val targetDir = downloadedFile.parentFile!!
        val folderName = downloadedFile.nameWithoutExtension
        val fileInputStream = FileInputStream(downloadedFile)
        val zipInputStream = ZipInputStream(BufferedInputStream(fileInputStream))
        // The trailing separator stops a sibling such as "assets2/x" from passing the prefix
        // check.
        val basePath = targetDir.canonicalPath + File.separator
        var nextEntry: ZipEntry? = zipInputStream.nextEntry
        while (nextEntry != null) {
            val file = File(targetDir, nextEntry.name)
            // Entries whose resolved path lies outside the target folder are skipped, not written.
            if (!file.canonicalPath.startsWith(basePath)) {
                zipInputStream.closeEntry()
                nextEntry = zipInputStream.nextEntry
                continue
            }
            if (nextEntry.isDirectory) {
                file.mkdirs()
            } else {
                // An archive may list a file without its folder's own entry.
                file.parentFile?.mkdirs()
                val fileOutputStream = FileOutputStream(file)
                // Copies each entry in chunks of 1024 bytes.
                val buffer = ByteArray(1024)
                while (true) {
                    val readCount: Int = zipInputStream.read(buffer)
                    if (readCount == -1) break
                    fileOutputStream.write(buffer, 0, readCount)
                }
                fileOutputStream.close()
                zipInputStream.closeEntry()
            }
            nextEntry = zipInputStream.nextEntry
        }
        zipInputStream.close()
        // Reached only after every entry is written; an exception earlier leaves the status
        // unchanged.
        assetDownloadDataModel.status = DownloadState.EXTRACTED_ZIP
        downloadedFile.delete()
        AssetDownloadManager.getInstance(context)
            .remove(assetDownloadDataModel.downloadId)
        assetDownloadDataModel.downloadId = -1
        // The flag is raised only when the archive was named masks.zip, in any letter case.
        if (AssetType.Masks.value.equals(folderName, ignoreCase = true)) {
            _masksReady.value = true
        }
    }

    companion object {
        /**
         * The record is a Java class, so its serializer is named here rather than looked up.
         */
        private val modelSerializer = AssetDownloadDataModel.Serializer.INSTANCE

        /**
         * Held in the companion, so every instance shares it; it starts false in each process.
         */
        private val _masksReady = MutableStateFlow(false)
        val masksReady: StateFlow<Boolean>
            get() = _masksReady

        fun create(context: Context): AssetManager {
            return AssetManager(context)
        }

        /**
         * Builds a new instance on each call, so the migration in init runs each time, though it
         * acts only while the old entry exists.
         */
        fun getInstance(context: Context): AssetManager {
            return create(context)
        }
    }
}
