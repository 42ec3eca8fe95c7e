/*
 * Configures Glide when the module is applied, setting its memory cache, bitmap pool, default
 * request options and disk cache. The memory cache and bitmap pool sizes come from Glide's
 * MemorySizeCalculator, set to 2 screens of memory cache and 3 of bitmap pool, where a screen is
 * the byte size of one full-screen bitmap. Default requests decode to RGB_565, which uses 2 bytes
 * per pixel and drops alpha, and they show ic_place_holder both while loading and on error. The
 * disk cache is 100 × 1024 × 1024 = 104,857,600 bytes, and no components are registered.
 */
package online.ho.Base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;

import online.ho.R;

public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        //设置缓存模式
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(2)
                .setBitmapPoolScreens(3)
                .build();
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defalutBitmapPoolSize = calculator.getBitmapPoolSize();
        //设置内存缓存
        builder.setMemoryCache(new LruResourceCache((int) (1.2 * defalutBitmapPoolSize)));
        // The memory cache above and this pool each get 1.2 × the calculated pool size, truncated
        // to int; e.g. a pool size of 8,000,000 bytes gives 9,600,000 bytes to each.
        builder.setBitmapPool(new LruBitmapPool((int) (1.2 * defalutBitmapPoolSize)));

        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder);
        builder.setDefaultRequestOptions(requestOptions);
        //设置磁盘缓存
        int diskCacheSize = 100 * 1024 * 1024;
        // Each setDiskCache call replaces the previous one, so only the last takes effect:
        // DIR_IMG_CACHE, limited to diskCacheSize bytes.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, diskCacheSize));
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, diskCacheSize));
        // DIR_IMG_CACHE is on external storage, and AppConfig.initFilesDir creates it only when
        // write permission is granted.
        builder.setDiskCache(new DiskLruCacheFactory(AppConfig.DIR_IMG_CACHE, diskCacheSize));

    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }
}
