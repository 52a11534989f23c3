/*
 * Shows the songs of type "2" for the device id last kept under "last_device_id", read through
 * BabyEduDBDao into the music layout. onActivityCreated sets the list view, preferences and DAO,
 * and onResume needs all three, so the order matters. Every onResume reloads the songs and
 * refilters them into the static temp2. The static list view, adapter and temp2 let reflash()
 * rebind the list without an instance of this fragment.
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

public class ChildEduFragment2 extends Fragment {
	private FragmentActivity mActivity;
	private View mParent;

	private SharedPreferences sp;
	public HashMap<String, String> map;
	private BabyEduDBDao babyEduDBServer;
	private List<Song> names = new ArrayList<Song>();
	private static ListView eListView2;
	public static List<Song> temp2 = new ArrayList<Song>();
	private static AdapterSongSearch songadapter2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_babyedu_music, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mParent = getView();
		mActivity = getActivity();

		eListView2 = (ListView) mParent.findViewById(R.id.elist2);
		eListView2.setOverScrollMode(View.OVER_SCROLL_NEVER);

		sp = mActivity.getSharedPreferences("preferences_key",
				Context.MODE_PRIVATE);
		babyEduDBServer = BabyEduDBDao
				.getInstants(MyApplication.getContext());
	}

	public void onResume() {
		super.onResume();

		// If no id is stored, "" is returned and still queried, because the check only excludes
		// null.
		String deviceIMEI = sp.getString("last_device_id", "");
		if (deviceIMEI != null) {
			names = babyEduDBServer.findAllMusic(deviceIMEI);

			// temp2 is cleared and refilled rather than replaced, so any code holding the same
			// list sees the fresh rows.
			temp2.clear();
			for (int i = 0; i < names.size(); i++) {
				// Keeps a song only when its type equals "2" and its home flag is not "0"; a
				// missing (null) flag counts as not "0" and is kept.
				if ("2".equals(names.get(i).getType())&&!"0".equals(names.get(i).getisIshome())) {
					temp2.add(names.get(i));
				} 
			} 
			songadapter2 = new AdapterSongSearch(getActivity(), temp2);
			eListView2.setAdapter(songadapter2); 
		}  
	}
   
	public static void reflash() {
		if (eListView2 != null && songadapter2 != null) {
			// Rebinding happens only when the existing adapter is non-empty; after an onResume
			// that found no songs, later edits to temp2 appear only at the next onResume.
			if (songadapter2.getCount() > 0) {
				songadapter2 = new AdapterSongSearch(
						MyApplication.getContext(), temp2);
				eListView2.setAdapter(songadapter2);
			}
		}
	}
}
