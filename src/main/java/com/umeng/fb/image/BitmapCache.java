/*
 * LRU cache of bitmaps whose capacity is counted in bytes, each entry costing its row bytes times
 * its height.
 */
package com.umeng.fb.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapCache extends LruCache {

	final ImageLoader loader;
	BitmapCache(ImageLoader loader, int cacheSize) {
		super(cacheSize);
		this.loader = loader;
	}

	// size of an entry in bytes
	@Override
	protected final int sizeOf(Object key, Object value) {
		Bitmap b = (Bitmap) value;
		int byteCount = b.getRowBytes() * b.getHeight();

		return byteCount;
	}

}
