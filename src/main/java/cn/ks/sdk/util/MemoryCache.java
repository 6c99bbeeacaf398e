/*
 * Keeps one process-wide LRU cache of bitmaps keyed by URL, limited by total bitmap bytes, with
 * the limit scaled by screen density. All reads and writes of the LruCache lock on it, and a
 * recycled bitmap found in the cache is reported as a miss. Listeners are kept in a copy-on-write
 * list, so they can be added or removed while another thread goes over the list.
 */
package cn.ks.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.concurrent.CopyOnWriteArrayList;

public class MemoryCache {
    private LruCache<String, Bitmap> mCache;
    private CopyOnWriteArrayList<RecyclerListener> mListener = new CopyOnWriteArrayList<RecyclerListener>();
    private int mMaxSize;

    private static MemoryCache instance;

    /**
     * The first caller's Context sets the density used for the size limit, and later Contexts are
     * ignored.
     */
    public static synchronized MemoryCache getInstance(Context ctx) {
        if (instance == null)
            instance = new MemoryCache(ctx);
        return instance;
    }

    private MemoryCache(Context ctx) {
        long maxMem = Runtime.getRuntime().maxMemory();
        Logger.d("max memory -> " + maxMem);
        mMaxSize = 8 * 1024 * 1024;  // 默认8M
        // The base is 8 MiB times densityDpi/160, with a floor of 1.0; for example, 480 dpi gives
        // 3.0 and a limit of 25165824 bytes.
        float density = ctx.getResources().getDisplayMetrics().densityDpi / 160f;
        density = Math.max(density, 1.0f);
        mMaxSize *= density;
        Logger.d("缓存大小---" + mMaxSize);
        mCache = new LruCache<String, Bitmap>(mMaxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are in bytes, so the limit is a byte budget; for example, a 100x100
                // ARGB_8888 bitmap has 400 row bytes and counts as 40000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public Bitmap getBitmapFromCache(String url) {
        Bitmap bm = null;
        if (url == null)
            return bm;
        synchronized (mCache) {
            bm = mCache.get(url);
            // A recycled entry returns null but stays in the cache until it is evicted or removed.
            if (bm != null && bm.isRecycled())
                bm = null;
        }
        return bm;
    }

    public void addBitmaoToCache(String url, Bitmap bm) {
        if (bm == null)
            return;
        // An existing live entry for this URL is kept, and the new bitmap is not stored.
        if (getBitmapFromCache(url) == null) {
            synchronized (mCache) {
                mCache.put(url, bm);
            }
            Logger.d("bitmap cache size -> " + mCache.size());
        }
    }

    public void registerListener(RecyclerListener l) {
        mListener.add(l);
    }

    public void deregisterListener(RecyclerListener l) {
        mListener.remove(l);
    }

    public void removeBitmapFromCache(String key) {
        if (key == null)
            return;
        Bitmap bm = getBitmapFromCache(key);
        if (bm != null) {
            synchronized (mCache) {
                mCache.remove(key);
                // The bitmap is recycled after it is removed, so any reference obtained earlier
                // must not be drawn again.
                bm.recycle();
            }
        }
    }

    public interface RecyclerListener {
        // 当需要释放缓存时调用
        public void notifyStartRecycler();
    }

}
