/*
 * Pans a fixed drawable horizontally inside this ImageView by repeatedly decoding a screen-wide
 * strip of it. init reads the image's size and re-encodes the image once as PNG bytes kept in
 * memory. startAnima builds a region decoder over those bytes plus a strip rectangle, then posts a
 * message; the handler shifts the strip, decodes and shows it, and reposts itself every 25 ms.
 * stopAnima drops pending ticks and releases the decoder, and the handler stops reposting once the
 * decoder is null.
 */
package com.rentavia.vwo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.rentavia.vwo.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ScrollImageView extends ImageView {
    private BitmapRegionDecoder bitmapRegionDecoder;
    private BitmapFactory.Options resOptions;
    private ByteArrayOutputStream baos;
    private Rect rect;
    private int outWidth;
    private int outHeight;
    private int scrennWidth;
    /**
     * Pixels the strip moves per 25 ms tick, so 2 gives 80 pixels per second.
     */
    int offset = 2;

    public ScrollImageView(Context context) {
        this(context, null);
    }

    public ScrollImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        BitmapFactory.Options options=new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds=true;//加载图片信息

        BitmapFactory.decodeResource(getResources(), R.drawable.effect_img,options);
        outHeight=options.outHeight;
        outWidth=options.outWidth;

        // The PNG bytes kept in baos are the source for every later startAnima, so the drawable is
        // fully decoded only here.
        Bitmap yuanImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.effect_img); //将图片压缩为字节流
        baos = new ByteArrayOutputStream();
        yuanImageBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The screen width fixes the strip width, so each frame is screen-wide and as tall as the
        // image.
        scrennWidth=metrics.widthPixels;
    }

    /**
     * 停止动画
     * */
    public void stopAnima(){
        handler.removeMessages(0);
        if(bitmapRegionDecoder!=null){//释放
            bitmapRegionDecoder.recycle();
            bitmapRegionDecoder=null;
        }
        Runtime.getRuntime().gc();
    }
    /**
     * 开始动画
     * */
    public void startAnima(){
        try {
            bitmapRegionDecoder = BitmapRegionDecoder.newInstance(baos.toByteArray(), 0, baos.size(), false);
            rect=new Rect();
            rect.top=0;
            rect.bottom=outHeight;
            rect.left=0;
            rect.right=scrennWidth;
            resOptions=new BitmapFactory.Options();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The first tick is posted even if the decoder failed; the handler then sees null and does
        // not repost.
        handler.sendEmptyMessageDelayed(0, 25);
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dropping any other queued tick keeps a single loop running if startAnima was called
            // more than once.
            removeMessages(0);
            if(bitmapRegionDecoder!=null){

                rect.left+=offset;
                rect.right+=offset;
                Bitmap bitmap=bitmapRegionDecoder.decodeRegion(rect, resOptions);
                setImageBitmap(bitmap);

                // With an image 1000 wide and a screen 720 wide, the right edge first exceeds 1000
                // at 1002 on the 141st tick; it resets, and the next frame starts at left 2.
                if(rect.right>outWidth){//超出图片宽度后回到开头
                    rect.right=scrennWidth;
                    rect.left=0;
                }

                sendEmptyMessageDelayed(0, 25); //延迟时间
            }
        }
    };
}
