/*
 * Turns a PhotoEntry into a MediaResultModel that carries the entry's file path, a MediaStore
 * content URI and a MIME type guessed from the file extension.
 */
package app.media;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import org.cyvoza.mediamanager.attachment.data.model.MediaResultModel;

public abstract class MediaResultMapper {
    public static final MediaResultModel toMediaResultModel(PhotoEntry photoEntry) {
        Intrinsics.checkNotNullParameter(photoEntry, "<this>");
        Uri uri = ContentUris.withAppendedId(photoEntry.isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoEntry.getMediaId());
        Intrinsics.checkNotNullExpressionValue(uri, "withAppendedId(contentUriType, mediaId.toLong())");
        String path = photoEntry.getPath();
        String extension = FilesKt.getExtension(new File(path));
        String mimeTypeSafe = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeTypeSafe == null) {
            // MimeTypeMap returns no type for an unknown or missing extension; the empty string is
            // used in that case, so the model never gets a null MIME type.
            mimeTypeSafe = "";
        }
        String mediaPath = photoEntry.getPath();
        String uriString = uri.toString();
        Intrinsics.checkNotNullExpressionValue(uriString, "contentUri.toString()");
        return new MediaResultModel(mediaPath, uriString, mimeTypeSafe);
    }
}
