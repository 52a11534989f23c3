/*
 * Swipe-to-reveal row: the first child is the content and the second is an action view, whose
 * measured width sets how far the content can slide left. A ViewDragHelper gets touch events from
 * onInterceptTouchEvent and onTouchEvent and drags either child, moving the other by the same dx.
 * On release it settles the content either open (left = -dragDistance) or closed (left = 0).
 * computeScroll then advances that slide frame by frame.
 */
package com.rentavia.vwo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeLayout extends LinearLayout {
	
	private ViewDragHelper viewDragHelper;
	
	private View contentView;
    private View actionView;
    /**
     * Set from the action view's width in every measure pass, so the clamp bounds and the release
     * threshold follow width changes.
     */
    private int dragDistance;//拖拽的距离  
    private int draggedX;//拖拽时控件的x坐标  

    /**
     * Compared against ViewDragHelper release velocities, which are in pixels per second; a faster
     * fling decides open or closed without looking at the position.
     */
    private final double AUTO_OPEN_SPEED_LIMIT = 800.0;
    
    float startX = 0;  
    float offsetX = 0;  
    
    public SwipeLayout(Context context) {
        this(context, null);
    }
    
    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }
    
    @SuppressLint("NewApi")
    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        // The helper treats this layout as the parent whose children it drags; every drag decision
        // goes through DragHelperCallback.
        viewDragHelper = ViewDragHelper.create(this, new DragHelperCallback());
    }

    @Override
    protected void onFinishInflate() {
        // Needs at least two children after inflation; the child order fixes which view is content
        // and which is the action.
        contentView = getChildAt(0);  
        actionView = getChildAt(1);  

        // Kept invisible until the first position change, so it stays hidden while the row is
        // closed.
        actionView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        dragDistance = actionView.getMeasuredWidth();//拖出去的距离，其实就是按钮的宽度  
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// Lets the helper take the gesture away from the children once it sees a drag past touch
    	// slop.
    	return viewDragHelper.shouldInterceptTouchEvent(ev) ? true : super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Every event has to reach the helper, including UP, or a drag would never be released and
    	// settled.
    	viewDragHelper.processTouchEvent(event);
    	
    	float startx = 0, endx = 0;

   	 
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {              
    		startx = event.getX();
    	} else if (event.getAction() == MotionEvent.ACTION_UP) {              
    		endx = event.getX();   
    	}
    	 
    	float offx = endx - startx;
    	if (Math.abs(offx) > 560) {
    		return true;   
    	}
    	 
        // Returning true claims the gesture, so the following MOVE and UP events keep coming to
        // this view and its helper.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each call moves the settling view one step; the loop repeats on each animation frame
        // until the helper reports the slide is finished.
        if (viewDragHelper.continueSettling(true)) {  
            ViewCompat.postInvalidateOnAnimation(this);  
        }  
    }

    //ViewDragHelper的回调函数  
    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // Either child can start a drag, because each one drags the other along in
            // onViewPositionChanged.
            return view == contentView||view == actionView;//只捕获 contentView 和 actionView
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // This records the content view's left edge. onViewReleased compares it
            // against the open and closed positions.
            draggedX = changedView == contentView ? left : contentView.getLeft() + dx;
            // Keeps the two children the same distance apart, so the action view is revealed
            // exactly as far as the content moves.
            if (changedView == contentView) actionView.offsetLeftAndRight(dx);//如果 contentView 动了，就带着 actionView 一起动  
            else contentView.offsetLeftAndRight(dx);//如果 actionView 动了，就带着 contentView 一起动  
            
            //拖动开始后显示 actionView
            if (actionView.getVisibility() == View.INVISIBLE) {
                actionView.setVisibility(View.VISIBLE);
            }

            //请求重绘
            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Content left stays within [-paddingLeft - dragDistance, 0]; with padding 0 and a 200
            // px action view, a request for -350 becomes -200 and +30 becomes 0.
            if (child == contentView) {  
                final int leftBound = getPaddingLeft();  
                final int minLeftBound = -leftBound - dragDistance;  
                final int newLeft = Math.min(Math.max(minLeftBound, left), 0);  

                return newLeft;  
            } else {  
                // The action view's left stays between paddingLeft + contentWidth - dragDistance
                // and paddingLeft + contentWidth + paddingRight; with content 1080 px, action 200
                // px and no padding that is [880, 1080].
                final int minLeftBound = getPaddingLeft() + contentView.getMeasuredWidth() - dragDistance;  
                final int maxLeftBound = getPaddingLeft() + contentView.getMeasuredWidth() + getPaddingRight();  
                final int newLeft = Math.min(Math.max(left, minLeftBound), maxLeftBound);  
                return newLeft;  
            }  
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat the children as horizontally draggable even
            // when they consume touches themselves.
            return dragDistance;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);  

            boolean settleToOpen = false;  
            // Velocity is checked before position, so a fast rightward fling closes the row even
            // when it is more than half open.
            if (xvel > AUTO_OPEN_SPEED_LIMIT) {//如果向右高速移动  
                settleToOpen = false;  
            } else if (xvel < -AUTO_OPEN_SPEED_LIMIT) {//如果向左高速移动  
                settleToOpen = true;  
            } else if (draggedX <= -dragDistance / 2) {//如果缓慢移动且超过了一半，执行打开操作  
                settleToOpen = true;  
            } else if (draggedX > -dragDistance / 2) {//如果缓慢移动且没有超过一半，执行关闭操作  
                settleToOpen = false;  
            }  

            final int settleDestX = settleToOpen ? -dragDistance : 0;  

            // Only the content is slid; during settling each step goes through
            // onViewPositionChanged, which moves the action view with it.
            viewDragHelper.smoothSlideViewTo(contentView, settleDestX, 0);  

            //在下一动画帧请求重绘，会引起 computeScroll  
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);  
        }
    }
}
