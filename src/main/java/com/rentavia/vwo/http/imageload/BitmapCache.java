/*
 * Keeps Volley's decoded images in memory, keyed by URL, and drops the least recently used ones
 * once their total byte size passes the limit.
 */
package com.rentavia.vwo.http.imageload;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/*
 * Volley ImageLoader 使用的内存图片缓存
 */

public  class BitmapCache implements ImageLoader.ImageCache{
	/**
	 * In bytes to match sizeOf: 10*1024*1024 = 10485760. It must stay above cache, because field
	 * initializers run in order.
	 */
	int maxSize = 10*1024*1024;; //10M的图片缓存
	
	private LruCache<String,Bitmap> cache = new LruCache<String,Bitmap>(maxSize) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// 按图片占用的字节数计算缓存大小
			return value.getRowBytes() * value.getHeight();
		}
	};
	
	@Override
	public Bitmap getBitmap(String url) {
		
		// Returns null on a miss, which makes Volley fetch the image.
		return cache.get(url);
	}
	
	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
		
	}

}
