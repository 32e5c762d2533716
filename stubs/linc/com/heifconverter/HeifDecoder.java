// Stand-in for the HEIC converter library's decoder (see HeifConverter): decodes through the
// platform's BitmapFactory, which reads HEIC on Android 9 and later.
package linc.com.heifconverter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class HeifDecoder {
    public HeifDecoder(Context context) {
    }

    public Bitmap decode(String path) throws IOException {
        try (InputStream stream = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(stream);
        }
    }
}
