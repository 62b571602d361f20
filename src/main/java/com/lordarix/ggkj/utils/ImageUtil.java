package com.lordarix.ggkj.utils;

import android.content.Context;

import com.dorrevik.libcore.bitmap.ImageCache;
import com.dorrevik.libcore.bitmap.ImageFetcher;

public class ImageUtil {

	private static ImageFetcher sImageFetcher;
	
	/**
     * 取得ImageFetcher对象
     *
     * @param context 如果是Fragment应该传递
     *                {@link android.support.v4.app.FragmentActivity},
     *                {@link android.app.Fragment},
     *                或者其他获取的Activity,而不是传递ApplicationContext
     * @return 返回图片异步加载的实例对象
     */
    public static synchronized ImageFetcher getImageFetcher(Context context) {
        // The parameters are built on every call but used only when the fetcher is first created.
        // After that, the first instance and its context are shared and later arguments are
        // ignored.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, ".images");
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory

        if (sImageFetcher == null) {
            sImageFetcher = new ImageFetcher(context, cacheParams);
        }

        return sImageFetcher;
    }
}
