/*
 * Serves MediaStore-style URIs from a single in-memory SQLite table, so code under test can query,
 * insert, delete and open media rows as it would on a device. Every reading entry point turns the
 * URI into a WHERE clause through where(): the images or video segment becomes a media_type
 * filter, an appended id becomes an _id match, and any caller selection is ANDed on. install()
 * registers the provider under the media authority. add() inserts rows through the content
 * resolver, so they pass through insert() just like the app's own inserts.
 */
package media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Test stand-in for the Android media provider ("media" authority): one in-memory table of images and videos. */
class FakeMediaProvider : ContentProvider() {
    /**
     * Created in onCreate with no path, so it lives in memory and is lost with the provider.
     */
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        // Column names match MediaStore's, so callers' projections, selections and sort orders run
        // unchanged.
        db.execSQL("CREATE TABLE files(_id INTEGER PRIMARY KEY, media_type INTEGER, bucket_id INTEGER, " +
            "bucket_display_name TEXT, _data TEXT, date_modified INTEGER, orientation INTEGER, duration INTEGER, " +
            "width INTEGER, height INTEGER, _size INTEGER, mime_type TEXT)")
        return true
    }

    // content://media/external/{images|video}/media[/id] or content://media/external/file
    private fun where(uri: Uri, selection: String?, args: Array<out String>?): Pair<String, Array<String>> {
        val segments = uri.pathSegments
        // Any other second segment, such as file, applies no type filter.
        val parts = mutableListOf(when (segments[1]) { "images" -> "media_type=1"; "video" -> "media_type=3"; else -> "1=1" })
        val values = mutableListOf<String>()
        // A fourth segment is the row id: external/images/media/5 adds _id=? with the value 5.
        if (segments.size > 3) { parts += "_id=?"; values += segments[3] }
        // Parenthesised so an OR inside the caller's selection stays within it; its args come
        // after the id value to match the placeholder order.
        if (selection != null) { parts += "($selection)"; values += args.orEmpty() }
        // For example, images/media/5 with selection bucket_id=? and args [1] gives media_type=1
        // AND _id=? AND (bucket_id=?) with values [5, 1].
        return parts.joinToString(" AND ") to values.toTypedArray()
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
        val (w, a) = where(uri, selection, args)
        return db.query("files", projection, w, a, null, null, sortOrder)
    }

    /**
     * The mime_type of the first matching row, or null when no row matches.
     */
    override fun getType(uri: Uri): String? =
        query(uri, arrayOf("mime_type"), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Copies the values and sets media_type from the URI: 3 for video, 1 for anything else.
        val row = ContentValues(values).apply { put("media_type", if (uri.pathSegments[1] == "video") 3 else 1) }
        // Like the real provider, a row added by path gets its folder as bucket and the file's time
        val file = row.getAsString("_data")?.let(::File)
        // Only rows given a path but no bucket_id get a bucket derived here; add() always supplies
        // its own.
        if (file != null && !row.containsKey("bucket_id")) {
            // The bucket id is the hash of the lowercased parent path; the date is in seconds.
            row.put("bucket_id", file.parent!!.lowercase().hashCode()); row.put("bucket_display_name", file.parentFile!!.name)
            row.put("date_modified", file.lastModified() / 1000)
        }
        // The new row's id, appended to the insert URI.
        return ContentUris.withAppendedId(uri, db.insert("files", null, row))
    }

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
        val (w, a) = where(uri, selection, args)
        return db.delete("files", w, a)
    }

    /**
     * No row is ever changed, and it reports 0.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    /**
     * Opens the _data file of the first matching row read-only, whatever mode is passed.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        query(uri, arrayOf("_data"), null, null, null).use {
            it.moveToFirst()
            ParcelFileDescriptor.open(File(it.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY)
        }

    companion object {
        /**
         * Robolectric routes the media authority's URIs to a new instance of this provider.
         */
        fun install() = Robolectric.setupContentProvider(FakeMediaProvider::class.java, "media")

        /** Adds a MediaStore row and returns its id. */
        fun add(path: String, bucketId: Int, bucket: String, date: Long, mime: String): Int {
            val video = mime.startsWith("video/")
            val values = ContentValues().apply {
                put("_data", path); put("bucket_id", bucketId); put("bucket_display_name", bucket)
                put("date_modified", date); put("mime_type", mime); put("width", 640); put("height", 480); put("_size", 1000)
                put("duration", if (video) 5000 else 0); put("orientation", 0)
            }
            val uri = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            return ContentUris.parseId(RuntimeEnvironment.getApplication().contentResolver.insert(uri, values)!!).toInt()
        }
    }
}
