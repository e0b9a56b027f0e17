/*
 * Displays remote images with Universal Image Loader, using one placeholder for general images and
 * another for avatars.
 */
package net.alderen.crab.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.alderen.crab.R;

public class ImageUtil {
    /**
     * Built once; each option set uses the same drawable while loading, for an empty URL and on
     * failure, and caches in memory and on disk.
     */
    private static final DisplayImageOptions IMAGE = options(R.drawable.no_pic);
    private static final DisplayImageOptions AVATAR = options(R.drawable.icon);

    private static DisplayImageOptions options(int resId) {
        return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
                .showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static void displayMyImage(String url, ImageView imageView) {
        // ImageLoader must already be initialised, which MyApplication.onCreate does.
        ImageLoader.getInstance().displayImage(url, imageView, IMAGE);
    }

    public static void displayMyAvatar(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, AVATAR);
    }
}
