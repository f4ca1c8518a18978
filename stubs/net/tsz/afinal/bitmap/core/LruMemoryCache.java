package net.tsz.afinal.bitmap.core;

import android.util.LruCache;

/**
 * Stand-in for the afinal library's memory cache, which is not served here. It hands everything,
 * evictAll() included, on to android.util.LruCache.
 */
public class LruMemoryCache<K, V> extends LruCache<K, V> {

	public LruMemoryCache(int maxSize) {
		super(maxSize);
	}
}
