package images;

import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;

/** Ball pictures with their number drawn on, keyed by the number as a decimal string. */
public final class BitmapCache {
    public final HashMap<String, BitmapDrawable> cache;

    public BitmapCache(int initialCapacity) {
        cache = new HashMap<>(initialCapacity);
    }
}
