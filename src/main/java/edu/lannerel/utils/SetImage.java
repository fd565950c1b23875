/*
 * Loads images into ImageViews with Picasso, either plain or through RoundedTransformation(100, 0)
 * with centerCrop and fit. For a String path it shows the Temp resource when the path is empty or
 * "null", prefers a local copy under URLString.getImageHidePath, and otherwise loads from the
 * fixed server prefix.
 */
package edu.lannerel.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class SetImage {

    public static void setRoundImage(Context mContext, String dp, ImageView imageView, int Temp) {
        // dp must not be null, since equals is called on it; the literal text "null" also counts
        // as no image.
        if (dp.equals("") || dp.equals("null")) {
            Picasso.get().load(Temp)
                    .transform(new RoundedTransformation(100, 0))
                    .centerCrop()
                    .fit()
                    .into(imageView);
        } else {
            // The local copy uses the same prefix as StoreImageFromBitmap1, so images saved there
            // under this relative path are found here.
            File imgFile = new  File(URLString.getImageHidePath(mContext) + dp);
            if(imgFile.exists()) {
                setRoundImage(mContext, imgFile, imageView);
            }else {
                dp = "http://apps.school-portal.example" + dp;
                // Only spaces are encoded; for example, "/img/a b.jpg" becomes "/img/a%20b.jpg"
                // after the prefix.
                dp = dp.replaceAll(" ", "%20");
                Picasso.get().load(dp)
                        .transform(new RoundedTransformation(100, 0))
                        .centerCrop()
                        .fit()
                        .into(imageView);
            }
        }
    }

    public static void setImage(Context mContext, String dp, ImageView imageView, int Temp) {

        if (dp.equals("") || dp.equals("null")) {
            Picasso.get().load(Temp)
                    .into(imageView);
        } else {
            File imgFile = new  File(URLString.getImageHidePath(mContext) + dp);
            if(imgFile.exists()) {
                setImage(mContext, imgFile, imageView);
            }else {
                dp = "http://apps.school-portal.example" + dp;
                dp = dp.replaceAll(" ", "%20");
                Picasso.get().load(dp)
                        .into(imageView);
            }

        }
    }

    public static void setRoundImage(Context mContext, File dp, ImageView imageView) {
        // centerCrop needs a target size; fit takes the view's measured size, so the load waits
        // until the view is laid out.
        Picasso.get().load(dp)
                .transform(new RoundedTransformation(100, 0))
                .centerCrop()
                .fit()
                .into(imageView);
    }

    public static void setImage(Context mContext, File dp, ImageView imageView) {
        Picasso.get().load(dp)
                .into(imageView);
    }


}
