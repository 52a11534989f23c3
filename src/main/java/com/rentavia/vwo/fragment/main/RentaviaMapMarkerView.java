/*
 * Builds a device marker view and renders it into two bitmaps for a RentaviaMarker. The isOnLine,
 * isSpecial and setMsgCount setters only store state and return this for chaining; setOver applies
 * that state to the child views. setMarkerIcon loads the device image through ImageService. On
 * success it shows the image (turned black and white when offline); on success or failure it
 * renders the view twice, with and without the message count, and hands both bitmaps to the
 * marker. Set the state before setMarkerIcon, because the callback reads it when the load
 * finishes, not when the call is made.
 */
package com.rentavia.vwo.fragment.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.RentaviaUtils;
import com.rentavia.vwo.util.ImageUtil;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.view.RoundImageViewByXfermode;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class RentaviaMapMarkerView extends FrameLayout {
    private static final String TAG = "RentaviaMapMarkerView";

    /**
     * Online, special flag and message count are only stored here; they take effect in initView,
     * the load callbacks and the two bitmap getters.
     */
    private boolean isOnlie = false;
    private boolean isSpecial = false;
    private int msgCount = 0;
    private View normalMarker;
    private RoundImageViewByXfermode icon;
    private ImageView markerBg;
    private ImageService imageService;
    private TextView normalBadgeView;

    private int markerHeight;
    private int markerWidth;

    public RentaviaMapMarkerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 设置视图
        View view = View.inflate(context, R.layout.map_marker_layout, this);
        normalMarker = view.findViewById(R.id.rl_normal_marker);
        icon = (RoundImageViewByXfermode) view.findViewById(R.id.iv_marker_icon);
        markerBg = (ImageView) view.findViewById(R.id.iv_marker_bg);
        imageService = new ImageService(null);
        normalBadgeView = (TextView) view.findViewById(R.id.tv_badge);
        RentaviaUtils.initBadgeTextView(normalBadgeView, getContext());
        // Width and height both come from the width_76 dimension, so rendered marker bitmaps are
        // always square.
        float width = context.getResources().getDimension(R.dimen.width_76);
        markerHeight = (int) width;
        markerWidth = (int) width;
    }

    public RentaviaMapMarkerView(Context context) {
        this(context, null);
    }

    public RentaviaMapMarkerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public RentaviaMapMarkerView isOnLine(boolean isOnlie) {
        this.isOnlie = isOnlie;
        return this;
    }

    /**
     * Only the exact string "1" counts as online; null or anything else is offline.
     */
    public RentaviaMapMarkerView isOnLine(String isOnlie) {
        this.isOnlie = "1".equals(isOnlie);
        return this;
    }

    /**
     * Only 1 counts as online; every other value is offline.
     */
    public RentaviaMapMarkerView isOnLine(int isOnlie) {
        this.isOnlie = isOnlie == 1;
        return this;
    }

    public RentaviaMapMarkerView isSpecial(boolean isSpecial) {
        this.isSpecial = isSpecial;
        return this;
    }

    public RentaviaMapMarkerView setMsgCount(int msgCount) {
        this.msgCount = msgCount;
        return this;
    }


    public void setOver() {
        initView();
    }

    /**
     * The badge is hidden first, so a count of 0 with no special flag leaves it hidden. A special
     * flag shows "!" instead of any count.
     */
    private void initView() {
        normalMarker.setVisibility(View.VISIBLE);
        // 判断背景是在线还是离线
        if (isOnlie) {
            markerBg.setImageResource(R.drawable.big_mark);
        } else {
            markerBg.setImageResource(R.drawable.grey_big_mark);
        }
        // 判断消息数
        normalBadgeView.setVisibility(INVISIBLE);
        if (isSpecial) {
            normalBadgeView.setText("!");
            normalBadgeView.setVisibility(VISIBLE);
        } else {
            if (msgCount != 0) {
                if (msgCount > 99) {
                    normalBadgeView.setText("99+");
                } else {
                    normalBadgeView.setText(msgCount + "");
                }
                normalBadgeView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * ImageService reports back through the callback; this method returns at once and the bitmaps
     * are handed to the marker later.
     */
    public RentaviaMapMarkerView setMarkerIcon(String deviceId, final RentaviaMarker rentaviaMarker) {
        imageService.setImage(icon, deviceId, 1, new BitmapLoadCallBack() {

            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                        BitmapDisplayConfig config, BitmapLoadFrom from) {
                // isOnlie is read when the load completes, so a state change made after this call
                // still affects the icon.
                if(isOnlie) {
                    icon.setImageBitmap(bitmap);
                } else {
                    Bitmap inversion = ImageUtil.convertToBlackWhite(bitmap);
                    icon.setImageBitmap(inversion);
                }

                LogUtil.i(TAG,"RentaviaMapMarkerView.onLoadCompleted");
                // The bitmap without the count is passed as the show-state icon and the one with
                // the count as the hide-state icon. The marker's current shown state is then set
                // again so it picks up the new icons.
                rentaviaMarker.setInfoWindowShowIcon(getBitmapNoVoiceCount());
                rentaviaMarker.setInfoWindowHideIcon(getBitmapWithVoiceCount());
                rentaviaMarker.setInfoWindowShown(rentaviaMarker.isInfoWindowShown());
            }

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
                // On failure the icon view keeps whatever image it had, but the marker still gets
                // fresh bitmaps built from the current state.
                LogUtil.i(TAG,"RentaviaMapMarkerView.onLoadFailed");

                rentaviaMarker.setInfoWindowShowIcon(getBitmapNoVoiceCount());
                rentaviaMarker.setInfoWindowHideIcon(getBitmapWithVoiceCount());
                rentaviaMarker.setInfoWindowShown(rentaviaMarker.isInfoWindowShown());
            }
        });
        return this;
    }

    /**
     * Same as the two-argument overload, but after a successful load it also invalidates the map
     * so the new icons are drawn; a null mapHelper is skipped.
     */
    public RentaviaMapMarkerView setMarkerIcon(String deviceId, final RentaviaMarker rentaviaMarker, final MapHelper mapHelper) {
        imageService.setImage(icon, deviceId, 1, new BitmapLoadCallBack() {

            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                        BitmapDisplayConfig config, BitmapLoadFrom from) {
                if(isOnlie) {
                    icon.setImageBitmap(bitmap);
                } else {
                    Bitmap inversion = ImageUtil.convertToBlackWhite(bitmap);
                    icon.setImageBitmap(inversion);
                }

                LogUtil.i(TAG,"RentaviaMapMarkerView.onLoadCompleted");
                rentaviaMarker.setInfoWindowShowIcon(getBitmapNoVoiceCount());
                rentaviaMarker.setInfoWindowHideIcon(getBitmapWithVoiceCount());
                rentaviaMarker.setInfoWindowShown(rentaviaMarker.isInfoWindowShown());
                // 图标加载完成后刷新地图
                if(mapHelper != null) {
                    mapHelper.invalidate();
                }
            }

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
                LogUtil.i(TAG,"RentaviaMapMarkerView.onLoadFailed");

                rentaviaMarker.setInfoWindowShowIcon(getBitmapNoVoiceCount());
                rentaviaMarker.setInfoWindowHideIcon(getBitmapWithVoiceCount());
                rentaviaMarker.setInfoWindowShown(rentaviaMarker.isInfoWindowShown());
            }
        });
        return this;
    }

    public int getMarkerHeight() {
        return markerHeight;
    }

    public int getMarkerWidth() {
        return markerWidth;
    }

    // 转成成bitmap
    private Bitmap convertViewToBitmap() {
        // The old cache is dropped first; otherwise the second bitmap could reuse the first render
        // even though the badge changed between the calls.
        destroyDrawingCache();
        // An UNSPECIFIED spec of 0 lets the view take its content size, since it has no parent to
        // measure it. Laying it out at the origin gives it bounds so the drawing cache can be
        // built.
        int measureWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int measureHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(measureWidth, measureHeight);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        clearFocus();
        setPressed(false);
        buildDrawingCache();
        Bitmap cacheBitmap = getDrawingCache();
        Bitmap bitmap = cacheBitmap;
        // The cached render is scaled to markerWidth by markerHeight, whatever the measured size
        // was.
        Bitmap newBitmap = ImageUtil.resizeImage(bitmap, markerWidth, markerHeight);
        return newBitmap;
    }


    /**
     * 生成带有声音消息数的Marker
     */
    public Bitmap getBitmapWithVoiceCount() {
        // A special flag shows "!" whatever the count is; otherwise the badge follows the initView
        // rule (hidden at 0, "99+" above 99).
        if (isSpecial) {
            normalBadgeView.setText("!");
            normalBadgeView.setVisibility(VISIBLE);
        } else {
            if (msgCount != 0) {
                if (msgCount > 99) {
                    normalBadgeView.setText("99+");
                } else {
                    normalBadgeView.setText(msgCount + "");
                }
                normalBadgeView.setVisibility(VISIBLE);
            } else {
                normalBadgeView.setVisibility(INVISIBLE);
            }
        }
        return convertViewToBitmap();
    }

    /**
     * 生成不带有声音消息数的Marker
     */
    public Bitmap getBitmapNoVoiceCount() {
        // Only the special "!" badge survives here; any count is hidden.
        if (!isSpecial) {
            normalBadgeView.setVisibility(INVISIBLE);
        } else {
            normalBadgeView.setText("!");
            normalBadgeView.setVisibility(VISIBLE);
        }
        return convertViewToBitmap();
    }


}
