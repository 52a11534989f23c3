/*
 * Settings list row built from three int resource ids: an icon, a title string and a button image.
 */
package com.rentavia.vwo.modle;

public class MySetItem {
    public MySetItem(int resid, int titleid, int btnResId) {
        mImageResId = resid;
        mStringResid = titleid;
        mImagebtnResId = btnResId;
    }

    public int mImageResId;
    public int mStringResid;
    public int mImagebtnResId;
}
