/*
 * A circular progress ring showing a step score against seven times the sport target, with the
 * score, a caption and a best value drawn as text in the middle. init derives every size from one
 * dimension tb and builds four paints, the ring bounds and fixed layout parameters. onDraw draws a
 * full faint ring, then an arc from the top whose sweep is proportional to score, then the texts.
 * setScore and setHistory store a value and request a redraw.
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

public class WeekArc extends View {
    private RectF rectf;
    private Paint paint_gray;
    private Paint paint_bluish;
    private Paint paint_red;
    private Paint paint_black;
    private int score;
    private int target = RentaviaCommonConstants.SPORT_TARGET;
    /**
     * Degrees per step, computed once from the constant, so the ring closes when score reaches
     * target × 7. A target of 10000 would make a score of 35000 sweep 180 degrees.
     */
    private float conner = 360f / (target * 7);
    private int history;
    private float tb;

    public WeekArc(Context context, int score, int history) {
        super(context);
        this.history = history;
        init(score);
    }

    public void init(int score) {
        this.score = score;
        // tb is the dimension in pixels, and every stroke, text size and position is a multiple of
        // it.
        tb = getResources().getDimension(R.dimen.home_pading_top);
        paint_gray = new Paint();
        paint_gray.setAntiAlias(true);
        paint_gray.setColor(0x3825bc83);
        paint_gray.setStrokeWidth(tb * 0.7f);
        paint_gray.setStyle(Paint.Style.STROKE);//不显示填充

        paint_bluish = new Paint();
        paint_bluish.setAntiAlias(true);
        paint_bluish.setColor(getContext().getResources().getColor(R.color.color1));
        paint_bluish.setTextSize(tb * 6);
        paint_bluish.setStrokeWidth(tb * 0.7f);
        paint_bluish.setTextAlign(Paint.Align.CENTER);
        paint_bluish.setStyle(Paint.Style.STROKE);//不显示填充

        paint_red = new Paint();
        paint_red.setAntiAlias(true);
        paint_red.setColor(getContext().getResources().getColor(R.color.color2));
        paint_red.setTextSize(tb * 4);
        paint_red.setTextAlign(Paint.Align.CENTER);
        paint_red.setStyle(Paint.Style.STROKE);//不显示填充

        paint_black = new Paint();
        paint_black.setAntiAlias(true);
        paint_black.setColor(getContext().getResources().getColor(R.color.color6));
        paint_black.setTextSize(tb * 1.3f);
        paint_black.setTextAlign(Paint.Align.CENTER);
        paint_black.setStyle(Paint.Style.STROKE);//不显示填充

        rectf = new RectF();
        // The ring is inset 0.5 tb on each side, so the 0.7 tb stroke (0.35 tb on each side of the
        // path) stays inside the view. The centre is at 9.5 tb.
        rectf.set(tb * 0.5f, tb * 0.5f, tb * 18.5f, tb * 18.5f);

        // The view sizes itself as a 19.5 tb square, so the ring is drawn with a 1 tb margin on
        // the right and bottom.
        this.setLayoutParams(new ViewGroup.LayoutParams((int) (tb * 19.5f), (int) (tb * 19.5f)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(getResources().getColor(R.color.foregroud_color), PorterDuff.Mode.OVERLAY);

        // A start of -90 puts the arc at twelve o'clock, and a positive sweep runs clockwise. A
        // score beyond target × 7 sweeps 360 degrees or more, which draws the whole ring.
        canvas.drawArc(rectf, -90, 360, false, paint_gray);
        canvas.drawArc(rectf, -90, score * conner, false, paint_bluish);

        // The baselines are 7 tb for the caption, 11 tb for the score and 13 tb for the best
        // value, all centred slightly right of the ring centre, at 9.7 tb.
        canvas.drawText(score + "", tb * 9.7f, tb * 11f, paint_red);
        canvas.drawText(getResources().getString(R.string.walk_steps), tb * 9.7f, tb * 7f, paint_black);
        canvas.drawText(getResources().getString(R.string.highest_steps) + history, tb * 9.7f, tb * 13f, paint_black);
    }

    /**
     * postInvalidate queues the redraw on the UI thread, so these setters can be called from any
     * thread.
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
