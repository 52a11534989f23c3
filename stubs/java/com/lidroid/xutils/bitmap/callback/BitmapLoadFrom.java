// Stand-in for xUtils' BitmapLoadFrom: where a loaded image came from. The replacement BitmapUtils
// keeps images in memory only, so it reports MEMORY_CACHE or URI.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
