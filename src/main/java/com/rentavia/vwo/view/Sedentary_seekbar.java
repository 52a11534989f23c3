/*
 * A SeekBar that, after its normal drawing, writes the current progress as an hour label at a
 * position fixed per step, scaled by the ratio from AndroidUtil.
 */
package com.rentavia.vwo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.rentavia.vwo.R;
import com.rentavia.vwo.util.AndroidUtil;

public class Sedentary_seekbar extends SeekBar {
    private float RATIO;

    public Sedentary_seekbar(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }

    public Sedentary_seekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Sedentary_seekbar(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("NewApi")
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable thumb = getThumb();
        drawRodPlaceValue(canvas, thumb);  //画出值
    }

    /**
     * 画出值
     */
    protected void drawRodPlaceValue(Canvas canvas, Drawable thumbView) {
        // RATIO is read again on every draw and scales each pixel constant below.
        RATIO = AndroidUtil.getRATIO();
        Paint p = new Paint();
        int tmpProgress = getProgress();
        p.setColor(Color.BLACK);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(24 * RATIO);
        p.setAntiAlias(true);
        // Progress maps to hours as progress / 2 + 1. An odd step uses float division, so 3 shows
        // 2.5; an even step uses integer division, so 4 shows 3.
        if (tmpProgress % 2 == 1) {
            // The x position is 52 plus 102 per step in unscaled units, giving 52, 154, 256 and so
            // on. The y position stays at 120 units.
            canvas.drawText((1 + ((float) tmpProgress / 2)) + getContext().getResources().getString(R.string.hour), (52 + tmpProgress * 102) * RATIO, 120 * RATIO, p);
        } else {
            canvas.drawText((tmpProgress / 2 + 1) + getContext().getResources().getString(R.string.hour), (52 + tmpProgress * 102) * RATIO, 120 * RATIO, p);
        }
    }
}
