/*
 * Turns a storage-access tree URI into a plain file path by finding the storage volume named in
 * the tree's document id and joining that volume's mount path with the relative path.
 */
package edu.lannerel.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import java.io.File;

public class FileUtil {

    /**
     * Maps a document tree URI to a file path. For example, tree "1A2B-3C4D:Movies/x" on the card
     * mounted at /storage/1A2B-3C4D gives "/storage/1A2B-3C4D/Movies/x". A volume that is not
     * mounted gives "/".
     */
    public static String getFullPathFromTreeUri(Uri treeUri, Context context) {
        // The id is the volume id, a colon, then the relative path. For "primary:", split drops
        // the trailing empty part and has one element, so the relative path becomes empty.
        String[] split = DocumentsContract.getTreeDocumentId(treeUri).split(":");
        String volumePath = getVolumePath(split[0], context);
        // A null here covers both a volume that was not found and a failed lookup.
        if (volumePath == null) {
            return File.separator;
        }
        // Trailing separators are trimmed from both parts so the join produces exactly one
        // separator between them.
        if (volumePath.endsWith(File.separator)) {
            volumePath = volumePath.substring(0, volumePath.length() - 1);
        }
        String documentPath = split.length >= 2 ? split[1] : "";
        if (documentPath.endsWith(File.separator)) {
            documentPath = documentPath.substring(0, documentPath.length() - 1);
        }
        if (documentPath.length() == 0) {
            return volumePath;
        }
        return documentPath.startsWith(File.separator) ? volumePath + documentPath : volumePath + File.separator + documentPath;
    }

    /**
     * "primary" names the built-in storage; any other id is a volume UUID.
     */
    private static String getVolumePath(String volumeId, Context context) {
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                // The built-in volume matches the id "primary", and every other volume matches by
                // its UUID.
                if ((volume.isPrimary() && "primary".equals(volumeId)) || volumeId.equals(volume.getUuid())) {
                    // From API 30, getDirectory gives the mount path. Earlier versions reach
                    // getPath through reflection.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        return volume.getDirectory().getPath();
                    }
                    return (String) StorageVolume.class.getMethod("getPath").invoke(volume);
                }
            }
        } catch (Exception e) {
            // Failures here are logged and fall through to null.
            e.printStackTrace();
        }
        return null;
    }
}
