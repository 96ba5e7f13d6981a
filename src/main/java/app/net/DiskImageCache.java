/*
 * Image cache for Volley's ImageLoader that stores decoded bitmaps as PNG bytes in a Volley disk
 * Cache, keyed by URL. Reads decode those bytes again on each lookup.
 */
package app.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;

import java.io.ByteArrayOutputStream;

/**
 * 图片缓存：把解码后的图片以PNG存进volley的磁盘缓存
 */
class DiskImageCache implements ImageLoader.ImageCache {
    private final Cache cache;

    DiskImageCache(Cache cache) {
        this.cache = cache;
    }

    @Override
    public Bitmap getBitmap(String url) {
        Cache.Entry entry = cache.get(url);
        // A missing entry or an entry without bytes counts as a miss, so ImageLoader will go to
        // the network.
        if (entry == null || entry.data == null) {
            return null;
        }
        // Decodes the whole byte array on every hit; BitmapFactory returns null if the stored
        // bytes cannot be decoded.
        return BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the stored bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        Cache.Entry entry = new Cache.Entry();
        entry.data = out.toByteArray();
        entry.serverDate = System.currentTimeMillis();
        // 不过期，清除缓存时才删除
        entry.ttl = Long.MAX_VALUE;
        entry.softTtl = Long.MAX_VALUE;
        cache.put(url, entry);
    }
}
