/*
 * A two-thumb picker for a clock-time range between a start and end time. The span is split into
 * MAX_PROGRESS steps, and each thumb is stored as the pixel x of its centre. Step values are
 * turned into pixels in onMeasure and the setProgress methods, and back into steps and "H:mm"
 * labels in onDraw, which writes the steps back and reports them to the listener. onTouchEvent
 * uses getAreaFlag to decide which thumb a touch moves. setSeekbarRange must run before labels or
 * setProgress results mean anything, and pixel positions stay provisional until the first measure.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.rentavia.vwo.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 手动时间选择器
 */
public class RangeSeekBar extends View {
    private static final String TAG = "RangeSeekBar";
    /**
     * Millisecond values from parsing "HH:mm"; only their differences are used, to scale steps to
     * elapsed time.
     */
    long startTime;
    long endTime;
    /**
     * Clock fields of the start time, added to elapsed minutes when building labels.
     */
    int startMins;
    int startHours;
    private SimpleDateFormat dateFormat;
    private String lowCheck;
    private String highCheck;
    private Paint textPaint;

    private int seekTextSize;
    private int seekTextColor;

    // Drawable
    private Drawable notScrollBarBg, hasScrollBarBg;
    private Drawable mThumbHigh, mThumbLow;
    /**
     * Number of steps in the span, so progress runs from 0 to 36.
     */
    private int MAX_PROGRESS = 36;

    /**
     * The track width read here is replaced in onMeasure by the view width less room for labels.
     */
    private int mScollBarWidth, mScollBarHeight, mThumbWidth, mThumbHeight;

    // 计算偏移量
    private double mOffsetLow = 0;
    private double mOffsetHigh = 0;

    // 滚动条长度
    private int mDistance = 0;
    /**
     * Thumbs are drawn vertically centred on this y.
     */
    private int mThumbMarginTop = (int) getResources().getDimension(R.dimen.width_30);

    // 数值X轴位置
    private int lowX;
    private int highX;

    // 按下时的点击区域，取值见CLICK_*常量
    private int mFlag = 0;

    /**
     * Results of getAreaFlag; CLICK_INVAILD and CLICK_OUT_AREA move neither thumb.
     */
    private static final int CLICK_INVAILD = 0;
    private static final int CLICK_ON_LOW = 1;
    private static final int CLICK_ON_HIGH = 2;
    private static final int CLICK_IN_LOW_AREA = 3;
    private static final int CLICK_IN_HIGH_AREA = 4;
    private static final int CLICK_OUT_AREA = 5;

    private static final int[] STATE_NORMAL = {};

    /**
     * Thumb positions in steps (0 to MAX_PROGRESS); onMeasure rebuilds the pixel offsets from
     * them, so positions survive a re-measure.
     */
    private double defaultScreenLow = 0;// 左边游标当前所处轴上位置
    private double defaultScreenHigh = 36;// 右边游标当前所处轴上位置>=左边轴
    /**
     * Set by setProgressLow/High so the redraws they trigger do not call onProgressChanged;
     * cleared on the next touch down, but only if a listener is set.
     */
    private boolean isEdit = false;

    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed, android.R.attr.state_window_focused,};

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources resources = getResources();
        // Drawable
        notScrollBarBg = resources.getDrawable(R.drawable.seekbarpressure_bg_progress);
        hasScrollBarBg = resources.getDrawable(R.drawable.seekbarpressure_bg_normal);
        mThumbLow = resources.getDrawable(R.drawable.slider);
        mThumbHigh = resources.getDrawable(R.drawable.slider);
        seekTextColor = getResources().getColor(R.color.color1);
        seekTextSize = (int) getResources().getDimension(R.dimen.textsize_24_px);
        // NORMAL状态
        mThumbLow.setState(STATE_NORMAL);
        mThumbHigh.setState(STATE_NORMAL);

        mScollBarWidth = notScrollBarBg.getIntrinsicWidth();
        mScollBarHeight = notScrollBarBg.getIntrinsicHeight();
        mThumbWidth = mThumbLow.getIntrinsicWidth();
        mThumbHeight = mThumbLow.getIntrinsicHeight();

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(seekTextColor);
        textPaint.setTextSize(seekTextSize);

        // Pattern used by every parse in this class, so start, end and progress strings must all
        // be "HH:mm".
        dateFormat = new SimpleDateFormat("HH:mm");
        // A small pixel gap used to nudge thumbs off the edges and to keep the two labels apart.
        dimensionDp02 = (int) getResources().getDimension(R.dimen.width_02);

    }

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec size whatever the mode.
        int width = measureWidth(widthMeasureSpec);
        // 计算偏移量
        mScollBarWidth = width - (int) textPaint.measureText("222");
        mOffsetHigh = mScollBarWidth - mThumbWidth / 2;
        mOffsetLow = mThumbWidth / 2;

        mDistance = mScollBarWidth - mThumbWidth;
        // E.g. track 400 px and thumb 40 px give mDistance 360; step 9 becomes 9/36*360 = 90, plus
        // 20 for the half thumb, so x = 110.
        mOffsetLow = formatDouble((defaultScreenLow / MAX_PROGRESS) * mDistance) + mThumbWidth / 2;
        mOffsetHigh = formatDouble((defaultScreenHigh / MAX_PROGRESS) * mDistance) + mThumbWidth / 2;

        // Height is the thumb plus its top margin plus 2 px.
        setMeasuredDimension(width, mThumbHeight + mThumbMarginTop + 2);
    }

    private int measureWidth(int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        return size;
    }

    private int measureHeight(int measureSpec) {
        int result = 100;
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);

        if (mode == View.MeasureSpec.AT_MOST) {

        } else if (mode == View.MeasureSpec.EXACTLY) {
            return size;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画轴背景
        int aaa = mThumbMarginTop + mThumbHeight / 2 - mScollBarHeight / 2;
        int bbb = aaa + mScollBarHeight;
        // The full track spans the travel of the thumb centres; the second drawable fills only the
        // part between the two thumbs.
        notScrollBarBg.setBounds(mThumbWidth / 2, aaa, mScollBarWidth - mThumbWidth / 2, bbb);
        notScrollBarBg.draw(canvas);

        hasScrollBarBg.setBounds((int) mOffsetLow, aaa, (int) mOffsetHigh, bbb);
        hasScrollBarBg.draw(canvas);
        // Left Thumb
        int lowLeft = (int) (mOffsetLow - mThumbWidth / 2);
        int lowRight = (int) (mOffsetLow + mThumbWidth / 2);
        // Near either end of the track, the thumb is shifted inward by dimensionDp02. The checks
        // start from the same base, so if both hold, the right-edge shift is the one that stays.
        if (lowLeft < mThumbWidth) {
            lowLeft = (int) (mOffsetLow - mThumbWidth / 2) + dimensionDp02;
            lowRight = (int) (mOffsetLow + mThumbWidth / 2) + dimensionDp02;
        }
        if (lowRight > mScollBarWidth - mThumbWidth) {
            lowLeft = (int) (mOffsetLow - mThumbWidth / 2) - dimensionDp02;
            lowRight = (int) (mOffsetLow + mThumbWidth / 2) - dimensionDp02;
        }
        mThumbLow.setBounds(lowLeft, mThumbMarginTop - mThumbHeight / 2, lowRight, mThumbHeight + mThumbMarginTop
                - mThumbHeight / 2);
        mThumbLow.draw(canvas);

        // Right Thumb
        int highLeft = (int) (mOffsetHigh - mThumbWidth / 2);
        int highRight = (int) (mOffsetHigh + mThumbWidth / 2);
        if (highRight > mScollBarWidth - mThumbWidth) {
            highLeft = (int) (mOffsetHigh - mThumbWidth / 2) - dimensionDp02;
            highRight = (int) (mOffsetHigh + mThumbWidth / 2) - dimensionDp02;
        }
        if (highLeft < mThumbWidth) {
            highLeft = (int) (mOffsetHigh - mThumbWidth / 2) + dimensionDp02;
            highRight = (int) (mOffsetHigh + mThumbWidth / 2) + dimensionDp02;
        }
        mThumbHigh.setBounds(highLeft, mThumbMarginTop - mThumbHeight / 2, highRight, mThumbHeight + mThumbMarginTop
                - mThumbHeight / 2);
        mThumbHigh.draw(canvas);

        // Inverse of the onMeasure mapping; e.g. x 110 gives (110-20)*36/360 = 9.
        double progressLow = formatDouble(((mOffsetLow - mThumbWidth / 2) * MAX_PROGRESS) / mDistance);
        double progressHigh = formatDouble(((mOffsetHigh - mThumbWidth / 2) * MAX_PROGRESS) / mDistance);
        // Storing the steps here lets a later onMeasure place the thumbs where the user left them.
        defaultScreenLow = progressLow;
        defaultScreenHigh = progressHigh;

        // Slider on Low
        lowCheck = getTextByProgress((int) progressLow);
        highCheck = getTextByProgress((int) progressHigh);
        setTextX(lowCheck, highCheck);

        canvas.drawText(lowCheck, lowX, getResources().getDimension(R.dimen.width_16), textPaint);
        // Slider on High
        canvas.drawText(highCheck, highX, getResources().getDimension(R.dimen.width_16), textPaint);

        // 时间选择器进度条变动，回调改变的值，是手动改变进度条才会回调
        if (mBarChangeListener != null && !isEdit) {
            mBarChangeListener.onProgressChanged(this, progressLow, progressHigh);
        }
    }

    /**
     * Pads hour and minute to two digits, e.g. "9:05" becomes "09:05", and keeps the padded form.
     * lowCheck must already hold a value with a colon.
     */
    public String getLowCheck() {
        String[] split = lowCheck.split(":");
        if (split[0].length()==1) {
            split[0] = "0" + split[0];
        }

        if (split[1].length()==1) {
            split[1] = "0" + split[1];
        }
        lowCheck = split[0]+":"+split[1];
        return lowCheck;
    }

    /**
     * Same padding as getLowCheck, applied to the upper label.
     */
    public String getHighCheck() {
        String[] split = highCheck.split(":");
        if (split[0].length()==1) {
            split[0] = "0" + split[0];
        }

        if (split[1].length()==1) {
            split[1] = "0" + split[1];
        }
        highCheck = split[0]+":"+split[1];
        return highCheck;
    }

    private int dimensionDp02;

    /**
     * 设置进度条文字位置，主要是保证能全部显示
     */
    private void setTextX(String low, String high) {
        // Label centres start at the thumb centres. subtract is the gap between the right edge of
        // the low label and the left edge of the high one.
        int lowLeft = (int) mOffsetLow;
        int highLeft = (int) mOffsetHigh;
        // 保存进度条文字所占长度
        int lowMeasureText = (int) textPaint.measureText(low);
        int highMeasureText = (int) textPaint.measureText(high);
        // 左右进度条文字位置差
        int subtract = highLeft - highMeasureText / 2 - (lowMeasureText / 2 + lowLeft);
        float dimension = getResources().getDimension(R.dimen.width_16);
        // With room to spare, the labels stay over the thumbs, and the low label is kept at least
        // width_16 from the left edge.
        if (subtract > dimensionDp02) {
            if (lowLeft < dimension) {
                lowLeft = (int) dimension;
                if (highLeft - highMeasureText / 2 < (lowMeasureText / 2 + lowLeft)) {
                    highLeft = (lowMeasureText / 2 + lowLeft) + dimensionDp02;
                }
            }
            lowX = lowLeft;
            highX = highLeft;
        } else {
            // Overlapping labels are each pushed out by half the overlap plus the gap. E.g. thumbs
            // at 100 and 130 with 40 px labels give subtract -10, so lowX = 95 - gap and highX =
            // 135 + gap.
            lowX = lowLeft - Math.abs(subtract / 2) - dimensionDp02;
            highX = highLeft + Math.abs(subtract / 2) + dimensionDp02;

        }
        // Final clamps run in this order: low not past the left margin, high clear of it, high
        // inside the right edge, low to the left of high. The last check can move lowX back under
        // the margin.
        if (lowX < dimension) {
            lowX = (int) dimension;
        }
        if (highX < (lowMeasureText + dimension + dimensionDp02)) {
            highX = (int) (lowMeasureText + dimension + dimensionDp02);
        }

        if (highX > getMeasuredWidth() - highMeasureText) {
            highX = getMeasuredWidth() - highMeasureText;
        }
        if (lowX > (highX - lowMeasureText - dimensionDp02)) {
            lowX = highX - lowMeasureText - dimensionDp02;
        }
    }

    /**
     * 将进度条的位置转换为时间字符串
     */
    @SuppressWarnings("deprecation")
    private String getTextByProgress(int progress) {
        // This is the share of the start-to-end span for this step, in milliseconds. That
        // duration in minutes is added to the start time, carrying into hours. Minutes are padded
        // to two digits; hours are not padded.
        long millisecond = (endTime - startTime) * progress / MAX_PROGRESS;
        Date date = new Date(millisecond);
        String minutString = "";
        String houString = "";
        // E.g. from 08:30 to 20:30 at step 9: 43,200,000 * 9 / 36 = 10,800,000 ms, which is 180
        // minutes. Adding 30 gives 210, so hours are 3 + 8 = 11 and minutes are 30, giving
        // "11:30".
        int totalMins = (int) (millisecond / 60000) + startMins;
        int hours = totalMins / 60 + startHours;
        int minut = totalMins % 60;
        minutString = minut + "";
        houString = hours + "";
        if (minutString.length() == 1) {
            minutString = "0" + minutString;
        }
        String stringTime = houString + ":" + minutString;
        return stringTime;
    }

    /**
     * 设置开始时间和结束时间
     */
    public void setSeekbarRange(String startDate, String endDate) {
        // The labels take the raw strings before parsing. If parsing fails, the labels change but
        // the previous times stay.
        try {
            lowCheck = startDate;
            highCheck = endDate;
            Date sDate = dateFormat.parse(startDate);
            // getHours/getMinutes read the parsed date in the default time zone, the same zone the
            // parse used.
            startHours = sDate.getHours();
            startMins = sDate.getMinutes();
            startTime = sDate.getTime();
            endTime = dateFormat.parse(endDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // 触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before-callback and the isEdit reset both depend on a listener being set.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mBarChangeListener != null) {
                mBarChangeListener.onProgressBefore();
                isEdit = false;
            }
            mFlag = getAreaFlag(event);
            Log.d("ACTION_DOWN", "------------------");
            if (mFlag == CLICK_ON_LOW) {// Slider on low
                mThumbLow.setState(STATE_PRESSED);
            } else if (mFlag == CLICK_ON_HIGH) {// Slider on High
                mThumbHigh.setState(STATE_PRESSED);
            } else if (mFlag == CLICK_IN_LOW_AREA) {// Slider not on, but In
                // LowArea;
                mThumbLow.setState(STATE_PRESSED);
                // Tapping the bar beside the low thumb jumps its centre to the tap x, clamped to
                // the ends of the travel.
                if (event.getX() < 0) {
                    mOffsetLow = (mThumbWidth / 2);
                } else if (event.getX() <= (mThumbWidth / 2)) {
                    mOffsetLow = (mThumbWidth / 2);
                } else if (event.getX() > (mScollBarWidth - mThumbWidth / 2)) {// 在最右边
                    mOffsetLow = mDistance + (mThumbWidth / 2);
                } else {
                    mOffsetLow = formatDouble(event.getX()); // 不在左边，则获取到Xpoint
                }

            } else if (mFlag == CLICK_IN_HIGH_AREA) { // Slider not on, but In
                // HighArea
                mThumbHigh.setState(STATE_PRESSED);
                // Tapping on the high side jumps the high thumb, clamped at the right end only.
                if (event.getX() >= (mScollBarWidth - mThumbWidth / 2)) {// 在最右边
                    mOffsetHigh = mDistance + (mThumbWidth / 2);
                } else {
                    mOffsetHigh = formatDouble(event.getX()); // 不在最右边，则获取到Xpoint
                }

            }
            refresh();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging low past the high thumb pushes high along with it. Dragging to the far
            // right sends both to the end.
            if (mFlag == CLICK_ON_LOW) {
                if (event.getX() < 0)
                    mOffsetLow = (mThumbWidth / 2);
                else if (event.getX() <= (mThumbWidth / 2))
                    mOffsetLow = (mThumbWidth / 2);
                else if (event.getX() >= (mScollBarWidth - mThumbWidth / 2)) {
                    mOffsetLow = mThumbWidth / 2 + mDistance;
                    mOffsetHigh = mOffsetLow;
                } else {

                    mOffsetLow = formatDouble(event.getX()); // 不在最右边，则获取到Xpoint
                    if (mOffsetHigh - mOffsetLow <= 0) {
                        mOffsetHigh = mOffsetLow <= mThumbWidth / 2 + mDistance ? mOffsetLow : mThumbWidth / 2 + mDistance;
                    }
                }
            } else if (mFlag == CLICK_ON_HIGH) {
                // Dragging high left of the start sends both to the start. Dragging it below the
                // low thumb pulls low down to match.
                if (event.getX() < (mThumbWidth / 2)) {
                    mOffsetHigh = (mThumbWidth / 2);
                    mOffsetLow = (mThumbWidth / 2);
                } else if (event.getX() > (mScollBarWidth - mThumbWidth / 2)) {
                    mOffsetHigh = mThumbWidth / 2 + mDistance;
                } else {
                    mOffsetHigh = formatDouble(event.getX()); // 不在最右边，则获取到Xpoint
                    if (mOffsetHigh - mOffsetLow <= 0) {
                        mOffsetLow = mOffsetHigh >= mThumbWidth / 2 ? mOffsetHigh : mThumbWidth / 2;
                    }

                }
            }

            refresh();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mThumbLow.setState(STATE_NORMAL);
            mThumbHigh.setState(STATE_NORMAL);
            if (mBarChangeListener != null) {
                mBarChangeListener.onProgressAfter();
            }
        }

        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 获取点击区域
     */
    public int getAreaFlag(MotionEvent event) {

        // Band of y values covered by the thumbs. The thumb hits below test only x, and low is
        // tested first, so low wins where the thumbs overlap.
        int top = mThumbMarginTop - mThumbHeight / 2;
        int bottom = mThumbHeight + mThumbMarginTop - mThumbHeight / 2;
        if (event.getX() >= (mOffsetLow - mThumbWidth / 2) && event.getX() <= (mOffsetLow + mThumbWidth / 2)) {
            return CLICK_ON_LOW;
        } else if (event.getX() >= (mOffsetHigh - mThumbWidth / 2) && event.getX() <= (mOffsetHigh + mThumbWidth / 2)) {
            return CLICK_ON_HIGH;
        } else if (event.getY() >= top
                && event.getY() <= bottom
                && ((event.getX() >= 0 && event.getX() < mOffsetLow - mThumbWidth / 2) || (event.getX() > mOffsetLow + mThumbWidth
                        / 2 && event.getX() <= ((mOffsetHigh + mOffsetLow) / 2)))) {
            // 点在低值游标一侧的区域
            return CLICK_IN_LOW_AREA;
        } else if (event.getY() >= top
                && event.getY() <= bottom
                && ((event.getX() > ((mOffsetHigh + mOffsetLow) / 2) && event.getX() < mOffsetHigh - mThumbWidth / 2) || (event.getX() > mOffsetHigh
                        + mThumbWidth / 2 && event.getX() <= mScollBarWidth))) {

            return CLICK_IN_HIGH_AREA;
        } else if (event.getX() >= 0 && event.getX() <= mScollBarWidth && event.getY() >= top && event.getY() <= bottom) {
            return CLICK_INVAILD;
        } else {
            return CLICK_OUT_AREA;
        }
    }

    private void refresh() {
        // invalidate must be called on the UI thread.
        invalidate();
    }

    /**
     * 按时间设置进度条的起始位置
     */
    public void setProgressLow(String stringProgress) {
        int progress = 0;
        double pixelProgress = 0;
        try {
            // If start and end parse to the same time, mS is 0. The long division then throws
            // ArithmeticException, which falls back to step 0.
            long mS = endTime - startTime;
            Date startDate = dateFormat.parse(stringProgress);
            long startLongDate = startDate.getTime();
            long mStart = startLongDate - startTime;
            // E.g. with span 08:30–20:30, "11:30" is 10,800,000 ms in, and *36 / 43,200,000 gives
            // step 9. The cast truncates partial steps.
            progress = (int) ((mStart * MAX_PROGRESS) / mS);
            // An out-of-range low value goes back to step 0 rather than being clamped.
            if (progress < 0 || progress > MAX_PROGRESS) {
                progress = 0;
            }
        } catch (ParseException e) {
            progress = 0;
        } catch (ArithmeticException e) {
            progress = 0;
        }
        // Before the first measure mDistance is 0, so the offset is only half a thumb. onMeasure
        // then rebuilds it from defaultScreenLow.
        defaultScreenLow = progress;
        pixelProgress = (defaultScreenLow / MAX_PROGRESS) * mDistance;
        mOffsetLow = formatDouble(pixelProgress) + (mThumbWidth / 2);
        // Stops the following redraws from reporting the change to the listener.
        isEdit = true;
        refresh();
    }

    /**
     * 按时间设置进度条的终点位置
     */
    public void setProgressHigh(String stringProgress) {
        double pixelProgress = 0;
        int progress = 0;
        try {
            long mS = endTime - startTime;
            Date startDate = dateFormat.parse(stringProgress);
            long startLongDate = startDate.getTime();
            long mStart = startLongDate - startTime;
            // Same conversion as setProgressLow, including step 0 when the span is zero.
            progress = (int) ((mStart * MAX_PROGRESS) / mS);
            // Unlike the low end, values past the end clamp to the last step.
            if (progress > MAX_PROGRESS) {
                progress = MAX_PROGRESS;
            } else if (progress < 0) {
                progress = 0;
            }
        } catch (ParseException e) {
            progress = 0;
        } catch (ArithmeticException e) {
            progress = 0;
        }
        defaultScreenHigh = progress;
        pixelProgress = (defaultScreenHigh / MAX_PROGRESS) * mDistance;
        mOffsetHigh = formatDouble(pixelProgress) + (mThumbWidth / 2);
        isEdit = true;
        refresh();
    }

    // 设置监听器
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener mListener) {
        mBarChangeListener = mListener;
    }

    private OnSeekBarChangeListener mBarChangeListener;

    /**
     * onProgressBefore fires on touch down and onProgressAfter on touch up, both only when set.
     * onProgressChanged fires from onDraw with step values from 0 to MAX_PROGRESS.
     */
    public interface OnSeekBarChangeListener {

        public void onProgressChanged(RangeSeekBar seekBar, double progressLow, double progressHigh);

        public void onProgressAfter();

        public void onProgressBefore();
    }

    /**
     * 保留两位小数（四舍五入）
     */
    public static double formatDouble(double pDouble) {
        // new BigDecimal(double) keeps the exact binary value, so 110.456 becomes 110.46, but
        // 2.675, stored slightly low, becomes 2.67.
        BigDecimal bd1 = new BigDecimal(pDouble).setScale(2, BigDecimal.ROUND_HALF_UP);
        double doubleValue = bd1.doubleValue();
        return doubleValue;

    }
}
