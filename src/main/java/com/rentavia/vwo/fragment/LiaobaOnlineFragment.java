/*
 * Lists the devices currently online, 20 per page, in an XListView with pull-down refresh and
 * pull-up paging, leaving out the viewer's own device. setData supplies the first page and the
 * device id. Pull-down reloads page 1, and pull-up fetches the next page through getOnlienDevice,
 * whose callbacks merge results into the userInfos list that the adapter shares. Three fields
 * coordinate this. currentPager holds the last page loaded, or -1 once a short page shows there
 * are no more. isRefresh is true while a request is in flight. refreshTime throttles pull-downs to
 * one per 5 seconds. The fragment owns its own request queue from attach to destroy.
 */
package com.rentavia.vwo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.rentavia.vwo.R;
import com.rentavia.vwo.adapter.LiaoBaCurrentOnlineListAdapter;
import com.rentavia.vwo.http.LiaoBaOnlineListVolleyHttp;
import com.rentavia.vwo.modle.LiaoBaOnlineInfos;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.view.refreshlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LiaobaOnlineFragment extends Fragment {

    /**
     * Log tag used for the page-1 size and raw-response log lines.
     */
    protected static final String TAG = "LiaobaOnlineFragment";
    private XListView onlineListView;
    private LiaoBaCurrentOnlineListAdapter mAdapter;
    private List<LiaoBaOnlineInfos.OnLineUserInfo> userInfos;
    private RequestQueue mRequestQueue;
    private Activity activity;
    private String deviceID;

    /**
     * Last page fetched, starting at 1, or -1 meaning the end of the list was reached and
     * load-more only shows a toast.
     */
    private int currentPager = 1;

    /**
     * Set when a request is queued and cleared in both callbacks; while it is set, pull-down
     * refreshes are dismissed at once. Load-more does not check it.
     */
    private boolean isRefresh = false;
    /**
     * Time in milliseconds of the last accepted pull-down, used for the 5-second throttle.
     */
    private long refreshTime = 0;

    /**
     * The queue is created only if absent, so a re-attach reuses it. onDestroy stops it and nulls
     * it so the next attach builds a fresh one.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(activity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    /**
     * Seeds the list with an already fetched first page. The end-of-list test uses the size before
     * the own device is removed, so 20 items that include it count as a full page and paging stays
     * on. A null list becomes an empty list so the adapter always has one.
     */
    public void setData(List<LiaoBaOnlineInfos.OnLineUserInfo> userInfos, String deviceId) {
        this.deviceID = deviceId;
        if (userInfos != null) {
            if (userInfos.size() < 20) {
                currentPager = -1;
            } else {
                currentPager = 1;
            }
            //去除自己的设备
            for (int i = 0; i < userInfos.size(); i++) {
                LiaoBaOnlineInfos.OnLineUserInfo onLineUserInfo = userInfos.get(i);
                // Only the first entry whose deviceId matches is removed; the loop stops there, so
                // a duplicate would stay.
                if (deviceID.equals(String.valueOf(onLineUserInfo.deviceId))) {
                    userInfos.remove(onLineUserInfo);
                    break;
                }
            }
            this.userInfos = userInfos;
        } else {
            this.userInfos = new ArrayList<LiaoBaOnlineInfos.OnLineUserInfo>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        onlineListView = new XListView(getActivity());
        onlineListView.setPullLoadEnable(true);
        onlineListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // An in-flight request makes the pull just close. Otherwise, for example, a pull
                // at t=3000 after one accepted at t=0 gives 3000 < 5000, so a toast is shown and
                // the pull is closed. A pull at t=6000 passes, records 6000 and reloads from page
                // 1.
                if (!isRefresh) {
                    long tempTime = System.currentTimeMillis();
                    if (tempTime - refreshTime < 5000) {
                        ToastUtil.showToast(activity, R.string.rate_too_high, 5000);
                        onlineListView.stopRefresh();
                    } else {
                        onlineListView.setRefreshTime("");
                        refreshTime = tempTime;
                        currentPager = 1;
                        getOnlienDevice(currentPager);
                    }
                } else {
                    onlineListView.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                // -1 means a previous page came back short, so nothing is requested. Otherwise the
                // counter moves forward before the request, and onError moves it back if the
                // request fails.
                if (currentPager == -1) {
                    ToastUtil.showToast(activity, R.string.no_more, 5000);
                    onlineListView.stopLoadMore();
                } else {
                    currentPager++;
                    getOnlienDevice(currentPager);
                }
            }
        });
        // The adapter shares userInfos, so setData must run before this or the adapter gets null.
        mAdapter = new LiaoBaCurrentOnlineListAdapter(getActivity(), userInfos);
        onlineListView.setAdapter(mAdapter);
        onlineListView.setDivider(null);
        return onlineListView;
    }

    /**
     * @param pageNum 页码
     */
    public void getOnlienDevice(final int pageNum) {
        // Fetches page pageNum as RENTAVIA_HTTP_URL + "hm/device/online/" + deviceID + "/" +
        // pageNum + "/20". pageNum is final so the callbacks can tell page 1, which replaces the
        // list, from later pages, which append. The callback is set before the request is added,
        // and isRefresh is raised after it.
        LiaoBaOnlineListVolleyHttp liaoBaOnlineListHttp = new LiaoBaOnlineListVolleyHttp(activity, mRequestQueue, false);
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/online/" + deviceID + "/" + pageNum + "/" + 20;
        Map<String, String> params = new HashMap<String, String>();
        liaoBaOnlineListHttp.setCallBack(new LiaoBaOnlineListVolleyHttp.LiaoBaOnlineListCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                LiaoBaOnlineInfos fromJson = gson.fromJson(response.toString(), LiaoBaOnlineInfos.class);
                if (fromJson != null && fromJson.data != null) {
                    if (pageNum == 1) {
                        List<LiaoBaOnlineInfos.OnLineUserInfo> data = fromJson.data;
                        // The short-page test runs before the own device is removed, so a 20-item
                        // page containing it is still treated as full.
                        if (data.size() < 20) {
                            currentPager = -1;
                        }
                        //去除自己的设备
                        for (int i = 0; i < data.size(); i++) {
                            LiaoBaOnlineInfos.OnLineUserInfo onLineUserInfo = data.get(i);
                            if (deviceID.equals(String.valueOf(onLineUserInfo.deviceId))) {
                                data.remove(onLineUserInfo);
                                break;
                            }
                        }
                        LogUtil.i(TAG, "size:" + data.size());
                        LogUtil.i(TAG, "response:" + response.toString());
                        // Page 1 replaces the shared list's contents in place. fromJson.data is
                        // the same list already trimmed above, so the own device does not come
                        // back.
                        userInfos.clear();
                        userInfos.addAll(fromJson.data);

                        onlineListView.stopRefresh();
                    } else {
                        List<LiaoBaOnlineInfos.OnLineUserInfo> data = fromJson.data;
                        // The size is taken before removal for the same reason. For example, 20
                        // rows including the own device gives size 20, so 19 rows are added and
                        // paging continues. Any other size appends what came and marks the end
                        // with -1.
                        int size = data.size();
                        //去除自己的设备
                        for (int i = 0; i < data.size(); i++) {
                            LiaoBaOnlineInfos.OnLineUserInfo onLineUserInfo = data.get(i);
                            if (deviceID.equals(String.valueOf(onLineUserInfo.deviceId))) {
                                data.remove(onLineUserInfo);
                                break;
                            }
                        }
                        if (size == 20) {
                            userInfos.addAll(data);
                        } else {
                            currentPager = -1;
                            userInfos.addAll(data);
                        }
                        onlineListView.stopLoadMore();
                    }
                } else {
                    // With an empty or unparsable body both indicators are stopped, because this
                    // path does not know whether a refresh or a load-more started it.
                    onlineListView.stopLoadMore();
                    onlineListView.stopRefresh();
                }
                mAdapter.notifyDataSetChanged();
                isRefresh = false;
            }

            @Override
            public void onError() {
                onlineListView.stopLoadMore();
                onlineListView.stopRefresh();
                // Rolls the counter back after a failed later page. If page 3 fails, currentPager
                // becomes 2, so the next pull-up asks for page 3 again. A page-1 failure leaves
                // the counter as it was.
                if (pageNum > 1) {
                    currentPager = pageNum - 1;
                }
                isRefresh = false;
            }
        });
        liaoBaOnlineListHttp.addJsonObjectRequest(url, params);
        isRefresh = true;
    }
}
