/*
 * Shows a device's voice chat records in a pull-to-refresh XListView. The host hands in the record
 * list, the device id and a shared Volley queue through setData before the view is built. The
 * adapter is built around that same list. A pull-down asks the server for the full record set and
 * swaps the list's contents in place, so the adapter and the caller's list stay in step. Pull-up
 * loading is switched off, so there is no paging.
 */
package com.rentavia.vwo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.rentavia.vwo.adapter.LiaoBaChatRecodeListAdapter;
import com.rentavia.vwo.http.LiaobaChatRecoderVolleyHttp;
import com.rentavia.vwo.modle.LiaoBaChatRecorder;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.view.refreshlistview.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LiaoBaChatFragment extends BaseFragment {

    private List<LiaoBaChatRecorder.ChatRecorder> data;
    private LiaoBaChatRecodeListAdapter mAdapter;
    private XListView mListView;
    private RequestQueue mRequestQueue;
    private String deviceID;

    /**
     * Call this before onCreateView, because the adapter is created from this exact list object.
     * The list is later cleared and refilled in place, so the caller sees the same changes.
     */
    public void setData(List<LiaoBaChatRecorder.ChatRecorder> data, String deviceID, RequestQueue mRequestQueue) {
        this.data = data;
        this.deviceID = deviceID;
        this.mRequestQueue = mRequestQueue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mListView = new XListView(getActivity());
        // Pull-up is disabled, which is why onLoadMore below is left empty.
        mListView.setPullLoadEnable(false);
        mAdapter = new LiaoBaChatRecodeListAdapter(getActivity(), data);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mListView.setRefreshTime("");
                getChatRecoder();
            }

            @Override
            public void onLoadMore() {

            }
        });

        mListView.setDivider(null);
        return mListView;
    }

    /**
     * Requests every record for deviceID at RENTAVIA_HTTP_URL + "hm/device/voice/record/" +
     * deviceID with no parameters. The reply is handled only through the callback registered
     * below.
     */
    private void getChatRecoder() {
        LiaobaChatRecoderVolleyHttp chatRecoderVolleyHttp = new LiaobaChatRecoderVolleyHttp(getActivity(), mRequestQueue);
        String url = Constats.RENTAVIA_HTTP_URL + "hm/device/voice/record/" + deviceID;
        Map<String, String> params = new HashMap<String, String>();
        chatRecoderVolleyHttp.addJsonObjectRequest(url, params);
        chatRecoderVolleyHttp.setCallBack(new LiaobaChatRecoderVolleyHttp.LiaobaChatRecoderCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                LiaoBaChatRecorder fromJson = gson.fromJson(response.toString(), LiaoBaChatRecorder.class);
                // Clearing and refilling the list, rather than assigning a new one, matters
                // because the adapter holds a reference to this list; a new object would leave the
                // screen showing old rows.
                data.clear();
                data.addAll(fromJson.data);
                mAdapter.notifyDataSetChanged();
                mListView.stopRefresh();
            }

            @Override
            public void onError(VolleyError error) {
                // The header is closed on failure too, so the list is not left stuck in its
                // refreshing state; the old records stay on screen.
                mListView.stopRefresh();
            }
        });
    }


}
