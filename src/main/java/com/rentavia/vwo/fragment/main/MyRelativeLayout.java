package com.rentavia.vwo.fragment.main;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 重写android布局控件，实现滑动屏幕即获取触摸的坐标值
 */
public class MyRelativeLayout extends RelativeLayout {

	/**
	 * Records the touch position before passing the event on, so getPoint reflects the latest
	 * event even when a child consumes it. Coordinates are relative to this layout and truncated
	 * to int.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean bDispatch = false;
		try {
			float x = ev.getX();
			float y = ev.getY();
			point.x = (int) x;
			point.y = (int) y;
			bDispatch = super.dispatchTouchEvent(ev);
		}
		catch (Exception e) {
			// The map inside may throw while handling a gesture. That gesture is dropped, but the
			// failure is logged instead of crashing the app.
			e.printStackTrace();
		}

		return bDispatch;
	}

	public MyRelativeLayout(Context context) {
		super(context);
		point = new Point();
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		point = new Point();
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		point = new Point();
	}

	private Point point;

	/**
	 * 获取触摸屏幕的坐标值：point
	 * 
	 * @return
	 */
	public Point getPoint() {
		// Always returns the same Point instance, whose fields change with every later touch.
		return point;
	}
}
