package com.rentavia.vwo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Circular avatar: the image is drawn into a layer and cut to a circle with a DST_IN
 * PorterDuffXfermode mask. Scale type defaults to centerCrop unless the layout sets one.
 */
public class RoundImageViewByXfermode extends ImageView {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mask;

	public RoundImageViewByXfermode(Context context) {
		this(context, null);
	}

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageViewByXfermode(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mask = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (getDrawable() == null || w == 0 || h == 0) {
			super.onDraw(canvas);
			return;
		}
		if (mask == null) {
			mask = createMask(w, h);
		}
		int layer = canvas.saveLayer(0, 0, w, h, null);
		super.onDraw(canvas);
		canvas.drawBitmap(mask, 0, 0, maskPaint);
		canvas.restoreToCount(layer);
	}

	private static Bitmap createMask(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		new Canvas(bitmap).drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
		return bitmap;
	}
}
