/*
 * Checks how a PhotoEntry maps to a MediaResultModel and how a MediaAlbum collects entries. The
 * helper builds entries that differ only in the id-based arguments, the path and the video flag,
 * so the assertions follow from those fields alone.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.MimeTypeMap;
import java.util.ArrayList;
import java.util.HashMap;
import kotlinx.serialization.json.Json;
import org.cyvoza.mediamanager.attachment.data.model.MediaResultModel;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaModelsTest {
    private static PhotoEntry entry(int id, String path, boolean video) {
        return new PhotoEntry(3, id, 1000L * id, path, video, false, 0, 0, null, null, 640, 480, 1234L);
    }

    @Test
    public void resultModelJsonHasUriPathMimeType() throws Exception {
        // The shadow MimeTypeMap knows only jpg here, so the unknown extension in the video case
        // maps to an empty mimeType.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        MediaResultModel model = MediaResultMapper.toMediaResultModel(entry(5, "/sdcard/DCIM/a.jpg", false));
        // Round-trips through kotlinx JSON so the serialised key names uri, path and mimeType are
        // checked, not just the fields.
        JSONObject json = new JSONObject(Json.Default.encodeToString(MediaResultModel.companion.serializer(), model));
        // The uri is the MediaStore images URI with the entry id appended; the video entry below
        // uses the video collection instead.
        assertEquals("content://media/external/images/media/5", json.getString("uri"));
        assertEquals("/sdcard/DCIM/a.jpg", json.getString("path"));
        assertEquals("image/jpeg", json.getString("mimeType"));

        MediaResultModel video = MediaResultMapper.toMediaResultModel(entry(6, "/sdcard/DCIM/b.unknown", true));
        // The constructor takes path, uri and mimeType in that order.
        assertEquals(new MediaResultModel("/sdcard/DCIM/b.unknown", "content://media/external/video/media/6", ""), video);
    }

    @Test
    public void albumCollectsItsMedia() {
        PhotoEntry first = entry(1, "/a.jpg", false);
        MediaAlbum album = new MediaAlbum(3, "Camera", first, new ArrayList<>(), new HashMap<>(), true);
        // The cover entry is also added through addMedia and the album ends with two items, so the
        // constructor's cover is not counted as a member.
        album.addMedia(first);
        album.addMedia(entry(2, "/b.mp4", true));
        assertEquals(2, album.getMedias().size());
        // getMediasByIds is keyed by entry id, and toString returns the album name.
        assertEquals("/b.mp4", album.getMediasByIds().get(2).getPath());
        assertEquals("Camera", album.toString());
    }
}
