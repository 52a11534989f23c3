/*
 * A small square marker placed against one screen edge for a device, showing the device icon over
 * a side-specific background. setData computes this view's own FrameLayout params from the
 * EdgePoint: its type picks the side and its point picks the offset along that edge. It also picks
 * the online or offline background, shows the flag image when asked, and loads the icon in grey
 * for offline devices. getLayoutParams is overridden to return those computed params, so setData
 * must run before the view is added or clicked. A click reports the EdgePoint's index to the
 * listener.
 */
package com.rentavia.vwo.fragment.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentavia.vwo.R;
import com.rentavia.vwo.service.ImageService;
import com.rentavia.vwo.util.ImageUtil;
import com.rentavia.vwo.view.RoundImageViewByXfermode;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * 地图屏幕边缘标记
 */

public class RentaviaScreenEdgeView extends FrameLayout implements View.OnClickListener {

    interface OnScreenEdgeViewClickListener {
        void onScreenEdgeViewClick(int index);
    }

    private ImageView edgeViewBG;
    private ImageView flag;
    private RoundImageViewByXfermode icon;
    private ImageService imageService;
    private Context context;
    /**
     * Taken from the icon in the inflated layout and changed in place. addRule calls add up, so
     * rules from an earlier setData call with another side stay on the icon.
     */
    private RelativeLayout.LayoutParams iconLayoutParams;
    /**
     * Rebuilt on every setData call; until the first call it is null and so is getLayoutParams.
     */
    private LayoutParams layoutParams;

    /**
     * Set by setData and read by onClick for its index.
     */
    private CalcEdgePointUtils.EdgePoint edgePoint;
    OnScreenEdgeViewClickListener onScreenEdgeViewClickListener;

    public RentaviaScreenEdgeView(Context context) {
        this(context, null);
    }

    public RentaviaScreenEdgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RentaviaScreenEdgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        setOnClickListener(this);
    }

    private void initView() {
        imageService = new ImageService(null);
        View inflate = View.inflate(context, R.layout.map_screen_edge_layout, this);
        edgeViewBG = (ImageView) inflate.findViewById(R.id.iv_marker_bg);
        flag = (ImageView) inflate.findViewById(R.id.iv_point);
        icon = (RoundImageViewByXfermode) inflate.findViewById(R.id.iv_marker_icon);
        iconLayoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
    }

    public void setData(final String online, final String deviceUserId, CalcEdgePointUtils.EdgePoint point, boolean specialCar, boolean isMsgFly) {
        this.edgePoint = point;
        int onLineBgRes = 0;
        int offLineBgRes = 0;
        // The same dimension is used for width and height, so the marker is square.
        int edgeViewWidth = (int) getResources().getDimension(R.dimen.width_28);
        int defaultMargin = (int) getResources().getDimension(R.dimen.width_02);
        layoutParams = new LayoutParams(edgeViewWidth, edgeViewWidth);

        // On the right and bottom sides the point is on the far edge, so the marker is pulled back
        // by its width; for example x=1080 and width 84 give leftMargin 996. The icon sits against
        // the side facing into the screen. Any other type leaves both margins at 0 and both
        // background ids at 0.
        switch (point.type) {
            case 1:
                // 屏幕上方
                layoutParams.leftMargin = point.point.x;
                layoutParams.topMargin = 0;
                onLineBgRes = R.drawable.y_above_mark;
                offLineBgRes = R.drawable.above_mark;
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                iconLayoutParams.setMargins(0, 0, 0, defaultMargin);
                iconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 2:
                // 屏幕左方
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = point.point.y;
                onLineBgRes = R.drawable.y_left_mark;
                offLineBgRes = R.drawable.left_mark;
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                iconLayoutParams.setMargins(0, 0, defaultMargin, 0);
                iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 3:
                // 屏幕右方
                layoutParams.leftMargin = point.point.x - edgeViewWidth;
                layoutParams.topMargin = point.point.y;
                onLineBgRes = R.drawable.y_right_mark;
                offLineBgRes = R.drawable.right_mark;
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconLayoutParams.setMargins(defaultMargin, 0, 0, 0);
                iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 4:
                // 屏幕下方
                layoutParams.leftMargin = point.point.x;
                layoutParams.topMargin = point.point.y - edgeViewWidth;
                onLineBgRes = R.drawable.y_below_mark;
                offLineBgRes = R.drawable.below_mark;
                iconLayoutParams.setMargins(0, defaultMargin, 0, 0);
                iconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
        }

        // Only the exact string "1" counts as online; null or any other value picks the offline
        // background.
        if ("1".equals(online)) {
            edgeViewBG.setImageResource(onLineBgRes);
        } else {
            edgeViewBG.setImageResource(offLineBgRes);
        }

        // This only ever makes the flag visible, so on a reused view it stays visible from an
        // earlier call.
        if (isMsgFly) {
            flag.setVisibility(VISIBLE);
        }

        // Special cars also get the small_mark background on the flag.
        if (specialCar) {
            flag.setVisibility(VISIBLE);
            flag.setBackgroundResource(R.drawable.small_mark);
        }

        // A loaded bitmap is shown as is for online devices and converted to black and white for
        // offline ones.
        imageService.setImage(icon, deviceUserId, new BitmapLoadCallBack() {
            @Override
            public void onLoadCompleted(View view, String url, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                if ("1".equals(online)) {
                    icon.setImageBitmap(bitmap);
                } else {
                    icon.setImageBitmap(ImageUtil.convertToBlackWhite(bitmap));
                }
            }

            @Override
            public void onLoadFailed(View view, String url, Drawable errorDrawable) {
                // On failure the default head drawable is shown. Each non-zero icon margin is
                // reset to width_02 while zero margins stay zero, which keeps the inner-side
                // placement chosen by the switch.
                icon.setImageResource(R.drawable.head);
                int defMargin = (int) getResources().getDimension(R.dimen.width_02);
                iconLayoutParams.leftMargin = iconLayoutParams.leftMargin == 0 ? 0 : defMargin;
                iconLayoutParams.rightMargin = iconLayoutParams.rightMargin == 0 ? 0 : defMargin;
                iconLayoutParams.topMargin = iconLayoutParams.topMargin == 0 ? 0 : defMargin;
                iconLayoutParams.bottomMargin = iconLayoutParams.bottomMargin == 0 ? 0 : defMargin;
                icon.setLayoutParams(iconLayoutParams);
            }
        });
    }

    /**
     * Returns the params built by setData rather than the ones the framework stored, so adding
     * this view without explicit params uses the computed edge position.
     */
    @Override
    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        // edgePoint is dereferenced here, so setData must have run before any click reaches this
        // view.
        if (onScreenEdgeViewClickListener != null)
            onScreenEdgeViewClickListener.onScreenEdgeViewClick(edgePoint.index);
    }

    public void setOnScreenEdgeViewClickListener(OnScreenEdgeViewClickListener onScreenEdgeViewClickListener) {
        this.onScreenEdgeViewClickListener = onScreenEdgeViewClickListener;
    }

}
