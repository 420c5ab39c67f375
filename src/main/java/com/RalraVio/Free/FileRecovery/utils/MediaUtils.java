/*
 * Decodes a drawable scaled down toward the screen size, lists image paths from the MediaStore,
 * and finds storage volume roots. Screen size is read once from the system display metrics when
 * the class loads.
 */
package com.RalraVio.Free.FileRecovery.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaUtils {
    private static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    private static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static Bitmap decodeSampledBitmap(Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight, so the size is known without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        if (screenWidth >= imageWidth && screenHeight >= imageHeight) {
            options.inSampleSize = 1;
        } else {
            // Steps up by 2 while both divided dimensions still reach the screen. With a 1080x1920
            // screen and a 4320x7680 image, 2 and 4 pass and 6 gives 720x1280 and stops, so the
            // sample size is 6. An image too large in only one dimension gets 2.
            int count = 2;
            while (imageWidth / count >= screenWidth && imageHeight / count >= screenHeight) {
                count += 2;
            }
            options.inSampleSize = count;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static ArrayList<String> getImagePaths(Activity activity) {
        ArrayList<String> listOfAllImages = new ArrayList<>();
        String absolutePathOfImage = null;
        // A null selection and sort order return every external image row in the provider's
        // default order.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "bucket_display_name"}, null, null, null);
        int column_index_data = cursor.getColumnIndexOrThrow("_data");
        // The returned index is unused; the call only makes the method throw when the column is
        // absent.
        cursor.getColumnIndexOrThrow("bucket_display_name");
        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);
            listOfAllImages.add(absolutePathOfImage);
        }
        cursor.close();
        return listOfAllImages;
    }

    /**
     * The root of each storage volume that holds app files, primary storage first.
     */
    public static List<String> getStorageDirectories(Context context) {
        List<String> directories = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            // An entry is null when its volume is unavailable, so it is skipped.
            if (dir != null) {
                String path = dir.getAbsolutePath();
                int end = path.indexOf("/Android/data/");
                // For example, /storage/emulated/0/Android/data/pkg/files becomes
                // /storage/emulated/0; a path without that segment is kept whole.
                directories.add(end > 0 ? path.substring(0, end) : path);
            }
        }
        return directories;
    }
}
