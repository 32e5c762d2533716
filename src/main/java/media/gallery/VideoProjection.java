/*
 * Supplies the column list for video queries as a no-argument Kotlin function that
 * MediaStoreRepository wraps in a lazy value; it matches the image list except that duration takes
 * the place of orientation.
 */
package media.gallery;

import android.os.Build;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VideoProjection extends Lambda implements Function0 {

    public static final VideoProjection INSTANCE = new VideoProjection();

    VideoProjection() {
        super(0);
    }

    @Override
    public final String[] invoke() {
        return new String[]{
                "_id",
                "bucket_id",
                "bucket_display_name",
                "_data",
                Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? "date_modified" : "datetaken",
                "duration",
                "width",
                "height",
                "_size"
        };
    }
}
