/*
 * Writes a Bitmap to a file under URLString.getImageHidePath, creating any missing folders, and
 * returns whether the write succeeded; the file's extension picks PNG or JPEG at quality 100.
 */
package edu.lannerel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StoreImageFromBitmap1 {


    public static boolean storeImage(Context mContext, Bitmap imageData, String ImagePath){
        ImagePath = URLString.getImageHidePath(mContext) + ImagePath;
        // For a path ending in "/photos/a.png", the folder is ".../photos", the name is "a.png"
        // and the extension is ".png". A name without a dot makes substring throw, and that
        // exception is not caught.
        int Slash_Index = ImagePath.lastIndexOf("/");
        String fileName = ImagePath.substring(Slash_Index + 1, ImagePath.length());
        int ex_Index = fileName.lastIndexOf(".");
        String ex = fileName.substring(ex_Index, fileName.length());
        String path = ImagePath.substring(0, Slash_Index);
        File dir = new File(path);
        if(!dir.exists())
            dir.mkdirs();
        File pictureFile = new File(dir + "/" + fileName);
        // try-with-resources closes both streams even when compress or flush throws.
        try (FileOutputStream fOut = new FileOutputStream(pictureFile);
             BufferedOutputStream bos = new BufferedOutputStream(fOut)) {
            // Only lowercase ".png" selects PNG; ".PNG", ".jpg" or any other extension is written
            // as JPEG.
            if(!ex.equals(".png")) {
                imageData.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            }else {
                imageData.compress(Bitmap.CompressFormat.PNG, 100, bos);
            }
            bos.flush();
            return true;
        } catch (FileNotFoundException e) {
            Log.e("Error", e.toString());
            return false;
        } catch (IOException e) {
            Log.e("Error", e.toString());
            return false;
        }

    }

}
