package com.rentavia.vwo.view.careIndicatorView;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow Gallery: children away from the centre are scaled down, faded, desaturated and
 * turned about the vertical axis. The effect grows with a child's distance from the centre and is
 * full at the action distance (Integer.MAX_VALUE = one child width).
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

	/** Set by Gallery's constructor through setUnselectedAlpha, so it has no initializer. */
	private float unselectedAlpha;
	private float unselectedSaturation = 0f;
	private float unselectedScale = 0.75f;
	private int maxRotation = 75;
	private float scaleDownGravity = 0.5f;
	private int actionDistance = ACTION_DISTANCE_AUTO;

	/** Set by Gallery's constructor through setSpacing, so it has no initializer. */
	private int spacing;

	private final Camera camera = new Camera();
	private final ColorMatrix colorMatrix = new ColorMatrix();
	private final Paint saturationPaint = new Paint();

	public FancyCoverFlow(Context context) {
		super(context);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
	}

	@Override
	public void setSpacing(int spacing) {
		super.setSpacing(spacing);
		this.spacing = spacing;
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
		invalidate();
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
		invalidate();
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
		invalidate();
	}

	/** Vertical pivot of the scaling: 0 = top, 0.5 = centre, 1 = bottom. */
	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
		invalidate();
	}

	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
		invalidate();
	}

	/** -1..1: signed distance of the child's centre from the gallery's centre, capped at 1. */
	private float getEffect(View child) {
		float center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float childCenter = child.getLeft() + child.getWidth() / 2f;
		float distance = actionDistance == ACTION_DISTANCE_AUTO ? child.getWidth() + spacing : actionDistance;
		if (distance <= 0) {
			return 0;
		}
		return Math.max(-1f, Math.min(1f, (childCenter - center) / distance));
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		float effect = getEffect(child);
		float amount = Math.abs(effect);
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1f - amount * (1f - unselectedAlpha));

		Matrix matrix = t.getMatrix();
		int width = child.getWidth();
		int height = child.getHeight();
		if (maxRotation != 0 && amount > 0) {
			camera.save();
			camera.rotateY(-effect * maxRotation);
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-width / 2f, -height / 2f);
			matrix.postTranslate(width / 2f, height / 2f);
		}
		float scale = 1f - amount * (1f - unselectedScale);
		matrix.postScale(scale, scale, width / 2f, height * scaleDownGravity);
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		float amount = Math.abs(getEffect(child));
		float saturation = 1f - amount * (1f - unselectedSaturation);
		if (saturation >= 1f) {
			return super.drawChild(canvas, child, drawingTime);
		}
		colorMatrix.setSaturation(saturation);
		saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		int count = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), saturationPaint);
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(count);
		return result;
	}
}
