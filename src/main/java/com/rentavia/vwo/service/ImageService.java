/*
 * Loads and uploads user and group profile pictures against the app's HTTP server. Display calls
 * build a URL from an id and a size flag and hand it to one shared BitmapUtils, which caches
 * images and shows a default head picture while loading or on failure. Uploads run on a new
 * thread: the file is downscaled to about 100dp, sent as a multipart POST, and the result is
 * posted to the handler as MESSAGE_HEAD_ICON_UPLOAD, after which both cached sizes for that id are
 * cleared. getImage instead fetches the raw bytes itself and posts the decoded bitmap as
 * MESSAGE_NEW_HEAD_ICON.
 */
package com.rentavia.vwo.service;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
* @Description: TODO(图片服务，用于统一处理图片)
*/
public class ImageService {

    /**
     * 头像小图标
     */
    public static final int SMALL_ICON = 1;

    /**
     * 头像大图标
     */
    public static final int BIG_ICON = 2;

    /**
     * 上传头像成功
     */
    public static final int MESSAGE_HEAD_ICON_UPLOAD = 3;
    
    /**
     * 头像上传成功去加载最新头像
     */
    public static final int MESSAGE_NEW_HEAD_ICON = 4;

    private static final String TAG = "ImageService";

    /**
     * One BitmapUtils instance is shared by all ImageService objects.
     * RentaviaCommonConstants.context must be set before this class loads, because this field and
     * the static block below use it.
     */
    private static BitmapUtils bitmapUtils = new BitmapUtils(RentaviaCommonConstants.context);

    private Handler handler;

    /**
     * Filename put in the multipart part header for every upload from this instance.
     */
    private String uploadImageName = "head.jpg";

    static {
        // The bundled head drawable serves as both the placeholder while loading and the image
        // shown when loading fails, for every view displayed through bitmapUtils.
        Bitmap bitmap = BitmapFactory.decodeResource(RentaviaCommonConstants.context.getResources(), R.drawable.head);
        bitmapUtils.configDefaultLoadingImage(bitmap);
        bitmapUtils.configDefaultLoadFailedImage(bitmap);
    }

    public ImageService() {
    }

    public ImageService(Handler handler) {
        this.handler = handler;
    }

    /**
     * Uploads under the id in RentaviaCommonConstants.USER_ID.
     */
    public void uploadImage(final String path) {
        uploadImage(path, RentaviaCommonConstants.USER_ID);
    }

    public void uploadImage(final String path, final String id) {
        File imgFile = new File(path);
        // A missing file ends the call silently: no thread is started and no message reaches the
        // handler.
        if (!imgFile.exists()) {
            return;
        }
        final String url = Constats.RENTAVIA_HTTP_URL + "hm/user/uploadimg/" + id;
        new Thread(new Runnable() {

            @Override
            public void run() {

                Bitmap head = getSmallBitmap(path);
                // A file that cannot be decoded also ends the upload with no handler message.
                if (head == null) {
                    return;
                }
                uploadImage(url, head, id);
            }
        }).start();

    }

    public void getImage(int flag) {
        getImage(flag, RentaviaCommonConstants.USER_ID);
    }

    public void getImage(int flag, String id) {
        final String url = Constats.RENTAVIA_HTTP_URL + "hm/user/faceimg/" + id + "/" + flag;

        // Drops the cached copy so that later display calls for this URL fetch the picture again.
        bitmapUtils.clearCache(url);

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // getImage returns null unless the server answers 201; data.length then
                    // throws, the catch below logs it, and no message is sent.
                    byte[] data = getImage(url);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    Message msg = Message.obtain();
                    msg.obj = bitmap;
                    msg.what = MESSAGE_NEW_HEAD_ICON;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public void setImage(ImageView view, String id) {
        setImage(view, id, SMALL_ICON, null);
    }

    public void setImage(ImageView view, String id, int flag) {
        setImage(view, id, flag, null);
    }

    public void setImage(ImageView view, String id, BitmapLoadCallBack back) {
        setImage(view, id, SMALL_ICON, back);
    }

    public void setImage(ImageView view, String id, int flag, BitmapLoadCallBack back) {
        // An empty or null id becomes "2147483647" (Integer.MAX_VALUE), so the URL still has an id
        // segment.
        if (TextUtils.isEmpty(id)) {
            id = Integer.MAX_VALUE + "";
        }
        String url = Constats.RENTAVIA_HTTP_URL + "hm/user/faceimg/" + id + "/"
                + flag;
        LogUtil.i(TAG, "setImage:" + url);
        bitmapUtils.display(view, url, back);
    }

    public void setGroupImage(ImageView view,BitmapLoadCallBack back,String url){
    	bitmapUtils.display(view, url, back);
    }
    
    public void setGroupImage(ImageView view, String groupId) {
        String url = Constats.RENTAVIA_HTTP_URL + "hm/group/faceimg//" + groupId + "/"
                + SMALL_ICON;
        bitmapUtils.display(view, url);
    }

    public void setImageByurl(ImageView view, String url){
        bitmapUtils.display(view, url);
    }

    public void setGroupImage_noCache(ImageView view, BitmapLoadCallBack back,
            String url) {
        // Clearing first makes this display fetch from the server rather than reuse a cached
        // bitmap.
        bitmapUtils.clearCache(url);
        bitmapUtils.display(view, url, back);
    }
    /**
     * @Description: 按需加载图片，根据需求的大小得到一个图片的缩略图大小。
     */
    public static Bitmap getSmallBitmap(String bitmapPath) {
        // 第一次解析，把inJustDecodeBounds设置为true只读取图片的分辨率等
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapPath, options);
        // 计算缩放比例
        options.inSampleSize = calculateInSampleSize(options,
                AndroidUtil.dipToPx(RentaviaCommonConstants.context, 100), AndroidUtil.dipToPx(RentaviaCommonConstants.context, 100));
        // 第2次解析，将inJustDecodeBounds设置为false,使options.inSampleSize起效
        options.inJustDecodeBounds = false;

        // Returns null when the file cannot be decoded; with inJustDecodeBounds off, the pixels
        // are now loaded at the reduced size.
        return BitmapFactory.decodeFile(bitmapPath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // 源图片的宽度
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        // Images already within the target in both dimensions keep sample size 1; this includes a
        // failed bounds decode, where outWidth and outHeight are -1.
        if (height > reqHeight || width > reqWidth) {
            int widthRadio = Math.round((float) width / (float) reqWidth);
            int heightRadio = Math.round((float) height / (float) reqHeight);
            // The smaller ratio wins, so neither side drops far below the target. Example with a
            // 300x300 px target: a 1200x900 image gives round(4.0)=4 and round(3.0)=3, so 3 is
            // requested.
            inSampleSize = heightRadio < widthRadio ? heightRadio : widthRadio;
        }
        return inSampleSize;
    }

    private void uploadImage(String uri, Bitmap head, String id) {
        uploadImage(uri, head, uploadImageName, id);
    }

    /**
     * 上传图片
     */
    private void uploadImage(String uri, Bitmap head, String imageName, String id) {
        HttpURLConnection con = null;
        DataOutputStream ds = null;
        // The message is obtained up front because the finally block sends it on every path: obj
        // is the uploaded bitmap on success and null after any exception.
        Message msg = handler.obtainMessage();
        msg.what = MESSAGE_HEAD_ICON_UPLOAD;
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences(
                "preferences_key", Activity.MODE_PRIVATE);
        // Empty when no token is stored; the authorization header is then left out below.
        String token = sharedPreferences.getString("token", "");
        try {

            URL url = new URL(uri);
            con = (HttpURLConnection) url.openConnection();
            /* 允许Input、Output，不使用Cache */
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            /* 设置传送的method=POST */
            con.setRequestMethod("POST");
            con.setConnectTimeout(15 * 1000);
            /* setRequestProperty */
            con.setRequestProperty("version", AndroidUtil.getVersion(MyApplication.getContext()));
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            String BOUNDARY = "*****";
            con.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + BOUNDARY);

            String country = AndroidUtil.getCountry(MyApplication.getContext());
            String language = AndroidUtil.getLanguage(MyApplication.getContext());

            // Language header: English maps to zh_EN, and Chinese maps to zh_TC for HK and TW and
            // to zh_CN otherwise; any other language sends no header.
            if (language.equals("en")) {
                con.setRequestProperty("language","zh_EN");
            } else if (language.equals("zh")) {
                if (country.equals("HK") || country.equals("TW")) {
                    con.setRequestProperty("language","zh_TC");
                }else{
                    con.setRequestProperty("language","zh_CN");
                }
            }

            if (!TextUtils.isEmpty(token)) {
                con.setRequestProperty("authorization", token);
            }
            /* 设置DataOutputStream */
            ds = new DataOutputStream(con.getOutputStream());
            String end = "\r\n";
            String twoHyphens = "--";
            // Body layout: opening boundary line, part header naming field file1, blank line, PNG
            // bytes of the bitmap at quality 100, CRLF, then the closing boundary with trailing
            // hyphens.
            ds.writeBytes(twoHyphens + BOUNDARY + end);
            ds.writeBytes("Content-Disposition: form-data; "
                    + "name=\"file1\";filename=\"" + imageName + "\"" + end);
            ds.writeBytes(end);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            head.compress(Bitmap.CompressFormat.PNG, 100, b);
            byte[] buffer = b.toByteArray();
            ds.write(buffer, 0, buffer.length);
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + BOUNDARY + twoHyphens + end);
            ds.flush();

            // Reading the response completes the exchange; HttpURLConnection throws here for error
            // statuses, which lands in the catch and leaves obj null.
            InputStream is = con.getInputStream();
            int ch;
            StringBuffer b1 = new StringBuffer();
            while ((ch = is.read()) != -1) {
                b1.append((char) ch);
            }
            is.close();
            msg.obj = head;
        } catch (Exception e) {
            msg.obj = null;
        } finally {
            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                con.disconnect();
            }
            // Delivered one second later whether or not the upload succeeded.
            handler.sendMessageDelayed(msg, 1 * 1000);
            // 清除本地上次缓存图片
            String url = Constats.RENTAVIA_HTTP_URL + "hm/user/faceimg" + "/"
                    + id + "/" + SMALL_ICON;
            String url2 = Constats.RENTAVIA_HTTP_URL + "hm/user/faceimg" + "/"
                    + id + "/" + BIG_ICON;
            // Both sizes are evicted so views showing this id's picture load the new one next
            // time.
            bitmapUtils.clearCache(url);
            bitmapUtils.clearCache(url2);
        }
    }

    /**
     * 获取图片
     */
    private byte[] getImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The fetch uses a 5 second connect timeout, against 15 seconds for the upload.
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        String country = AndroidUtil.getCountry(MyApplication.getContext());
        String language = AndroidUtil.getLanguage(MyApplication.getContext());

        if (language.equals("en")) {
            conn.setRequestProperty("language","zh_EN");
        } else if (language.equals("zh")) {
            if (country.equals("HK") || country.equals("TW")) {
                conn.setRequestProperty("language","zh_TC");
            }else{
                conn.setRequestProperty("language","zh_CN");
            }
        }
        byte[] data = null;

        // Only status 201 yields bytes; every other status returns null to the caller.
        if (conn.getResponseCode() == 201) {
            InputStream inStream = conn.getInputStream();

            data = read(inStream);

        }
        return data;
    }

    private byte[] read(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        // Copies in 1024-byte chunks until end of stream, then closes the stream before returning
        // all the bytes.
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        inStream.close();
        return outSteam.toByteArray();
    }

}
