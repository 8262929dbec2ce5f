package barstyle;

import android.graphics.Bitmap;

import java.security.MessageDigest;

import load.KeyDigestUpdater;

/**
 * One stateless object acts as the activity bar style, bitmap source and cache-key updater.
 */
public class ActivityBarStyle implements BarStyle, com.bumptech.glide.load.engine.bitmap_recycle.e, KeyDigestUpdater {

    public static ActivityBarStyle instance;

    @Override
    public String statusBarResource() {
        return "com.zackratos.ultimatebarx.ultimatebarx_activity_status_bar";
    }

    @Override
    public String navigationBarResource() {
        return "com.zackratos.ultimatebarx.ultimatebarx_activity_navigation_bar";
    }

    // Bitmaps are not pooled; returned ones are recycled right away.
    @Override
    public void a(Bitmap bitmap) {
        bitmap.recycle();
    }

    /**
     * Always allocates a new bitmap; nothing is reused between calls.
     */
    @Override
    public Bitmap b(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    // Adds nothing to the cache key.
    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest digest) {}

    @Override
    public Bitmap d(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    /**
     * Both callbacks do nothing, since no bitmaps are kept.
     */
    @Override
    public void f(int level) {}

    @Override
    public void g() {}
}
