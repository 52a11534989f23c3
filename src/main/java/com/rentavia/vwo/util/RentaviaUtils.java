/*
 * Static helpers that check text lengths with weighted characters, compare and subtract date
 * strings in the pattern "yyyy-MM-dd HH:mm:ss", turn a past time into a relative label, round
 * bitmap corners and style a badge. getTimeChickName builds on diffminute and getCurrentTime and
 * reads its labels through RentaviaCommonConstants.context.
 */
package com.rentavia.vwo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.rentavia.vwo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RentaviaUtils {

    //检测昵称的长度
    public static boolean checkNickNameSize(String name) {
        // Each character in the range U+4E00 to U+9FA5 counts 2 and any other character counts 1.
        // For example, five such characters weigh 10 and pass, six weigh 12 and fail, and "abc"
        // weighs 3. A null name throws at toCharArray.
        int lenght = 0;

        char[] chars = name.toCharArray();
        if (chars != null && chars.length > 0) {
            String regEx = "[\\u4e00-\\u9fa5]";
            Pattern p = Pattern.compile(regEx);
            for (int i = 0; i < chars.length; i++) {
                Matcher m = p.matcher("" + chars[i]);
                if (m.matches()) {
                    lenght += 2;
                } else {
                    lenght += 1;
                }
            }
        }
        // Only weights from 1 to 10 pass, so an empty name is rejected.
        if (lenght > 10 || lenght == 0) {
            return false;
        }
        return true;
    }

    //检测字符串的长度
    public static boolean checkStrigSize(String name, int size) {
        // The same weighting as checkNickNameSize with a limit chosen by the caller; weights from
        // 1 to size pass, and an empty string fails.
        int lenght = 0;
        char[] chars = name.toCharArray();
        if (chars != null && chars.length > 0) {
            String regEx = "[\\u4e00-\\u9fa5]";
            Pattern p = Pattern.compile(regEx);
            for (int i = 0; i < chars.length; i++) {
                Matcher m = p.matcher("" + chars[i]);
                if (m.matches()) {
                    lenght += 2;
                } else {
                    lenght += 1;
                }
            }
        }
        if (lenght > size || lenght == 0) {
            return false;
        }
        return true;
    }

    /**
     * 判断给定时间是否不晚于当前时间
     *
     * @return
     * @throws ParseException
     */
    public static boolean isBefore(String data) throws ParseException {
        // Returns true when the parsed time is earlier than or equal to now, because the test is
        // "now is not before it". Text that cannot be parsed throws ParseException to the caller.
        SimpleDateFormat f = null;
        f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date s = f.parse(data);
        Date m = new Date();
        return !m.before(s);

    }

    /**
     * Same as isBefore, but the pattern has no seconds, so the given time is taken at second 0.
     */
    public static boolean isBeforehs(String data) throws ParseException {
        SimpleDateFormat f = null;
        f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date s = f.parse(data);
        Date m = new Date();
        return !m.before(s);

    }

    /**
     * 比较时间的早晚关系
     * @param datafront
     * @param datarear
     * @return
     * @throws ParseException
     */
    public static boolean timeComper(String datafront,String datarear) throws ParseException
    {
        // Returns true when datafront is not earlier than datarear and the two strings differ, so
        // identical strings give false even though their times are equal.
        SimpleDateFormat f = null;
        f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date s1 = f.parse(datafront);
        Date s2 = f.parse(datarear);
        return (!datafront.equals(datarear) && !(s1.before(s2)));
    }

    public static String affterXHourTime(int time)
    {
        Calendar calendarv=Calendar.getInstance();
        // Moves the current time back by the given number of hours. A negative hour rolls into the
        // previous day, so hour 1 minus 3 gives hour 22 of the day before.
        calendarv.set(Calendar.HOUR_OF_DAY, (calendarv.get(Calendar.HOUR_OF_DAY)-time));
        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return  df.format(calendarv.getTime());
    }

    /**
     * 计算两个时间差，返回的是相差的分钟数
     * @return
     */
    public static int diffminute(String  starttimes, String endtimes) {
        int minute = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startTime = simpleDateFormat.parse(starttimes);
            Date endTime = simpleDateFormat.parse(endtimes);
            // The millisecond gap is divided by 60000 and truncated toward zero, so 90 seconds
            // gives 1 and minus 90 seconds gives -1. A parse failure leaves the result at 0.
            minute = (int) ((endTime.getTime() - startTime.getTime()) / 60000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minute;
    }

    /**
     * 获取当前时间
     * @return
     */
    public static String getCurrentTime(){
        // Uses the same pattern as diffminute so its output can be passed straight to it.
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * 获取属于哪个时间段的描述
     *  1  5min
     *  2 [5,10)
     *  3 [10,30)
     *  4 [30,60)
     *  5  1 时间间隔 等于60
     */
    public static String getTimeChickName(String time){
        if(TextUtils.isEmpty(time))
            return "";
        else{
            // An unparseable time gives an empty string. A future time gives
            // a negative value and falls through to the formatted date.
            try {
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            } catch (ParseException e) {
                return "";
            }
            // Minutes from the given time to now. 0 to 4 gives in5minutejust, 5 to 9 in10minute,
            // 10 to 29 in30minute, 30 to 59 in1hour, and anything else the formatted date. For
            // example, 12 minutes gives in30minute, and a time 30 seconds ahead truncates to 0 and
            // gets the first label.
            int type = diffminute(time,getCurrentTime());
            if(type < 5 && type >= 0){
                return RentaviaCommonConstants.context.getResources().getString(R.string.in5minutejust);
            }else if(type >= 5 && type < 10){
                return RentaviaCommonConstants.context.getResources().getString(R.string.in10minute);
            }else if(type >= 10 && type < 30){
                return RentaviaCommonConstants.context.getResources().getString(R.string.in30minute);
            }else if(type >= 30 && type < 60){
                return RentaviaCommonConstants.context.getResources().getString(R.string.in1hour);
            }else {
                return AndroidUtil.formatDateTime(RentaviaCommonConstants.context,time);
            }
        }
    }


    /**
     * 处理圆角图片
     *
     * @param bitmap
     * @param pixels
     * @return Bitmap
     */
    public static Bitmap toRoundCornerImage(Bitmap bitmap, int pixels) {

        //得到带约束的bitmap
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Draws an opaque rounded rectangle, then draws the source with SRC_IN, so only source
        // pixels inside the rounded shape are kept and the corners become transparent. pixels is
        // the corner radius in px on both axes, and the input bitmap is not changed.
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        //抗锯齿
        paint.setAntiAlias(true);
        //绘制透明背景
        canvas.drawARGB(0, 0, 0, 0);
        //绘制带颜色背景
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        //当新绘制的内容和原有内容相重叠时的显示效果
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rectangle is used as source and destination, so the image is copied at its own
        // size without scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }


    public static void initBadgeTextView(TextView mBadgeTextView, Context aContext) {

        // A red rectangle with rounded corners and a zero-width stroke, so no border shows around
        // the badge.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(aContext.getResources().getDimensionPixelSize
                (R.dimen.width_13));
        gradientDrawable.setColor(aContext.getResources().getColor
                (R.color.red));
        gradientDrawable.setStroke(0, Color.WHITE);
        mBadgeTextView.setBackgroundDrawable(gradientDrawable);


        mBadgeTextView.setTextColor(aContext.getResources().getColor
                (R.color.white));
        mBadgeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, aContext.getResources()
                .getDimensionPixelSize
                        (R.dimen.width_10));
        int pHAds=(int)(aContext.getResources().getDimension(R.dimen.width_04));

        // Horizontal padding comes from a dimension resource, and the vertical padding is zero.
        mBadgeTextView.setPadding(pHAds,0,pHAds,0);

    }


}
