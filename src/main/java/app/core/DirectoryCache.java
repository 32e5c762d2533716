/*
 * Singleton map from a directory type to a File folder. The constructor, through buildDirectories,
 * stores only the EditedPhoto folder from AppUtils under key 4 and creates it if missing.
 * getDirectory serves every lookup from that map, so each type returned in the shown code is that
 * folder.
 */
package app.core;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

public class DirectoryCache {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile DirectoryCache instance = null;

    private HashMap directories;

    public DirectoryCache(Context context) {
        // buildDirectories already puts the same folder under key 4. The put below replaces it
        // with an equal File.
        this.directories = buildDirectories(context);

        File editedPhotoDir = AppUtils.getEditedPhotoDir(context);

        if (!editedPhotoDir.isDirectory()) {
            try {
                editedPhotoDir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.directories.put(4, editedPhotoDir);
    }

    public static DirectoryCache getInstance(Context context) {
        DirectoryCache localInstance = instance;

        if (localInstance == null) {
            synchronized (DirectoryCache.class) {
                localInstance = instance;
                if (localInstance == null) {
                    // Only the context of the very first call is used. Later calls get the
                    // existing instance whatever context they pass.
                    instance = localInstance = new DirectoryCache(context);
                }
            }
        }
        return localInstance;
    }

    public HashMap buildDirectories(Context context) {
        HashMap map = new HashMap();

        File editedPhotoDir = AppUtils.getEditedPhotoDir(context);

        if (!editedPhotoDir.isDirectory()) {
            try {
                editedPhotoDir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        map.put(4, editedPhotoDir);

        return map;
    }

    // Unknown types fall back to the edited-photo directory stored under key 4.
    public File getDirectory(int type) {
        File file = (File) this.directories.get(type);

        // If key 4 itself is missing, file stays null, and the NullPointerException from
        // isDirectory is caught and logged before null is returned.
        if (file == null && type != 4) {
            file = (File) this.directories.get(4);
        }

        try {
            // The folder is re-created on each lookup if it has been removed since the cache was
            // built.
            if (!file.isDirectory()) file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

}
