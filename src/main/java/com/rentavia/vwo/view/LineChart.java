package com.rentavia.vwo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.rentavia.vwo.R;

import java.util.List;

/**
 * Line chart of one day's steps: one value per half hour (48 values), drawn over four grid lines
 * with hour labels every 6 hours and scaled to the largest value.
 */
public class LineChart extends View {

	private final List<Integer> values;
	private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final float density;

	public LineChart(Context context, List<Integer> values) {
		super(context);
		this.values = values;
		density = getResources().getDisplayMetrics().density;
		gridPaint.setColor(0x3825CB83);
		gridPaint.setStrokeWidth(density);
		linePaint.setColor(getResources().getColor(R.color.color1));
		linePaint.setStrokeWidth(2 * density);
		linePaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(getResources().getColor(R.color.color6));
		textPaint.setTextSize(11 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (160 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float pad = 12 * density;
		float left = pad, right = getWidth() - pad, top = pad;
		float bottom = getHeight() - pad - textPaint.getTextSize();
		for (int i = 0; i <= 4; i++) {
			float y = top + (bottom - top) * i / 4;
			canvas.drawLine(left, y, right, y, gridPaint);
		}
		int n = values == null ? 0 : values.size();
		// hour labels 0, 6, 12, 18, 24 under the x axis
		for (int h = 0; h <= 24; h += 6) {
			canvas.drawText(String.valueOf(h), left + (right - left) * h / 24, getHeight() - pad / 2, textPaint);
		}
		if (n == 0) {
			return;
		}
		int max = 1;
		for (Integer v : values) {
			max = Math.max(max, v);
		}
		float step = n > 1 ? (right - left) / (n - 1) : 0;
		path.reset();
		for (int i = 0; i < n; i++) {
			float x = left + step * i;
			float y = bottom - (bottom - top) * values.get(i) / max;
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		canvas.drawPath(path, linePaint);
	}
}
