/*
 * Shows a device's geofences as a grid of home, school and custom tiles, and lets the user pick
 * one or, after a long press, delete one. onResume calls getFenceList, which sends GetGeofence
 * with request id 0. onWebServiceReceive parses that reply into mFences, and initFence orders it
 * into a new adapter on the grid. A delete tap calls deleteFence, which sends DelGeofence with id
 * 1; a "1" result shows a toast and reloads the list. Tile taps go to the host's
 * OnFenceGridClickCallback. Both requests read the device id from shared preferences.
 */
package com.rentavia.vwo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.modle.Fence;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.LogUtil;
import com.rentavia.vwo.util.ToastUtil;
import com.rentavia.vwo.webService.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：新建围栏界面
 */
public class CreateFenceFragment extends BaseFragment implements WebService.WebServiceListener {
	private static final String TAG = "CreateFenceFragment";
	private OnFenceGridClickCallback mCallback;
	private AdapterGridFence mAdapter;
	private SharedPreferences sp;
    private ViewTitleBar viewtitle_create_fence  ;
    private GridView gridview_create_fence ; 
    /**
     * Reused across replies and cleared once a reply parses as JSON, so a reply with a non-zero
     * state leaves it empty.
     */
    private ArrayList<Fence> mFences = new ArrayList<Fence>();
    
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		sp = getActivity().getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
		View view = inflater.inflate(R.layout.fragment_create_fence_layout,container, false);
		viewtitle_create_fence = (ViewTitleBar) view.findViewById(R.id.viewtitle_create_fence);
		viewtitle_create_fence.setCancleListen(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
        gridview_create_fence = (GridView) view.findViewById(R.id.gridview_create_fence);
        
        return view;
		
	}

	 /**
	  * Reloads on every resume, so fences added on another screen appear on return.
	  */
	 public void onResume() {
		 super.onResume();
		 getFenceList();

    }
	
	public void setFenceGridClickCallback(OnFenceGridClickCallback callback){
		mCallback = callback;
	}
	 
	 /**
	  * 初始化围栏列表
	  */
	 private ArrayList<Fence> initFence(ArrayList<Fence> list) {
		    ArrayList<Fence> mList = new ArrayList<Fence>();
			// For an empty or null list, three placeholder tiles are built with only type and name
			// set.
			if(list == null || list.size() == 0){
				Fence f1 = new Fence();
				f1.type = 1;
				f1.fenceName = getResources().getString(R.string.home);
				Fence f2 = new Fence();
				f2.type = 2;
				f2.fenceName = getResources().getString(R.string.school);
				Fence f3 = new Fence();
				f3.type = 3;
				f3.fenceName = getResources().getString(R.string.custom);
				mList.add(f1);
				mList.add(f2);
				mList.add(f3);
			}else{
				if(list!=null&&list.size()>0){//确保第一块是home,第二块是school,第三块是custom_fence//
					ArrayList<Fence>  home_list = new ArrayList<Fence>();
					
					ArrayList<Fence>  school_list = new ArrayList<Fence>();
					
					ArrayList<Fence>  custom_list = new ArrayList<Fence>();
					
					Fence fence;
					Iterator<Fence> i = list.iterator();
					while(i.hasNext()){
						fence = i.next();
						// Matching compares the name with the current resource string, so a fence
						// is treated as custom unless its name equals that text.
						if(getResources().getString(R.string.home).equals(fence.fenceName)){
							fence.type = 1;
							home_list.add(fence);
						}else if(getResources().getString(R.string.school).equals(fence.fenceName)){
							fence.type = 2;
							school_list.add(fence);
						}else{//custom//
							fence.type = 3;
							custom_list.add(fence);
						}
					}
					//first//
					if(home_list.size()>0){
						mList.addAll(home_list);
					}else{
						Fence f1 = new Fence();
						f1.type = 1;
						f1.fenceName = getResources().getString(R.string.home);
						mList.add(f1);
					}
					//second//
					if(school_list.size()>0){
						mList.addAll(school_list);
					}else{
						Fence f2 = new Fence();
						f2.type = 2;
						f2.fenceName = getResources().getString(R.string.school);
						mList.add(f2);
					}
					//third//
					if(custom_list.size()>0){
						// A placeholder custom tile is appended even when custom fences exist, so
						// the grid always ends with a custom tile.
						mList.addAll(custom_list);
						Fence fenn = new Fence();
                        fenn.type = 3;
						fenn.fenceName = getResources().getString(R.string.custom);
						mList.add(fenn);
					}else{
						Fence f3 = new Fence();
						f3.type = 3;
						f3.fenceName = getResources().getString(R.string.custom);
						mList.add(f3);
					}
				}
			}
			// The adapter and listeners are rebuilt on every reply; the new adapter starts with
			// edit mode off.
			mAdapter = new AdapterGridFence(getActivity(), mList);
			gridview_create_fence.setAdapter(mAdapter);
			gridview_create_fence
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View view,
								int postion, long id) {
							if (mCallback != null) {
								// The grid position indexes directly into the mList order built
								// above.
								Fence fence = (Fence) mAdapter.getItem(postion);
								mCallback.onSelectcallBack(fence);
							}
						}
					});
			gridview_create_fence.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// A long press on any tile turns on edit mode for every tile and shows their
					// delete icons; it stays on until the next reload replaces the adapter.
					mAdapter.setIsEdit(true);
					mAdapter.notifyDataSetChanged();
					return true;
				}
			});

			return mList;
	}
	 
	 
	/**
	 * 获取围栏列表
	 */
	private void getFenceList() {
		// The empty default means no device is bound; a toast is shown instead of a request.
		// Integer.valueOf throws NumberFormatException for a non-numeric id.
		String deviceId = sp.getString("last_device_id", "");
		if (!TextUtils.isEmpty(sp.getString("last_device_id", ""))) {
			// Request id 0 routes the reply to the list branch of onWebServiceReceive; the time
			// zone and map type are fixed values.
			WebService ws = new WebService(getActivity(), 0, true,"GetGeofence");
			HashMap<String, Object> property = new HashMap<String, Object>();
			property.put("DeviceID", Integer.valueOf(deviceId));
			property.put("TimeZones", "China Standard Time");
			property.put("MapType", "Google");
			ws.addWebServiceListener(CreateFenceFragment.this);
			ws.SyncGet(property);
		}else{
			ToastUtil.showToast(getActivity(),R.string.babycare_set_hint_bind_device, 3000);
		}
	}

	/**
	 * 删除围栏
	 */
	private void deleteFence(Fence fence) {
		if (!TextUtils.isEmpty(sp.getString("last_device_id", ""))) {
			// Request id 1 routes the reply to the delete branch of onWebServiceReceive.
			WebService ws = new WebService(getActivity(), 1, true,"DelGeofence");
			HashMap<String, Object> property = new HashMap<String, Object>();
			property.put("DeviceID", Integer.valueOf(sp.getString("last_device_id", "")));
			property.put("GeofenceID", fence.geofenceID);
			ws.addWebServiceListener(CreateFenceFragment.this);
			ws.SyncGet(property);
		}else{
			ToastUtil.showToast(getActivity(),R.string.babycare_set_hint_bind_device, 3000);
		}
	}

	
	 public  interface  OnFenceGridClickCallback{
		void  onSelectcallBack(Fence fence);
	}
	 
	 /**
	  * An inner class so that a delete tap can call the fragment's deleteFence.
	  */
	 class AdapterGridFence extends BaseAdapter {
			private boolean mIsEdit = false;
			private int deletePosition = -1;
			private Context mContext;
			private ArrayList<Fence> mList;
			private LayoutInflater mInflater;
			public void setIsEdit(boolean IsEdit){
				mIsEdit = IsEdit;
			}
			public void setDeletePosition(int postion){
				this.deletePosition = postion;
			}
			
			public int getDeletePosition(){
				return deletePosition ;
			}
			public void remove(int postion){
				if(mList != null){
					mList.remove(postion);
					notifyDataSetChanged();
				}
			}
			public AdapterGridFence(Context context, ArrayList<Fence> list) {
				mContext = context;
				mList = list;
				mInflater = LayoutInflater.from(context);
			}

			@Override
			public int getCount() {
				if (mList != null) {
					return mList.size();
				}
				return 0;
			}

			@Override
			public Object getItem(int postion) {
				if (mList != null) {
					return mList.get(postion);
				}
				return null;
			}

			@Override
			public long getItemId(int postion) {
				return postion;
			}

			@Override
			public View getView(int postion, View contentView, ViewGroup arg2) {
				View view = mInflater.inflate(R.layout.item_grid_fence, null);
				
				 temp_textView = (TextView) view.findViewById(R.id.tv_item_grid_fence);
				 temp_imageView = (ImageView) view.findViewById(R.id.imagev_item_grid_fence);
				// The icon is square at a quarter of the screen width, so a 1080 px wide screen
				// gives 270 x 270 px.
				temp_imageView.getLayoutParams().width = AndroidUtil
						.getScreenWidth(mContext) / 4;
				temp_imageView.getLayoutParams().height = AndroidUtil
						.getScreenWidth(mContext) / 4;
			    temp_delete_icon = (ImageView) view.findViewById(R.id.image_fence_item_delete);
				// Captured as a final local, so each tile's delete listener removes its own fence
				// even though the temp_ fields are overwritten on every getView call.
				final Fence temp_fence = mList.get(postion);
				temp_textView.setText(temp_fence.fenceName);
				if(mIsEdit){
					temp_delete_icon.setVisibility(View.VISIBLE);
					temp_delete_icon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							deleteFence(temp_fence);
						}
					});
					
				}else {
					// INVISIBLE rather than GONE keeps the tile layout the same in both modes.
					temp_delete_icon.setVisibility(View.INVISIBLE);
				}
				// Type selects the icon; any type outside 1..3 keeps the layout's default image.
				switch (temp_fence.type) {
				case 1:
					temp_imageView.setImageResource(R.drawable.position_home);
					break;
				case 2:
					temp_imageView.setImageResource(R.drawable.position_school);
					break;
				case 3:
					temp_imageView.setImageResource(R.drawable.position_custom);
					break;
				}
				return view;
			}
		   ImageView temp_delete_icon;
		   ImageView temp_imageView;
		   TextView temp_textView;
		}
	 
	 
	@Override
	public void onWebServiceReceive(String method, int id, String result) {
		// The list reply is expected as {"state":0,"geofences":[...]}. With any other state, or
		// after a JSON error, initFence is still called with whatever mFences holds; an empty list
		// gives the three placeholder tiles.
		if(id == 0){
			try {
				JSONObject jsonObject = new JSONObject(result);
				mFences.clear();
				if(jsonObject.getInt("state") == 0){
					JSONArray jsonArray = jsonObject.getJSONArray("geofences");
					LogUtil.d(TAG, "jsonArray = " + jsonArray);
					int arrayLength = jsonArray.length();
					for (int i = 0; i < arrayLength; i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						Fence f = new Fence();
						f.geofenceID = item.getInt("geofenceID");
						f.fenceName = item.getString("fenceName");
						f.lng = item.getString("lng");
						f.lat = item.getString("lat");
						f.radius = item.getString("radius");
						f.createTime = item.getString("createTime");
						mFences.add(f);
					}
					
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			initFence(mFences);
		}else if(id == 1){//deleteFence
			// The delete reply is compared as a raw string; any result other than "1" or "0" shows
			// nothing.
			if("1".equals(result)){
				ToastUtil.showToast(getActivity(), R.string.deletefence_success, 3000);
				getFenceList();
			}else if("0".equals(result)){
				ToastUtil.showToast(getActivity(), R.string.deletefence_fail, 3000);
			}
			
		}
	}
}
