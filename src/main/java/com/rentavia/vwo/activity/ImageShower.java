package com.rentavia.vwo.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.rentavia.vwo.R;

/**
 * Full-screen view of an avatar. Extra "data": "myhead" for the user's own picture, "babyhead" for
 * a device's (with "deviceId"). Both are the copies MySetActivity and BabyCareBabyDetailActivity
 * keep in <external storage>/<userid>/. A tap closes the screen.
 */
public class ImageShower extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_shower);
		ImageView ivImage = (ImageView) findViewById(R.id.iv_image_shower);
		ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		SharedPreferences sp = getSharedPreferences("preferences_key", MODE_PRIVATE);
		String dir = Environment.getExternalStorageDirectory() + "/" + sp.getString("userid", "") + "/";
		String file;
		if ("babyhead".equals(getIntent().getStringExtra("data"))) {
			file = dir + getIntent().getStringExtra("deviceId") + "babyhead.jpg";
		} else {
			file = dir + "head.jpg";
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file);
		if (bitmap != null) {
			ivImage.setImageBitmap(bitmap);
		} else {
			ivImage.setImageResource(R.drawable.baby_head);
		}
	}
}
