package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * File helpers for a site's folder under ConstantValues.PATH_TO_LOCAL_STORAGE_FILES.
 */
public class FileManagerW {

    /**
     * Returns null when there is no readable picture at the path.
     */
    public Bitmap LoadImageFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Removes a file, or a folder with all that it holds.
     */
    public static void DeleteRecursive(File fileOrDirectory) {
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                DeleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }
}
