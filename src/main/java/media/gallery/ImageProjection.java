/*
 * Supplies the column list for image queries as a no-argument Kotlin function, which
 * MediaStoreRepository wraps in a lazy value so the array is built once, on first use; the date
 * column is chosen by API level.
 */
package media.gallery;

import android.os.Build;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ImageProjection extends Lambda implements Function0 {

    public static final ImageProjection INSTANCE = new ImageProjection();

    ImageProjection() {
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
                "orientation",
                "width",
                "height",
                "_size"
        };
    }
}
