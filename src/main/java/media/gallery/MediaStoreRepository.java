/*
 * Reads images and videos from the Android MediaStore into MediaAlbum groups and removes edited
 * files the app saved under its public folders. loadAlbums runs one video query or two image
 * queries (non-GIF, then GIF) and files each usable row into four albums: a combined one, a
 * per-type one, and a bucket album in each list. loadMediaItem looks up one file by path and wraps
 * it in a single-entry album. Both deletion methods remove a file's MediaStore row before the
 * file. The query methods share the lazily built column arrays and print failures rather than
 * throwing.
 */
package media.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.webkit.MimeTypeMap;

import app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.media.MediaAlbum;
import app.media.MediaDataModel;
import app.media.PhotoEntry;

public final class MediaStoreRepository {

    /**
     * Single shared instance; the constructor is private, and deleteAllEditedMedia calls its
     * helper through this field.
     */
    public static final MediaStoreRepository INSTANCE = new MediaStoreRepository();

    /**
     * Built by ImageProjection on the first getValue call; Kotlin's default lazy mode is
     * synchronized, so concurrent first calls still produce one array, and every query afterwards
     * receives that same array.
     */
    private static final Lazy imageProjection = LazyKt.lazy(ImageProjection.INSTANCE);
    /**
     * Same columns as the image list except duration in place of orientation; read by
     * loadMediaItem and by the video pass of loadAlbums.
     */
    private static final Lazy videoProjection = LazyKt.lazy(VideoProjection.INSTANCE);


    // Removes the file's row from the MediaStore
    private void deleteFromMediaStore(Context context, File file) {
        // The row is matched on the absolute path stored in the _data column, searched across the
        // whole external Files collection, so image, video and other rows can all match.
        String[] args = new String[]{file.getAbsolutePath()};
        ContentResolver resolver = context.getContentResolver();

        Uri uri = MediaStore.Files.getContentUri("external");

        resolver.delete(uri, "_data=?", args);

        // A second delete with the same selection runs only when the file is still on disk after
        // the first one; callers invoke this before deleting the file, so the file normally still
        // exists here.
        if (file.exists()) {
            resolver.delete(uri, "_data=?", args);
        }
    }

    // Compare function để sort mới nhất lên đầu
    private static int compareByDateTakenDesc(PhotoEntry a, PhotoEntry b) {
        // Explicit comparisons avoid subtracting two longs, whose difference can overflow and
        // would not fit the int result. Example: a dated 100 and b dated 200 gives 1, so b sorts
        // first. Equal dates give 0, and the stable list sort then keeps their query order.
        if (a.getDateTaken() < b.getDateTaken()) return 1;
        if (a.getDateTaken() > b.getDateTaken()) return -1;
        return 0;
    }

    private String[] getImageProjection() {
        // Casts the lazy value to the String[] that ImageProjection.invoke returns; the same array
        // is shared by every image query.
        return (String[]) imageProjection.getValue();
    }

    private String[] getVideoProjection() {
        return (String[]) videoProjection.getValue();
    }

    /**
     * Asks the content resolver for the MIME type of the image row with this id and compares it,
     * ignoring case, with the type MimeTypeMap gives for the gif extension; a null type from the
     * resolver gives false.
     */
    private boolean isGifImage(Context context, int imageId) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);

        String mimeType = context.getContentResolver().getType(uri);
        String gifType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif");
        // If MimeTypeMap returns null for gif, the equals call is false for any non-null mimeType,
        // so nothing counts as a GIF.
        return mimeType != null ? StringsKt.equals(mimeType, gifType, true) : false;
    }

    /**
     * Finds one file by its _data path in the video or image collection and returns its media id
     * paired with a new album named after the file's bucket that holds only that entry; the result
     * is null when no row matches or any step throws.
     */
    public final Pair<Integer, MediaAlbum> loadMediaItem(Context context, String uriFile, boolean isVideo) {
        Pair result = null;
        // Declared outside the try so the finally block can close whichever cursor a branch
        // opened.
        Cursor cursor = null;

        try {
            if (isVideo) {
                String[] selectionArgs = new String[]{uriFile};
                // Below API level R (30), a row carrying this path is inserted into the video
                // collection first, so a file not yet indexed has a row for the query below to
                // match; on R and later the query sees only what the index already holds.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    ContentValues cv = new ContentValues();
                    cv.put("_data", uriFile);
                    context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
                }

                // Selects video rows whose _data equals the given path; a null cursor leaves
                // result null.
                Cursor cursor2 = context.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        getVideoProjection(),
                        "_data=?",
                        selectionArgs,
                        null
                );

                if (cursor2 != null) {
                    cursor = cursor2;
                    int idColumn = cursor2.getColumnIndex("_id");
                    int bucketIdColumn = cursor2.getColumnIndex("bucket_id");
                    int bucketNameColumn = cursor2.getColumnIndex("bucket_display_name");
                    int dataColumn = cursor2.getColumnIndex("_data");
                    // Above API level P (29 and later) the date is read from date_modified, which
                    // MediaStore stores in seconds; older levels read datetaken, stored in
                    // milliseconds, so the unit of dateTaken depends on the device.
                    int dateColumn = cursor2.getColumnIndex(Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? "date_modified" : "datetaken");
                    int durationColumn = cursor2.getColumnIndex("duration");
                    int widthColumn = cursor2.getColumnIndex("width");
                    int heightColumn = cursor2.getColumnIndex("height");
                    int sizeColumn = cursor2.getColumnIndex("_size");

                    // Every matching row is visited and each one replaces result, so if several
                    // rows match, the last one read is returned; rows with a null or empty path
                    // are skipped.
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(dataColumn);
                        if (path == null || path.length() == 0) continue;

                        int mediaId = cursor.getInt(idColumn);
                        int bucketId = cursor.getInt(bucketIdColumn);
                        String bucketName = cursor.getString(bucketNameColumn);
                        long dateTaken = cursor.getLong(dateColumn);
                        long duration = cursor.getLong(durationColumn);
                        int width = cursor.getInt(widthColumn);
                        int height = cursor.getInt(heightColumn);
                        long size = cursor.getLong(sizeColumn);

                        // MediaStore durations are milliseconds; integer division truncates to
                        // whole seconds, e.g. 90500 becomes 90. Video entries always get
                        // orientation 0 and true as the fifth argument.
                        PhotoEntry photoEntry = new PhotoEntry(
                                bucketId,
                                mediaId,
                                dateTaken,
                                path,
                                true,
                                false,
                                0,
                                (int) (duration / 1000),
                                null, null,
                                width,
                                height,
                                size,
                                768,
                                null
                        );

                        // A fresh album keyed by this row's bucket id and name, not looked up from
                        // any earlier album, so each call builds its own.
                        MediaAlbum mediaAlbum = new MediaAlbum(bucketId, bucketName, photoEntry, null, null, false, 56, null);
                        mediaAlbum.addMedia(photoEntry);

                        // The media id is boxed into the pair's first value and the album into its
                        // second.
                        result = new Pair(mediaId, mediaAlbum);
                    }
                }
            } else {
                String[] selectionArgs = new String[]{uriFile};
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    ContentValues cv = new ContentValues();
                    cv.put("_data", uriFile);
                    // Same pre-R insert as the video branch, targeting the image collection.
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                }

                Cursor cursor3 = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        getImageProjection(),
                        "_data=?",
                        selectionArgs,
                        null
                );

                if (cursor3 != null) {
                    cursor = cursor3;
                    int idColumn = cursor3.getColumnIndex("_id");
                    int bucketIdColumn = cursor3.getColumnIndex("bucket_id");
                    int bucketNameColumn = cursor3.getColumnIndex("bucket_display_name");
                    int dateColumn = cursor3.getColumnIndex(Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? "date_modified" : "datetaken");
                    int orientationColumn = cursor3.getColumnIndex("orientation");
                    int widthColumn = cursor3.getColumnIndex("width");
                    int heightColumn = cursor3.getColumnIndex("height");
                    int sizeColumn = cursor3.getColumnIndex("_size");

                    // Unlike the video branch, only the first matching row is read. The entry's
                    // path is the uriFile argument itself, which the selection made equal to the
                    // row's _data value.
                    if (cursor.moveToNext()) {
                        int mediaId = cursor.getInt(idColumn);
                        int bucketId = cursor.getInt(bucketIdColumn);
                        String bucketName = cursor.getString(bucketNameColumn);
                        long dateTaken = cursor.getLong(dateColumn);
                        int orientation = cursor.getInt(orientationColumn);
                        int width = cursor.getInt(widthColumn);
                        int height = cursor.getInt(heightColumn);
                        long size = cursor.getLong(sizeColumn);
                        // The projection has no mime_type column, so GIF detection costs one extra
                        // resolver call for this image.
                        boolean isGif = isGifImage(context, mediaId);

                        // Image entries take orientation from the row and duration 0; the sixth
                        // argument carries the GIF flag.
                        PhotoEntry photoEntry = new PhotoEntry(
                                bucketId,
                                mediaId,
                                dateTaken,
                                uriFile,
                                false,
                                isGif,
                                orientation,
                                0,
                                null, null,
                                width,
                                height,
                                size,
                                768,
                                null
                        );

                        MediaAlbum mediaAlbum = new MediaAlbum(bucketId, bucketName, photoEntry, null, null, false, 56, null);
                        mediaAlbum.addMedia(photoEntry);

                        result = new Pair(mediaId, mediaAlbum);
                    }
                }
            }
        } catch (Exception e) {
            // This also covers the pre-R insert, so an insert that throws ends the lookup before
            // any query, with result still null.
            e.printStackTrace();
        } finally {
            // The cursor is closed here rather than in each branch; a failing close is printed and
            // does not stop the return below.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            }
            // Whatever goes wrong, the result found so far is returned
            return result;
        }
    }

    /**
     * Builds three album lists: a filter equal to "image" reads images in two passes, non-GIF then
     * GIF, while any other value, null included, reads only videos. Each list starts with its
     * synthetic albums, followed by bucket albums in the order their first row appears in the
     * newest-first queries, with the first bucket found under DCIM/Camera moved to the front. A
     * MediaDataModel is returned even when the queries fail, holding empty lists and null
     * synthetic albums.
     */
    public final MediaDataModel loadAlbums(Context context, String filter) {
        // Combined list: the all-media album, the per-type album and one album for every bucket
        // that supplied a usable row.
        ArrayList allAlbums = new ArrayList();
        ArrayList imageAlbums = new ArrayList();
        ArrayList videoAlbums = new ArrayList();
        // Maps bucket id to album. allBuckets feeds allAlbums and is shared by both image passes,
        // so a GIF from a bucket already seen joins that bucket's existing album.
        SparseArray allBuckets = new SparseArray();
        // Per-type bucket maps; their albums are separate objects from those in allBuckets, so
        // each row is added to both.
        SparseArray imageBuckets = new SparseArray();
        SparseArray videoBuckets = new SparseArray();
        // Stays null if the public DCIM directory cannot be resolved; the camera checks below then
        // never match.
        String cameraFolder = null;

        try {
            File cameraFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // The trailing slash stops a sibling folder such as DCIM/Camera2 from passing the
            // prefix test.
            cameraFolder = cameraFile.getAbsolutePath() + "/Camera/";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Synthetic albums with id 0, created only when the first usable row arrives, so each
        // stays null if its pass reads nothing.
        MediaAlbum allMedia = null;
        MediaAlbum allImages = null;
        MediaAlbum allVideos = null;

        Cursor cursor = null;
        // Ids of the buckets promoted to the front of allAlbums, imageAlbums and videoAlbums; each
        // list promotes at most one camera bucket, and cameraBucketId and imageBucketId carry over
        // between the two image passes.
        Integer cameraBucketId = null;
        Integer imageBucketId = null;
        Integer videoBucketId = null;

        // Intrinsics.areEqual is null-safe, so a null filter takes the video branch like any value
        // other than "image".
        if (!Intrinsics.areEqual(filter, "image")) {
            try {
                // All videos, newest first by the version-dependent date column described in
                // loadMediaItem.
                cursor = context.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        getVideoProjection(),
                        null,
                        null,
                        (Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? "date_modified" : "datetaken") + " DESC"
                );

                if (cursor != null) {
                    int idColumn = cursor.getColumnIndex("_id");
                    int bucketIdColumn = cursor.getColumnIndex("bucket_id");
                    int bucketNameColumn = cursor.getColumnIndex("bucket_display_name");
                    int dataColumn = cursor.getColumnIndex("_data");
                    int dateColumn = cursor.getColumnIndex(Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? "date_modified" : "datetaken");
                    int durationColumn = cursor.getColumnIndex("duration");
                    int widthColumn = cursor.getColumnIndex("width");
                    int heightColumn = cursor.getColumnIndex("height");
                    int sizeColumn = cursor.getColumnIndex("_size");

                    while (cursor.moveToNext()) {
                        // A broken row is skipped, the rest are still read
                        try {
                            String path = cursor.getString(dataColumn);
                            if (path == null || path.length() == 0) continue;

                            int mediaId = cursor.getInt(idColumn);
                            int bucketId = cursor.getInt(bucketIdColumn);
                            String bucketName = cursor.getString(bucketNameColumn);
                            long dateTaken = cursor.getLong(dateColumn);
                            long duration = cursor.getLong(durationColumn);
                            int width = cursor.getInt(widthColumn);
                            int height = cursor.getInt(heightColumn);
                            long size = cursor.getLong(sizeColumn);

                            PhotoEntry photoEntry = new PhotoEntry(
                                    bucketId,
                                    mediaId,
                                    dateTaken,
                                    path,
                                    true,
                                    false,
                                    0,
                                    (int) (duration / 1000),
                                    null, null,
                                    width,
                                    height,
                                    size,
                                    768,
                                    null
                            );

                            // Ordering trace for the first row: allVideos goes to index 0 because
                            // allMedia is still null, then allMedia is inserted at 0, leaving
                            // [allMedia, allVideos]. The ternary picks index 1 only when allMedia
                            // already exists.
                            if (allVideos == null) {
                                String allVideoName = context.getResources().getString(R.string.AllVideo);
                                allVideos = new MediaAlbum(0, allVideoName, photoEntry, null, null, false, 56, null);
                                videoAlbums.add(0, allVideos);
                                allAlbums.add(allMedia != null ? 1 : 0, allVideos);
                            }

                            if (allMedia == null) {
                                String allMediaName = context.getResources().getString(R.string.AllMedia);
                                // The trailing constructor arguments (true, 24) for allMedia
                                // differ from those of every other album built here.
                                allMedia = new MediaAlbum(0, allMediaName, photoEntry, null, null, true, 24, null);
                                allAlbums.add(0, allMedia);
                            }

                            // Every usable row lands in four albums: allVideos, allMedia, its
                            // combined bucket album and its video bucket album.
                            allVideos.addMedia(photoEntry);
                            allMedia.addMedia(photoEntry);

                            // SparseArray.get returns null for a bucket id not seen yet, which
                            // triggers creation of that bucket's album.
                            MediaAlbum bucketAll = (MediaAlbum) allBuckets.get(bucketId);
                            if (bucketAll == null) {
                                bucketAll = new MediaAlbum(bucketId, bucketName, photoEntry, null, null, false, 56, null);
                                allBuckets.put(bucketId, bucketAll);
                                // The first new bucket whose creating row lies under the camera
                                // folder goes to index 0, ahead even of allMedia: [allMedia,
                                // allVideos] becomes [Camera, allMedia, allVideos]. Later buckets,
                                // camera or not, are appended. The prefix test is case-sensitive
                                // and checks only the row that created the bucket.
                                if (cameraBucketId == null && cameraFolder != null && StringsKt.startsWith(path, cameraFolder, false)) {
                                    allAlbums.add(0, bucketAll);
                                    cameraBucketId = bucketId;
                                } else {
                                    allAlbums.add(bucketAll);
                                }
                            }
                            bucketAll.addMedia(photoEntry);

                            // Same bucket handling for the video list, tracked with its own
                            // promoted id.
                            MediaAlbum bucketVideo = (MediaAlbum) videoBuckets.get(bucketId);
                            if (bucketVideo == null) {
                                bucketVideo = new MediaAlbum(bucketId, bucketName, photoEntry, null, null, false, 56, null);
                                videoBuckets.put(bucketId, bucketVideo);
                                if (videoBucketId == null && cameraFolder != null && StringsKt.startsWith(path, cameraFolder, false)) {
                                    videoAlbums.add(0, bucketVideo);
                                    videoBucketId = bucketId;
                                } else {
                                    videoAlbums.add(bucketVideo);
                                }
                            }
                            bucketVideo.addMedia(photoEntry);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // A failure in the query itself or in reading column indexes ends the video pass;
                // albums already built are kept.
                e.printStackTrace();
            } finally {
                // The same cursor variable is reused by the image passes, so each pass closes it
                // in its own finally.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
        } else {
            // This first image pass takes every image whose mime_type differs from the GIF type;
            // the next pass takes only GIFs.
            try {
                String gifMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif");
                // checkNotNull throws if MimeTypeMap has no type for gif, and the catch below then
                // skips this whole pass.
                Intrinsics.checkNotNull(gifMime);
                String[] selectionArgs = new String[]{gifMime};
                ContentResolver resolver = context.getContentResolver();
                Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] projection = getImageProjection();
                String orderBy = (Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? "date_modified" : "datetaken") + " DESC";

                // By SQL NULL rules, a row whose mime_type is NULL matches neither this != test
                // nor the GIF pass's = test, so it is read by neither pass.
                cursor = resolver.query(imageUri, projection, "mime_type!=?", selectionArgs, orderBy);

                if (cursor != null) {
                    int idColumn = cursor.getColumnIndex("_id");
                    int bucketIdColumn = cursor.getColumnIndex("bucket_id");
                    int bucketNameColumn = cursor.getColumnIndex("bucket_display_name");
                    int dataColumn = cursor.getColumnIndex("_data");
                    int dateColumn = cursor.getColumnIndex(Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? "date_modified" : "datetaken");
                    int orientationColumn = cursor.getColumnIndex("orientation");
                    int widthColumn = cursor.getColumnIndex("width");
                    int heightColumn = cursor.getColumnIndex("height");
                    int sizeColumn = cursor.getColumnIndex("_size");

                    while (cursor.moveToNext()) {
                        try {
                            String path = cursor.getString(dataColumn);
                            if (path == null || path.length() == 0) continue;

                            int mediaId = cursor.getInt(idColumn);
                            int bucketId = cursor.getInt(bucketIdColumn);
                            String bucketName = cursor.getString(bucketNameColumn);
                            long dateTaken = cursor.getLong(dateColumn);
                            int orientation = cursor.getInt(orientationColumn);
                            int width = cursor.getInt(widthColumn);
                            int height = cursor.getInt(heightColumn);
                            long size = cursor.getLong(sizeColumn);

                            // isGif is false here without a per-row lookup, because the selection
                            // already excluded GIF rows.
                            PhotoEntry photoEntry = new PhotoEntry(
                                    bucketId,
                                    mediaId,
                                    dateTaken,
                                    path,
                                    false,
                                    false,
                                    orientation,
                                    0,
                                    null, null,
                                    width,
                                    height,
                                    size,
                                    768,
                                    null
                            );

                            // Same ordering as in the video pass: the first row leaves [allMedia,
                            // allImages] at the head of allAlbums.
                            if (allImages == null) {
                                String allImageName = context.getResources().getString(R.string.AllPhotos);
                                allImages = new MediaAlbum(0, allImageName, photoEntry, null, null, false, 56, null);
                                imageAlbums.add(0, allImages);
                                allAlbums.add(allMedia != null ? 1 : 0, allImages);
                            }

                            if (allMedia == null) {
                                String allMediaName = context.getResources().getString(R.string.AllMedia);
                                allMedia = new MediaAlbum(0, allMediaName, photoEntry, null, null, true, 24, null);
                                allAlbums.add(0, allMedia);
                            }

                            allImages.addMedia(photoEntry);
                            allMedia.addMedia(photoEntry);

                            MediaAlbum bucketAll = (MediaAlbum) allBuckets.get(bucketId);
                            if (bucketAll == null) {
                                bucketAll = new MediaAlbum(bucketId, bucketName, photoEntry, null, null, false, 56, null);
                                allBuckets.put(bucketId, bucketAll);
                                if (cameraBucketId == null && cameraFolder != null && StringsKt.startsWith(path, cameraFolder, false)) {
                                    allAlbums.add(0, bucketAll);
                                    cameraBucketId = bucketId;
                                } else {
                                    allAlbums.add(bucketAll);
                                }
                            }
                            bucketAll.addMedia(photoEntry);

                            MediaAlbum bucketImg = (MediaAlbum) imageBuckets.get(bucketId);
                            if (bucketImg == null) {
                                bucketImg = new MediaAlbum(bucketId, bucketName, photoEntry, null, null, false, 56, null);
                                imageBuckets.put(bucketId, bucketImg);
                                // imageBucketId persists into the GIF pass, so a camera bucket
                                // promoted here cannot be displaced there.
                                if (imageBucketId == null && cameraFolder != null && StringsKt.startsWith(path, cameraFolder, false)) {
                                    imageAlbums.add(0, bucketImg);
                                    imageBucketId = bucketId;
                                } else {
                                    imageAlbums.add(bucketImg);
                                }
                            }
                            bucketImg.addMedia(photoEntry);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                }
            }

            // GIF images are read afterwards into the same albums
            try {
                // The GIF type is looked up again; if it is null, this pass is skipped just like
                // the first.
                String gifMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif");
                Intrinsics.checkNotNull(gifMime);
                String[] selectionArgs = new String[]{gifMime};
                ContentResolver resolver = context.getContentResolver();
                Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] projection = getImageProjection();

                // Newest first among GIFs only; combined with the first pass, each album holds
                // non-GIF rows followed by GIF rows until the sort at the end.
                cursor = resolver.query(imageUri, projection, "mime_type=?", selectionArgs,
                        (Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? "date_modified" : "datetaken") + " DESC");

                if (cursor != null) {
                    int idColumn = cursor.getColumnIndex("_id");
                    int bucketIdColumn = cursor.getColumnIndex("bucket_id");
                    int bucketNameColumn = cursor.getColumnIndex("bucket_display_name");
                    int dataColumn = cursor.getColumnIndex("_data");
                    int dateColumn = cursor.getColumnIndex(Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? "date_modified" : "datetaken");
                    int orientationColumn = cursor.getColumnIndex("orientation");
                    int widthColumn = cursor.getColumnIndex("width");
                    int heightColumn = cursor.getColumnIndex("height");
                    int sizeColumn = cursor.getColumnIndex("_size");

                    while (cursor.moveToNext()) {
                        try {
                            String path = cursor.getString(dataColumn);
                            if (path == null || path.length() == 0) continue;

                            int mediaId = cursor.getInt(idColumn);
                            int bucketId = cursor.getInt(bucketIdColumn);
                            String bucketName = cursor.getString(bucketNameColumn);
                            long dateTaken = cursor.getLong(dateColumn);
                            int orientation = cursor.getInt(orientationColumn);
                            int width = cursor.getInt(widthColumn);
                            int height = cursor.getInt(heightColumn);
                            long size = cursor.getLong(sizeColumn);

                            // The sixth argument is true for every row here, since the selection
                            // matched the GIF type.
                            PhotoEntry photoEntry = new PhotoEntry(
                                    bucketId,
                                    mediaId,
                                    dateTaken,
                                    path,
                                    false,
                                    true,
                                    orientation,
                                    0,
                                    null, null,
                                    width,
                                    height,
                                    size,
                                    768,
                                    null
                            );

                            // allImages is already set if the first pass read any row; it is
                            // created here only when the library holds GIFs but no other images.
                            if (allImages == null) {
                                String allImageName = context.getResources().getString(R.string.AllPhotos);
                                allImages = new MediaAlbum(0, allImageName, photoEntry, null, null, false, 56, null);
                                imageAlbums.add(0, allImages);
                                allAlbums.add(allMedia != null ? 1 : 0, allImages);
                            }

                            if (allMedia == null) {
                                String allMediaName = context.getResources().getString(R.string.AllMedia);
                                allMedia = new MediaAlbum(0, allMediaName, photoEntry, null, null, true, 24, null);
                                allAlbums.add(0, allMedia);
                            }

                            allImages.addMedia(photoEntry);
                            allMedia.addMedia(photoEntry);

                            // A bucket created in the first pass is reused, so its GIFs join the
                            // same combined album; a bucket seen only here is appended after all
                            // first-pass buckets.
                            MediaAlbum bucketAll = (MediaAlbum) allBuckets.get(bucketId);
                            if (bucketAll == null) {
                                bucketAll = new MediaAlbum(bucketId, bucketName, photoEntry, null, null, false, 56, null);
                                allBuckets.put(bucketId, bucketAll);
                                if (cameraBucketId == null && cameraFolder != null && StringsKt.startsWith(path, cameraFolder, false)) {
                                    allAlbums.add(0, bucketAll);
                                    cameraBucketId = bucketId;
                                } else {
                                    allAlbums.add(bucketAll);
                                }
                            }
                            bucketAll.addMedia(photoEntry);

                            MediaAlbum bucketImg = (MediaAlbum) imageBuckets.get(bucketId);
                            if (bucketImg == null) {
                                bucketImg = new MediaAlbum(bucketId, bucketName, photoEntry, null, null, false, 56, null);
                                imageBuckets.put(bucketId, bucketImg);
                                if (imageBucketId == null && cameraFolder != null && StringsKt.startsWith(path, cameraFolder, false)) {
                                    imageAlbums.add(0, bucketImg);
                                    imageBucketId = bucketId;
                                } else {
                                    imageAlbums.add(bucketImg);
                                }
                            }
                            bucketImg.addMedia(photoEntry);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
        }

        // Only the albums of the combined list get their media sorted
        int size = allAlbums.size();
        // Sorting merges each album's entries by date, newest first, which in image mode
        // interleaves GIFs with other images. Bucket albums in imageAlbums and videoAlbums are
        // separate objects and keep query order, while allImages and allVideos, which also sit in
        // allAlbums, do get sorted.
        for (int i = 0; i < size; i++) {
            Comparator<PhotoEntry> comparator = MediaStoreRepository::compareByDateTakenDesc;
            CollectionsKt.sortWith(
                    ((MediaAlbum) allAlbums.get(i)).getMedias(),
                    comparator
            );
        }
        // cameraFolder is passed on even when no camera bucket was found; it is null only if the
        // DCIM lookup threw.
        return new MediaDataModel(allAlbums, imageAlbums, videoAlbums, cameraFolder, allMedia, allImages, allVideos);
    }

    /**
     * Deletes the file at path, and its MediaStore row, only when path contains the app's
     * EditedPhoto or EditedVideo folder path; any other path is left alone. Returns Unit in every
     * case, whether or not the file deletion succeeds.
     */
    public final Object deleteEditedMedia(Context context, String path) {
        // The app name string names the subfolder under Pictures and Movies, so changing that
        // string changes where edited media is matched.
        String folderName = context.getApplicationContext().getString(R.string.app_name);

        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

        // String concatenation uses the directory's path string, giving e.g. <Pictures>/<app
        // name>/EditedPhoto.
        String photoFolder = picturesDir + "/" + folderName + "/EditedPhoto";
        String videoFolder = moviesDir + "/" + folderName + "/EditedVideo";

        // This is a case-sensitive contains test, not a prefix test: the folder path may appear
        // anywhere in path, and a path under EditedPhotoOld also contains EditedPhoto and is
        // accepted.
        boolean isPhotoFolder = StringsKt.contains(path, photoFolder, false);
        boolean isVideoFolder = StringsKt.contains(path, videoFolder, false);

        if (!isPhotoFolder && !isVideoFolder) {
            return Unit.INSTANCE;
        } else {
            File fileToDelete = new File(path);
            // A missing file is skipped entirely, so its MediaStore row is left untouched. The row
            // is removed before the file is deleted, while deleteFromMediaStore can still see the
            // file on disk.
            if (fileToDelete.exists()) {
                this.deleteFromMediaStore(context, fileToDelete);
                fileToDelete.delete();
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Clears every entry directly inside the app's EditedVideo and EditedPhoto folders, removing
     * each entry's MediaStore row before the entry itself, and returns Unit.
     */
    public final Object deleteAllEditedMedia(Context context) {
        File videoFolder = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                context.getApplicationContext().getString(R.string.app_name)
        );
        File photoFolder = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getApplicationContext().getString(R.string.app_name)
        );

        File videoEditedFolder = new File(videoFolder, "EditedVideo");
        File photoEditedFolder = new File(photoFolder, "EditedPhoto");

        // listFiles returns null when the folder is missing or cannot be read, and that folder is
        // then skipped; an empty folder gives an empty array and no calls.
        File[] videoFiles = videoEditedFolder.listFiles();
        if (videoFiles != null) {
            File[] array = videoFiles;
            int index = 0;

            for (int length = videoFiles.length; index < length; ++index) {
                File file = array[index];
                // INSTANCE is the same object as this, since the constructor is private.
                INSTANCE.deleteFromMediaStore(context, file);
                file.delete();
            }
        }

        // Photos are handled after videos. An exception from a MediaStore delete is not caught in
        // this method, so it ends the call and leaves any remaining files in place.
        File[] photoFiles = photoEditedFolder.listFiles();
        if (photoFiles != null) {
            File[] files = photoFiles;
            int index = 0;

            for (int length = photoFiles.length; index < length; ++index) {
                File file = files[index];
                INSTANCE.deleteFromMediaStore(context, file);
                file.delete();
            }
        }

        return Unit.INSTANCE;
    }

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private MediaStoreRepository() {
    }
}
