/*
 * Circular step-progress ring for the health home screen. It draws a faint full circle, an arc
 * whose sweep is the step count times degrees-per-step, the count itself and two captions, one
 * ending with the best count. All sizes come from one dimension, tb: the view is 19.5 tb square
 * and the ring sits in a box from 0.5 to 18.5 tb. A background Runnable, first started on the
 * first pre-draw, moves a counter toward score one unit per millisecond and posts redraws. isRun
 * tells the setters whether the Runnable must be run again.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.rentavia.vwo.R;
import com.rentavia.vwo.util.RentaviaCommonConstants;

/**
 *  健康首页进度条
 */

public class HealthDayArc extends View {

    private Paint paint_gray;
    private Paint paint_bluish;
    private Paint paint_red;
    private Paint paint_black;
    private RectF rectf;
    private thread thread;
    private float arc_y = 0;
    /**
     * conner is degrees per step: with a target of 10000 it is 0.036, so 2500 steps sweep 90
     * degrees. A target of 0 gives Infinity through float division rather than throwing.
     */
    private int target = RentaviaCommonConstants.SPORT_TARGET;
    private float conner = 360f / target;
    /**
     * Volatile because the worker thread writes it and the UI thread reads it. It starts true, so
     * setters called before the first pre-draw do not start a thread for a runner that does not
     * exist yet.
     */
    volatile boolean isRun = true;
    private int history;
    private volatile int score;
    private int score_text;
    /**
     * Set only by the XML constructor; onMeasure then forces the tb-based size.
     */
    private boolean isFromLayout;
    private float tb;
    public HealthDayArc(Context context,int score,int history) {
        super(context);
        this.history = history;
        this.init(score);
    }

    public HealthDayArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        isFromLayout = true;
       // score is still the field default of 0 here, so a ring created from layout starts empty.
       this.init(score);
    }


    public void init(int score) {
        this.score = score;
        // tb comes from a dimension resource, and every paint size and the ring box below scale
        // from it.
        tb = getResources().getDimension(R.dimen.home_pading_top);
        initTb(tb);

        // The runner is created on the first pre-draw, once the view is in a hierarchy. The
        // listener removes itself so this happens once, and returning false skips that single
        // frame.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                    thread = new thread();
                    getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    private void initTb(float tb){
        paint_gray = new Paint();
        paint_gray.setAntiAlias(true);
        paint_gray.setColor(0x3825CB83);
        paint_gray.setStrokeWidth(tb*0.7f);
        paint_gray.setStyle(Paint.Style.STROKE);


        paint_bluish = new Paint();
        paint_bluish.setAntiAlias(true);
        paint_bluish.setColor(getContext().getResources().getColor(R.color.color1));
        paint_bluish.setTextSize(tb*6f);
        paint_bluish.setStrokeWidth(tb*0.7f);
        paint_bluish.setTextAlign(Paint.Align.CENTER);
        paint_bluish.setStyle(Paint.Style.STROKE);

        paint_red = new Paint();
        paint_red.setAntiAlias(true);
        paint_red.setColor(getContext().getResources().getColor(R.color.color2));
        paint_red.setTextSize(tb*4f);
        paint_red.setTextAlign(Paint.Align.CENTER);
        paint_red.setStyle(Paint.Style.STROKE);

        paint_black = new Paint();
        paint_black.setAntiAlias(true);
        paint_black.setColor(getContext().getResources().getColor(R.color.color6));
        paint_black.setTextSize(tb*1.3f);
        paint_black.setTextAlign(Paint.Align.CENTER);
        paint_black.setStyle(Paint.Style.STROKE);


        rectf = new RectF();
        // Box inset 0.5 tb with an 18 tb diameter. Half of the 0.7 tb stroke falls outside it but
        // stays within 19.5 tb; tb = 10 gives a box from 5 to 185 in a 195 view.
        rectf.set(tb*0.5f,tb*0.5f,tb*18.5f,tb*18.5f);
        setLayoutParams(new ViewGroup.LayoutParams((int) (tb * 19.5f), (int) (tb * 19.5f)));
    }

    /**
     * Reapplies the tb-dependent sizes for a new tb and thins the ring stroke to 0.3 tb. Colors
     * keep their initTb values.
     */
    private void changeTb(){
        paint_gray.setStrokeWidth(tb*0.3f);

        paint_bluish.setStrokeWidth(tb*0.3f);
        paint_red.setTextSize(tb*4f);
        paint_black.setTextSize(tb*1.3f);

        rectf.set(tb*0.5f,tb*0.5f,tb*18.5f,tb*18.5f);
        setLayoutParams(new ViewGroup.LayoutParams((int) (tb * 19.5f), (int) (tb * 19.5f)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isFromLayout){
            // Replaces whatever super measured and ignores the parent's specs; tb = 20 yields 390
            // by 390.
            setMeasuredDimension((int) (tb * 19.5f), (int) (tb * 19.5f));
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // OVERLAY mode blends the background color over the whole canvas before the ring is drawn.
        c.drawColor(getResources().getColor(R.color.backgroud_color), PorterDuff.Mode.OVERLAY);
        // A start angle of -90 puts zero at twelve o'clock, and the sweep grows clockwise. A score
        // past the target gives a sweep over 360, which draws a full circle.
        c.drawArc(rectf, -90, 360f, false, paint_gray);
        c.drawArc(rectf, -90, conner * score, false, paint_bluish);
        // Center alignment at x = 9.7 tb, with baselines at 7, 11 and 13 tb for the caption, the
        // count and the best line.
        c.drawText(score+"", tb*9.7f, tb*11, paint_red);
        c.drawText(getResources().getString(R.string.walk_steps), tb*9.7f, tb*7, paint_black);
        c.drawText(getResources().getString(R.string.highest_steps)+history, tb*9.7f, tb*13, paint_black);

    }

    /**
     *  设置进度
     * @param score
     */
    public void setScore(int score) {
        this.score = score;
        // Runs the same Runnable in a new Thread only after the previous run has ended, so count
        // resumes from where it stopped.
        if (!isRun) {
            isRun = true;
            new Thread(thread).start();
        }
        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }

    /**
     * 设置最高点
     * @param history
     */
    public void setHistory(int history) {
        this.history = history;
        postInvalidate();
    }
    public void setTarget(int target) {
        this.conner = 360f / target;
        // Realigns arc_y to the current score at the new degrees-per-step.
        this.arc_y = score*conner;
        if (!isRun) {
            isRun = true;
            new Thread(thread).start();
        }
        postInvalidate();
    }

    public float getTb() {
        return tb;
    }

    public void setTb(float tb) {
        this.tb = tb;
        changeTb();
        invalidate();
    }

    /**
     * Runnable whose constructor starts its own first thread. Later restarts wrap the same
     * instance, so count and statek carry over between runs.
     */
    class thread implements Runnable {
        int count;
        private Thread thread;
        /**
         * 0 means wait 200 ms once and 1 means step every millisecond. statek stays 1 after the
         * first run, so restarts skip the wait.
         */
        private int statek = 0;

        public thread() {
            thread = new Thread(this);
            thread.start();
        }

        @Override
        public void run() {
            // Each pass in state 1 moves count one toward score, so 500 steps take at least 500 ms
            // after the initial wait. score is volatile and re-read at each check, so setScore
            // during a run retargets it.
            do {
                isRun = true;
                switch (statek) {
                    case 0:
                        try {
                            // If interrupted, statek stays 0 and the loop repeats the wait.
                            Thread.sleep(200);
                            statek = 1;
                        } catch (InterruptedException e) {
                        }

                        break;
                    case 1:
                        try {
                            Thread.sleep(1);
                            if (count < score) {
                                arc_y += conner;
                                score_text++;
                                count++;
                            } else {
                                // Also covers count equal to score on a pass that starts there:
                                // the counter steps down once and the next pass steps it back up.
                                arc_y -= conner;
                                score_text--;
                                count--;
                            }
                            postInvalidate();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;

                }
            } while (count != score);
            isRun = false;
        }
    }
}
