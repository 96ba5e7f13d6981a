/*
 * Wraps a Volley request queue and ImageLoader for showing and caching images. The constructor
 * creates the queue from the context and gives the loader a DiskImageCache built over the queue's
 * own disk cache; clearCache empties that disk cache. Each display and load method ends in
 * ImageLoader.get. addRequest lets other requests share the same queue, and getCacheDuration looks
 * up per-URL lifetimes from AppConfig.
 */
package app.net;

import android.content.Context;
import android.widget.ImageView;

import app.config.AppConfig;
import app.toolkit.Logs;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

/**
 * 封装volley图片操作
 */
public class ImageRequester {
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private HashMap<String, Integer> cacheDurations = AppConfig.getCacheDurations();

    public ImageRequester(Context context)
    {
        requestQueue = Volley.newRequestQueue(context);
        Cache diskCache = requestQueue.getCache();
        DiskImageCache imageCache = new DiskImageCache(diskCache);
        imageLoader = new ImageLoader(requestQueue, imageCache);
    }

    public void displayImage(ImageView iv, String url){
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv,  0, 0);
        imageLoader.get(url, listener);
    }

    public void displayImage(ImageView iv, String url, int defaultAndErrorImageId){
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv, defaultAndErrorImageId, defaultAndErrorImageId);
        imageLoader.get(url, listener);
    }

    public void loadImage(String url){
        // volley 1.0.19 没有空的监听器，只缓存不显示
        ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            }

            public void onErrorResponse(VolleyError error) {
            }
        };
        imageLoader.get(url, listener);
    }

    public void loadImage(String url, ImageLoader.ImageListener listener){
        imageLoader.get(url, listener);
    }

    /**
     * Volley keys loaded images by URL and maximum size, and get(url, listener) uses 0 by 0. This
     * check therefore matches images fetched through the methods above.
     */
    public boolean isCached(String url) {
        return imageLoader.isCached(url, 0, 0);
    }

    public void addRequest(Request<?> req) {
        requestQueue.add(req);
        Logs.verbose("LYHttpQueue->appendRequest", "" + req.getUrl());
    }

    /**
     * Returns milliseconds for URLs listed in AppConfig and 0 for any other URL.
     */
    public int getCacheDuration(String url){
        Integer cd = cacheDurations.get(url);
        return cd == null ? 0 : cd.intValue();
    }

    public void clearCache(){
        requestQueue.getCache().clear();
    }
}
