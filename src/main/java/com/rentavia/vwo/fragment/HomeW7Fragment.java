package com.rentavia.vwo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.BabyEducateActivity;
import com.rentavia.vwo.view.ViewHomeBabyEducateItem;

/**
 * Home panel for the w7 (remote education): entries for words, music and bedtime stories, each
 * opening the education screen on its page.
 */
public class HomeW7Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_w7, container, false);
		ViewHomeBabyEducateItem word = (ViewHomeBabyEducateItem) view.findViewById(R.id.view_home_w7_educate_word);
		ViewHomeBabyEducateItem music = (ViewHomeBabyEducateItem) view.findViewById(R.id.view_home_w7_educate_music);
		ViewHomeBabyEducateItem story = (ViewHomeBabyEducateItem) view.findViewById(R.id.view_home_w7_educate_story);
		initItem(word, R.drawable.baby_words, R.string.babyedu_baby_word, 0);
		initItem(music, R.drawable.dynamic_music, R.string.babyedu_health_music, 1);
		initItem(story, R.drawable.home_educate_bedtime_stories, R.string.babyedu_sleep_story, 2);
		return view;
	}

	private void initItem(ViewHomeBabyEducateItem item, int imageId, int titleId, final int page) {
		item.setImage(imageId);
		item.setTitle(getString(titleId));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BabyEducateActivity.class);
				intent.putExtra("fragment_NO", page);
				startActivity(intent);
			}
		});
	}
}
