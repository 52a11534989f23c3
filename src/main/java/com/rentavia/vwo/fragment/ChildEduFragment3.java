/*
 * Shows songs for the last chosen device, keeping only those whose type is "3" and whose home flag
 * is not "0". onCreateView inflates the layout. onActivityCreated then binds the list view,
 * preferences and database access, and onResume reloads rows from the database into the static
 * list and sets a new adapter on it. Because the list view, adapter and filtered list are static,
 * the static reflash method can rebuild the adapter from outside this fragment.
 */
package com.rentavia.vwo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.adapter.AdapterSongSearch;
import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.modle.Song;
import com.rentavia.vwo.sqlite.dao.BabyEduDBDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChildEduFragment3 extends Fragment{



	
	private View mParent;
	/**
	 * Static so reflash can reach it without an instance; it holds the list view bound most
	 * recently.
	 */
	private static ListView eListView3;
	private FragmentActivity mActivity;
	private static AdapterSongSearch songadapter3;
	private BabyEduDBDao babyEduDBServer;
	private SharedPreferences sp;
	public HashMap<String, String> map;
	/**
	 * Shared filtered list, cleared and refilled on each onResume and read again by reflash.
	 */
	public static List<Song> temp3 = new ArrayList<Song>();
	List<Song> names = new ArrayList<Song>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_babyedu_story, container, false);

		return view;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mParent = getView();
		mActivity = getActivity();
		
		// getView returns the view inflated in onCreateView, so this lookup depends on that step
		// having run.
		eListView3 = (ListView) mParent.findViewById(R.id.elist3);
		eListView3.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		sp = mActivity.getSharedPreferences("preferences_key", Context.MODE_PRIVATE); 
		babyEduDBServer = BabyEduDBDao.getInstants(MyApplication.getContext());

	}
	
	public void onResume() {

		super.onResume();
		
		// An empty string is the default when no device was chosen, and it is passed to
		// findAllMusic unchanged.
		String deviceId = sp.getString("last_device_id", "");
		if(deviceId != null){
		    names = babyEduDBServer.findAllMusic(deviceId);
		    // Cleared first so that repeated resumes do not add the same songs twice.
		    temp3.clear();
			for(int i=0;i<names.size();i++)
			{
				// A song with type "3" and home flag "1" is kept. One with type "3" and flag "0"
				// is dropped, as is any song of another type.
				if("3".equals(names.get(i).getType()) && (!"0".equals(names.get(i).getisIshome()))){
					temp3.add(names.get(i));
				}
			}
			songadapter3 = new AdapterSongSearch(getActivity(), temp3);
			eListView3.setAdapter(songadapter3);
			}
	}
	

	
    /**
     * Rebuilds the adapter from temp3 using the application context. It does nothing until the
     * list view exists and the current adapter has at least one row.
     */
    public static void reflash(){
		if(eListView3!=null&&songadapter3!=null&&songadapter3.getCount()>0)
		{
				songadapter3= new AdapterSongSearch(MyApplication.getContext(), temp3);
				eListView3.setAdapter(songadapter3);
         }
	}
}
