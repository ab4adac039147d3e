/*
 * A process-wide bitmap cache keyed by string. getInstance lazily builds a single LruCache whose
 * budget is an eighth of the VM's maximum heap. putBitmap and getBitmap pass straight through to
 * it, and the least recently used bitmaps are evicted once their byte total exceeds that budget.
 */
package com.app.rrzclient.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache {
    
    private static BitmapCache instance = null;
    private LruCache<String, Bitmap> cache = null;

    private BitmapCache() {
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return bitmapSize(key, value);
            }
            protected int bitmapSize(String key, Bitmap value) {
                // Reports size in bytes, the same unit as the capacity. For example, a 100×100
                // ARGB_8888 bitmap has 400 row bytes × 100 rows = 40,000 bytes.
                return value.getRowBytes() * value.getHeight();
            };
        };
    }
    
    /**
     * Synchronized so that two threads cannot both see null and build two separate caches.
     */
    public synchronized static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }
    
    public Bitmap putBitmap(String key, Bitmap value) {
        return cache.put(key, value);
    }
    
    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }
}
