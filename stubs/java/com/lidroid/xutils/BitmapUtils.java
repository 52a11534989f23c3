// Replacement for xUtils' BitmapUtils (xUtils is not served): loads images from URLs into views
// through Volley's ImageLoader (com.android.volley.toolbox), with one in-memory LRU cache shared by
// every BitmapUtils in the process (so clearCache on one instance affects all). Nothing is kept on
// disk. display(view, url) shows the configured loading image, then the loaded bitmap or the
// configured failure image (ImageView: image; other views: background). With a BitmapLoadCallBack,
// the view is left to the callback, which gets onLoadCompleted or onLoadFailed instead.
// A new display on the same view cancels the view's earlier load. Call display on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

    private static LruCache<String, Bitmap> memoryCache;
    private static ImageLoader imageLoader;
    /** The load in progress for each view, so a newer display on the view can cancel it. */
    private static final Map<View, ImageLoader.ImageContainer> loads =
            new WeakHashMap<View, ImageLoader.ImageContainer>();

    private final Context context;
    private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        init(this.context);
    }

    private static synchronized void init(Context context) {
        if (imageLoader != null) {
            return;
        }
        // An eighth of the heap, counted in bytes.
        int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
        imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String key) {
                return memoryCache.get(key);
            }

            @Override
            public void putBitmap(String key, Bitmap bitmap) {
                memoryCache.put(key, bitmap);
            }
        });
        // Like xUtils, each image is shown as soon as it arrives (Volley would batch them for 100 ms).
        imageLoader.setBatchedResponseDelay(0);
    }

    public BitmapUtils configDefaultLoadingImage(Bitmap bitmap) {
        defaultDisplayConfig.setLoadingDrawable(new BitmapDrawable(context.getResources(), bitmap));
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(Bitmap bitmap) {
        defaultDisplayConfig.setLoadFailedDrawable(new BitmapDrawable(context.getResources(), bitmap));
        return this;
    }

    /** Drops the cached image of this URL (every size Volley cached it at). */
    public void clearCache(String uri) {
        if (uri == null) {
            return;
        }
        for (String key : new ArrayList<String>(memoryCache.snapshot().keySet())) {
            // Volley's keys are a size prefix followed by the URL.
            if (key.endsWith(uri)) {
                memoryCache.remove(key);
            }
        }
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri,
            final BitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = defaultDisplayConfig;
        ImageLoader.ImageContainer previous = loads.remove(container);
        if (previous != null) {
            previous.cancelRequest();
        }
        if (TextUtils.isEmpty(uri)) {
            fail(container, uri, callBack, config);
            return;
        }
        ImageLoader.ImageContainer load = imageLoader.get(uri, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap == null) {
                    // Volley's first, immediate call for an image not in memory yet.
                    if (callBack == null) {
                        setDrawable(container, config.getLoadingDrawable());
                    }
                    return;
                }
                if (loads.get(container) == response) {
                    loads.remove(container);
                }
                if (callBack != null) {
                    callBack.onLoadCompleted(container, uri, bitmap, config,
                            isImmediate ? BitmapLoadFrom.MEMORY_CACHE : BitmapLoadFrom.URI);
                } else if (container instanceof ImageView) {
                    ((ImageView) container).setImageBitmap(bitmap);
                } else {
                    container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loads.remove(container);
                fail(container, uri, callBack, config);
            }
        }, 0, 0);
        if (load.getBitmap() == null) {
            loads.put(container, load);
        }
    }

    private static <T extends View> void fail(T container, String uri, BitmapLoadCallBack<T> callBack,
            BitmapDisplayConfig config) {
        if (callBack != null) {
            callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
        } else {
            setDrawable(container, config.getLoadFailedDrawable());
        }
    }

    private static void setDrawable(View container, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackground(drawable);
        }
    }
}
