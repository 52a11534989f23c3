/*
 * A ListView that measures itself at the full height of all its rows, so it can sit inside a
 * ScrollView.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MyListViewScrollViewBug extends ListView {

	public MyListViewScrollViewBug(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyListViewScrollViewBug(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListViewScrollViewBug(Context context) {
		super(context);
	}

	/*
	 * ScrollView中嵌套ListView时，用AT_MOST和极大高度测量，使ListView展开显示全部行
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its size in the low 30 bits, so shifting MAX_VALUE right by two
		// gives the largest size that fits without corrupting the mode bits.
		int mExpandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}

}
