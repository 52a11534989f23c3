package com.rentavia.vwo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rentavia.vwo.R;

/**
 * Bottom menu for picking a head picture: album, camera, recommended pictures, cancel.
 * It shows itself when created; the option listeners dismiss it.
 */
public class SelectPhotoDialog extends Dialog {

	private Button selectAlbum;
	private Button takePicture;
	private Button recommendPicture;

	public SelectPhotoDialog(Context context) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.dialog_select_photo);
		selectAlbum = (Button) findViewById(R.id.select_album);
		takePicture = (Button) findViewById(R.id.take_picture);
		recommendPicture = (Button) findViewById(R.id.recommend_picture);
		Button cancel = (Button) findViewById(R.id.select_photo_cancel);
		selectAlbum.setText(R.string.select_photo_album);
		takePicture.setText(R.string.select_photo_take_picture);
		recommendPicture.setText(R.string.select_photo_recommend_picture);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
	}

	public void setOnSelect_albumListen(View.OnClickListener listener) {
		selectAlbum.setOnClickListener(listener);
	}

	public void setOnTake_pictureListen(View.OnClickListener listener) {
		takePicture.setOnClickListener(listener);
	}

	public void setOnRecommend_pictureListen(View.OnClickListener listener) {
		recommendPicture.setOnClickListener(listener);
	}
}
