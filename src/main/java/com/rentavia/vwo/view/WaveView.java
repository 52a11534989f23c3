/*
 * Draws two sine waves as short vertical dashes across the view, shifted by an angle that a
 * background thread advances. start sets the flag and launches a thread whose loop raises the
 * angle by one degree per millisecond, modulo 360, until stop clears the flag. onDraw samples both
 * waves at every other pixel using the angle at that moment. The view posts no redraws itself.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 波形
 */
public class WaveView extends View implements Runnable {

    private Paint paint1 = new Paint();
    private Paint paint2 = new Paint();

    // 是否正在运行
    private volatile boolean isRun = false;

    /**
     * Written by the run loop and reset by onDraw when stopped, both under this object's lock.
     */
    private volatile int angle = 0;

    // -- 振幅
    int line1Height;
    int line2Height;
    /**
     * Scales both amplitudes only while running; the stopped drawing uses a fixed 0.3.
     */
    private double voiceRate = 0.3d;

    // 每条竖线的长度
    int linesize = 4;

    // 构造方法
    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundDrawable(new ColorDrawable(0));
        // For a height of 200, both waves are centred at y 100, with amplitudes 50 × 0.3 = 15 and
        // 100 × 0.3 = 30.
        line1Height = getHeight() / 4;
        line2Height = getHeight() / 2;
        double line1Y1 = 0d;
        double line1Y2 = 0d;
        double line2Y3 = 0d;
        double line2Y4 = 0d;

        int width = getWidth();

        paint1.setColor(0xbf25bc83);
        paint1.setStrokeWidth(2f);
        paint2.setColor(0x5f25bc83);
        paint2.setStrokeWidth(2f);

        for (int i = 0; i < width; i++) {
            if (isRun) {

                // One pixel is one degree, so 360 pixels hold a full period. Wave 1 uses angle + i
                // and wave 2 uses the negated sin of i − angle, so the two move in opposite
                // directions as the angle grows.
                line1Y1 = line2Height + (line1Height * voiceRate) * Math.sin((angle + i) * Math.PI / 180);
                line1Y2 = line1Y1 + linesize;

                line2Y3 = line2Height - (line2Height * voiceRate) * Math.sin((i - angle) * Math.PI / 180);
                line2Y4 = line2Y3 + linesize;

            } else {

                synchronized (this) {
                    // When stopped, the phase returns to 0, so the drawing is a still wave.
                    angle = 0; // 重置开始角度为0
                }
                line1Y1 = line2Height + (line1Height * 0.3) * Math.sin((angle + i) * Math.PI / 180);
                line1Y2 = line1Y1 + linesize;

                line2Y3 = line2Height - (line2Height * 0.3) * Math.sin((i - angle) * Math.PI / 180);
                line2Y4 = line2Y3 + linesize;
            }

            // 每隔一个像素画一条竖线
            i++;
            canvas.drawLine(i, (int) line1Y1, i, (int) line1Y2, paint1);
            canvas.drawLine(i, (int) line2Y3, i, (int) line2Y4, paint2);
        }
    }

    @Override
    public void run() {
        while (isRun) {
            synchronized (this) {
                angle++;
                // The angle is in degrees, so it wraps at 360 where the sine repeats.
                if (angle == 360)
                    angle = 0;
            }

            try {
                // A 1 ms pause allows up to about 1000 degrees, nearly three periods, per second.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void start() {
        isRun = true;
        // Each call starts its own thread. Every such loop ends only when stop clears isRun.
        new Thread(this).start();
    }

    public void stop() {
        isRun = false;
    }

    public void setvoiceRate(double voValue) {
        voiceRate = voValue;
    }

}
