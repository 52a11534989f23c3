package com.rentavia.vwo.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.DetailStepforDay;
import com.rentavia.vwo.sqlite.dao.BabayStepsdetailDBDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's step ring for the step device ("step_deviceid"): a track, the part of the daily target
 * reached, the step count and the target. Steps come from the day details StepService.getDaySteps
 * stores; sizes are multiples of home_pading_top like WeekArc and HealthDayArc.
 */
public class MyStepView extends View {

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rectf = new RectF();
	private final float tb;
	private final int steps;
	private final int target;

	public MyStepView(Context context) {
		super(context);
		SharedPreferences sp = context.getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		target = Math.max(1, sp.getInt("w8_sports_target", 5000));
		String deviceId = sp.getString("step_deviceid", "");
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
		DetailStepforDay step = BabayStepsdetailDBDao.getInstants(context).getDayDetailSteps(today + " 00:00:00",
				TextUtils.isEmpty(deviceId) ? -1 : Integer.parseInt(deviceId));
		steps = step == null ? 0 : step.steps;

		tb = getResources().getDimension(R.dimen.home_pading_top);
		trackPaint.setColor(0x3825CB83);
		trackPaint.setStrokeWidth(tb * 0.7f);
		trackPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setColor(getResources().getColor(R.color.color1));
		arcPaint.setStrokeWidth(tb * 0.7f);
		arcPaint.setStyle(Paint.Style.STROKE);
		numberPaint.setColor(getResources().getColor(R.color.color2));
		numberPaint.setTextSize(tb * 4f);
		numberPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setColor(getResources().getColor(R.color.color6));
		labelPaint.setTextSize(tb * 1.3f);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		rectf.set(tb * 0.5f, tb * 0.5f, tb * 18.5f, tb * 18.5f);
		setLayoutParams(new ViewGroup.LayoutParams((int) (tb * 19.5f), (int) (tb * 19.5f)));
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		// starts at twelve o'clock; a full ring once the target is reached
		c.drawArc(rectf, -90, 360f, false, trackPaint);
		c.drawArc(rectf, -90, 360f * Math.min(steps, target) / target, false, arcPaint);
		c.drawText(getResources().getString(R.string.walk_steps), tb * 9.5f, tb * 7, labelPaint);
		c.drawText(String.valueOf(steps), tb * 9.5f, tb * 11, numberPaint);
		c.drawText(getResources().getString(R.string.run_target) + ": " + target, tb * 9.5f, tb * 13, labelPaint);
	}
}
