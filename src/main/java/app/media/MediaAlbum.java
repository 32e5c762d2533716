/*
 * Collects the media entries of one bucket under a name and a cover entry. Each entry is kept both
 * in an insertion-ordered list and in a map keyed by media id. addMedia is the one method here
 * that writes both collections together. The getters hand out the live list and map, so changes
 * made through them skip that pairing.
 */
package app.media;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

public final class MediaAlbum {
    private final int bucketId;

    private final String bucketName;

    private final PhotoEntry coverPhoto;

    private final ArrayList<PhotoEntry> medias;

    private HashMap<Integer, PhotoEntry> mediasByIds;
    private final boolean selectable;

    public MediaAlbum(int bucketId, String bucketName, PhotoEntry coverPhoto, ArrayList medias, HashMap<Integer, PhotoEntry> mediasByIds, boolean selectable) {
        Intrinsics.checkNotNullParameter(bucketName, "bucketName");
        Intrinsics.checkNotNullParameter(coverPhoto, "coverPhoto");
        Intrinsics.checkNotNullParameter(medias, "medias");
        Intrinsics.checkNotNullParameter(mediasByIds, "mediasByIds");
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.coverPhoto = coverPhoto;
        this.medias = medias;
        this.mediasByIds = mediasByIds;
        this.selectable = selectable;
    }

    // Bits set in mask select the default value for medias, mediasByIds and selectable.
    public MediaAlbum(int bucketId, String bucketName, PhotoEntry coverPhoto, ArrayList medias, HashMap mediasByIds, boolean selectable, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // With mask 24 (8 plus 16) the album gets a fresh empty list and a fresh empty map, while
        // selectable keeps the passed value. With mask 32, selectable is forced to false. Other
        // bits have no effect.
        this(bucketId, bucketName, coverPhoto, (mask & 8) != 0 ? new ArrayList() : medias, (mask & 16) != 0 ? new HashMap() : mediasByIds, (mask & 32) != 0 ? false : selectable);
    }

    public final void addMedia(PhotoEntry photoEntry) {
        Intrinsics.checkNotNullParameter(photoEntry, "photoEntry");
        this.medias.add(photoEntry);
        // If an entry's media id is already present, the entry is appended to the list again but
        // replaces the earlier value in the map, so the list and map sizes then differ.
        this.mediasByIds.put(Integer.valueOf(photoEntry.getMediaId()), photoEntry);
    }

    public final String getBucketName() {
        return this.bucketName;
    }

    public final PhotoEntry getCoverPhoto() {
        return this.coverPhoto;
    }

    public final ArrayList<PhotoEntry> getMedias() {
        return this.medias;
    }

    public final HashMap<Integer, PhotoEntry> getMediasByIds() {
        return this.mediasByIds;
    }

    public final boolean isSelectable() {
        return this.selectable;
    }

    public String toString() {
        return this.bucketName;
    }
}
