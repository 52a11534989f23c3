/*
 * Draws a square ring chart of a step score. A faint full ring is drawn first, then a colored arc
 * from the top whose sweep grows with score, scaled so that thirty days of the daily target fill
 * the circle. The score, a label, and a second label followed by history are stacked in the
 * middle. Every size is a multiple of one dimension resource, and setScore or setHistory swaps a
 * value and schedules a redraw.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.rentavia.vwo.R;
import com.rentavia.vwo.util.RentaviaCommonConstants;

/**
 * 月圆弧图
 * 
 */
public class MonthArc extends View {

	private RectF rectf;// 全局的矩形，arc在这个矩形内获取
	private Paint paint_gray;
	private Paint paint_bluish;
	private Paint paint_red;
	private Paint paint_black;

	private int score = 0;// 步数
	private int history = 0;

	private int target = RentaviaCommonConstants.SPORT_TARGET; // 每日目标
	/**
	 * Degrees per step, in float because 360.0f is a float; e.g. if the target were 10000, the
	 * full circle would be 300000 steps and a score of 150000 would sweep 180 degrees.
	 */
	private float conner = 360.0f / (target * 30);// 每一步对应的角度（30天目标）

	// 构造方法
	public MonthArc(Context context, int score, int history) {
		super(context);
		this.history = history;
		init(score);
	}

	// 初始化方法，对画笔，矩形进行设置
	private float tb;// 基础尺寸单位

	public void init(int score) {
		this.score = score;
		// 得到基础尺寸单位
		tb = getResources().getDimension(R.dimen.home_pading_top);
		// 画笔设置
		paint_gray = new Paint();
		paint_gray.setAntiAlias(true);
		// 设置画笔颜色
		paint_gray.setColor(0x3825cb83);
		// 设置画笔宽度
		paint_gray.setStrokeWidth(tb * 0.7f);
		// 设置样式为Stroke空心
		paint_gray.setStyle(Paint.Style.STROKE);

		paint_bluish = new Paint();
		paint_bluish.setAntiAlias(true);
		paint_bluish.setColor(this.getContext().getResources()
				.getColor(R.color.color1));
		// 设置文字大小
		paint_bluish.setTextSize(tb * 6f);
		// 设置画笔宽度
		paint_bluish.setStrokeWidth(tb * 0.7f);
		// 文字居中显示
		paint_bluish.setTextAlign(Paint.Align.CENTER);
		// 设置样式为Stroke空心
		paint_bluish.setStyle(Paint.Style.STROKE);

		paint_red = new Paint();
		paint_red.setAntiAlias(true);
		paint_red.setColor(this.getContext().getResources()
				.getColor(R.color.color2));
		// 设置文字大小
		paint_red.setTextSize(tb * 4f);
		// 文字居中显示
		paint_red.setTextAlign(Paint.Align.CENTER);
		// 设置样式为Stroke空心
		paint_red.setStyle(Paint.Style.STROKE);

		paint_black = new Paint();
		paint_black.setAntiAlias(true);
		paint_black.setColor(this.getContext().getResources()
				.getColor(R.color.color6));
		// 设置文字大小
		paint_black.setTextSize(tb * 1.3f);
		// 文字居中显示
		paint_black.setTextAlign(Paint.Align.CENTER);
		// 设置样式为Stroke空心
		paint_black.setStyle(Paint.Style.STROKE);

		// new出对象
		rectf = new RectF();
		// 设置矩形相对控件左上角为（0,0）开始的四个坐标
		rectf.set(tb * 0.5f, tb * 0.5f, tb * 18.5f, tb * 18.5f);

		this.setLayoutParams(new ViewGroup.LayoutParams((int) (tb * 19.5f),
				(int) (tb * 19.5f)));
	}

	// 画图方法
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 叠加背景色
		canvas.drawColor(getResources().getColor(R.color.foregroud_color),
				PorterDuff.Mode.OVERLAY);
		// 画一个曲线(包括四个参数，1：圆弧所在的矩形区域，2：起始角度，3：扫过的角度，4：true的时候画扇形，false画弧形)：
		canvas.drawArc(rectf, -90, 360, false, paint_gray);

		// 画圆弧
		canvas.drawArc(rectf, -90, score * conner, false, paint_bluish);

		// 在扇形内画文字
		canvas.drawText(score + "", tb * 9.7f, tb * 11, paint_red);

		canvas.drawText(getResources().getString(R.string.walk_steps), tb
				* 9.7f, tb * 7, paint_black);

		canvas.drawText(
				getResources().getString(R.string.highest_steps) + history,
				tb * 9.7f, tb * 13, paint_black);
	}

	/**
	 * postInvalidate may be called off the UI thread; the new value shows on the next draw.
	 */
	public void setScore(int score) {
		this.score = score;
		postInvalidate();
	}

	public void setHistory(int history) {
		this.history = history;
		postInvalidate();
	}

}
