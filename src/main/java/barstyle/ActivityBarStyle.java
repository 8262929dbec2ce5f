/*
 * Supplies the activity-level status and navigation bar resource names, and also serves as a Glide
 * bitmap pool that keeps nothing: each request allocates a new bitmap and each returned one is
 * recycled at once. As a cache key updater it leaves the digest untouched, so the option's value
 * never changes a cache key.
 */
package barstyle;

import android.graphics.Bitmap;

import java.security.MessageDigest;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class ActivityBarStyle implements BarStyle, BitmapPool, Option.CacheKeyUpdater<Object> {

    public static ActivityBarStyle instance;

    @Override
    public String statusBarResource() {
        return "com.zackratos.ultimatebarx.ultimatebarx_activity_status_bar";
    }

    @Override
    public String navigationBarResource() {
        return "com.zackratos.ultimatebarx.ultimatebarx_activity_navigation_bar";
    }

    @Override
    public long getMaxSize() {
        // Zero capacity matches put, which recycles instead of storing.
        return 0;
    }

    @Override
    public void setSizeMultiplier(float sizeMultiplier) {}

    // Bitmaps are not pooled; returned ones are recycled right away.
    @Override
    public void put(Bitmap bitmap) {
        // Callers must not draw or read the bitmap after handing it here, because recycle frees
        // its pixels.
        bitmap.recycle();
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    // Adds nothing to the cache key.
    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest digest) {}

    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        // Same as get: with no pool there is no used bitmap to hand back.
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void trimMemory(int level) {}

    @Override
    public void clearMemory() {}
}
