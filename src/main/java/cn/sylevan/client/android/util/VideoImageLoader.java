/*
 * Shows images in views through the shared Universal Image Loader instance, configuring that
 * instance on the first call that finds it uninitialized. The configuration keeps images in memory
 * with weak references and on disk, decodes them as RGB_565, scales them exactly to the view, and
 * shows the default video drawable while an image loads.
 */
package cn.sylevan.client.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.imotion.imove_control_android.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class VideoImageLoader {
    private static VideoImageLoader instance = null;
    private VideoImageLoader() {}

    public static VideoImageLoader getInstance() {
        if (instance == null) instance = new VideoImageLoader();
        return instance;
    }

    public void displayImage(Context context, String url, ImageView imageView) {
        // If the loader was already initialized elsewhere, that configuration stays in force and
        // these options are never applied.
        if (!ImageLoader.getInstance().isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_default_video)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                    .build();
            // Two threads load images at a time, and the disk cache is capped at 15 * 1024 * 1024
            // = 15,728,640 bytes.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(2)
                    .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
                    .diskCacheSize(15 * 1024 * 1024)
                    .defaultDisplayImageOptions(options)
                    .build();
            ImageLoader.getInstance().init(config);
        }
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
