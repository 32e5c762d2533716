// Stand-in for the HEIC converter library the picker calls (HeifConverter, not served by any
// registry here): decodes the file with the given decoder and writes it as a JPEG into a folder.
package linc.com.heifconverter;

import android.content.Context;
import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class HeifConverter {
    public enum Format {
        JPEG(Bitmap.CompressFormat.JPEG, "jpg");

        final Bitmap.CompressFormat compressFormat;
        final String extension;

        Format(Bitmap.CompressFormat compressFormat, String extension) {
            this.compressFormat = compressFormat;
            this.extension = extension;
        }
    }

    private String path;
    private HeifDecoder decoder;
    private Format format = Format.JPEG;
    private File directory;

    private HeifConverter(Context context) {
        this.decoder = new HeifDecoder(context);
    }

    public static HeifConverter create(Context context) {
        return new HeifConverter(context);
    }

    public HeifConverter fromFile(String path) {
        this.path = path;
        return this;
    }

    public HeifConverter withCustomDecoder(HeifDecoder decoder) {
        this.decoder = decoder;
        return this;
    }

    public HeifConverter withOutputFormat(Format format) {
        this.format = format;
        return this;
    }

    public HeifConverter saveToDirectory(File directory) {
        this.directory = directory;
        return this;
    }

    /** Converts on the calling thread; the map holds the written file under "path_to_converted_heic". */
    public Map<String, Object> convertBlocking() throws IOException {
        Bitmap bitmap = decoder.decode(path);
        if (bitmap == null) throw new IOException("cannot decode " + path);
        directory.mkdirs();
        File out = new File(directory, UUID.randomUUID() + "." + format.extension);
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(format.compressFormat, 100, stream)) throw new IOException("cannot write " + out);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("path_to_converted_heic", out.getAbsolutePath());
        return result;
    }
}
