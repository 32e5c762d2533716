/*
 * Bundles the result of grouping media into albums: three sorted album lists, an optional camera
 * folder name and three optional aggregate albums. equals and hashCode cover all seven fields, so
 * two models compare equal only when every field matches. MediaAlbum does not override equals, so
 * albums compare by identity: the lists must hold the very same album objects in the same order.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class MediaDataModel {
    private final MediaAlbum allMediaAlbum;

    private final MediaAlbum allPhotosAlbum;

    private final MediaAlbum allVideosAlbum;

    private final String cameraFolder;

    private final ArrayList<MediaAlbum> mediaAlbumsSorted;

    private final ArrayList<MediaAlbum> photoAlbumsSorted;

    private final ArrayList<MediaAlbum> videoAlbumsSorted;

    /**
     * Only the three lists are checked for null. cameraFolder and the three aggregate albums may
     * be null, and equals, hashCode and toString all handle a null there.
     */
    public MediaDataModel(ArrayList<MediaAlbum> mediaAlbumsSorted, ArrayList<MediaAlbum> photoAlbumsSorted, ArrayList<MediaAlbum> videoAlbumsSorted, String cameraFolder, MediaAlbum allMediaAlbum, MediaAlbum allPhotosAlbum, MediaAlbum allVideosAlbum) {
        Intrinsics.checkNotNullParameter(mediaAlbumsSorted, "mediaAlbumsSorted");
        Intrinsics.checkNotNullParameter(photoAlbumsSorted, "photoAlbumsSorted");
        Intrinsics.checkNotNullParameter(videoAlbumsSorted, "videoAlbumsSorted");
        this.mediaAlbumsSorted = mediaAlbumsSorted;
        this.photoAlbumsSorted = photoAlbumsSorted;
        this.videoAlbumsSorted = videoAlbumsSorted;
        this.cameraFolder = cameraFolder;
        this.allMediaAlbum = allMediaAlbum;
        this.allPhotosAlbum = allPhotosAlbum;
        this.allVideosAlbum = allVideosAlbum;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaDataModel)) {
            return false;
        }
        MediaDataModel mediaDataModel = (MediaDataModel) obj;
        // Lists are compared element by element through ArrayList.equals, which here means the
        // same album instances at the same positions. A null cameraFolder or aggregate album
        // equals only another null.
        return Intrinsics.areEqual(this.mediaAlbumsSorted, mediaDataModel.mediaAlbumsSorted) && Intrinsics.areEqual(this.photoAlbumsSorted, mediaDataModel.photoAlbumsSorted) && Intrinsics.areEqual(this.videoAlbumsSorted, mediaDataModel.videoAlbumsSorted) && Intrinsics.areEqual(this.cameraFolder, mediaDataModel.cameraFolder) && Intrinsics.areEqual(this.allMediaAlbum, mediaDataModel.allMediaAlbum) && Intrinsics.areEqual(this.allPhotosAlbum, mediaDataModel.allPhotosAlbum) && Intrinsics.areEqual(this.allVideosAlbum, mediaDataModel.allVideosAlbum);
    }

    public final MediaAlbum getAllMediaAlbum() {
        return this.allMediaAlbum;
    }

    public final ArrayList<MediaAlbum> getMediaAlbumsSorted() {
        return this.mediaAlbumsSorted;
    }

    public int hashCode() {
        // Folds the fields in constructor-parameter order with a multiplier of 31 and lets int
        // overflow wrap; a null field adds 0. For example, an empty ArrayList hashes to 1, so
        // three empty lists give ((1*31+1)*31+1)*31 = 30783 at this step.
        int listsHash = ((((this.mediaAlbumsSorted.hashCode() * 31) + this.photoAlbumsSorted.hashCode()) * 31) + this.videoAlbumsSorted.hashCode()) * 31;
        String cameraFolder = this.cameraFolder;
        int withCameraFolder = (listsHash + (cameraFolder == null ? 0 : cameraFolder.hashCode())) * 31;
        MediaAlbum allMediaAlbum = this.allMediaAlbum;
        int withAllMedia = (withCameraFolder + (allMediaAlbum == null ? 0 : allMediaAlbum.hashCode())) * 31;
        MediaAlbum allPhotosAlbum = this.allPhotosAlbum;
        int withAllPhotos = (withAllMedia + (allPhotosAlbum == null ? 0 : allPhotosAlbum.hashCode())) * 31;
        MediaAlbum allVideosAlbum = this.allVideosAlbum;
        return withAllPhotos + (allVideosAlbum != null ? allVideosAlbum.hashCode() : 0);
    }

    public String toString() {
        ArrayList<MediaAlbum> mediaAlbumsSorted = this.mediaAlbumsSorted;
        ArrayList<MediaAlbum> photoAlbumsSorted = this.photoAlbumsSorted;
        ArrayList<MediaAlbum> videoAlbumsSorted = this.videoAlbumsSorted;
        String cameraFolder = this.cameraFolder;
        MediaAlbum allMediaAlbum = this.allMediaAlbum;
        MediaAlbum allPhotosAlbum = this.allPhotosAlbum;
        MediaAlbum allVideosAlbum = this.allVideosAlbum;
        // Albums print through MediaAlbum.toString, which returns the bucket name, so each list
        // shows names, for example [Camera, Screenshots]. Null fields print as null.
        return "MediaDataModel(mediaAlbumsSorted=" + mediaAlbumsSorted + ", photoAlbumsSorted=" + photoAlbumsSorted + ", videoAlbumsSorted=" + videoAlbumsSorted + ", cameraFolder=" + cameraFolder + ", allMediaAlbum=" + allMediaAlbum + ", allPhotosAlbum=" + allPhotosAlbum + ", allVideosAlbum=" + allVideosAlbum + ")";
    }
}
