package com.rentavia.vwo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.rentavia.vwo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows up to eight recommended head pictures loaded from the given URLs. It shows itself when
 * created. selectN saves picture N to dir/fileName, calls back and dismisses; a picture that has
 * not loaded yet cannot be chosen.
 */
public class Select8recommendedPhotoDialog extends Dialog {

	public interface ShowImage {
		void show();
	}

	private static final int COUNT = 8;

	private LinearLayout[] cells = new LinearLayout[COUNT];
	private ImageView[] images = new ImageView[COUNT];
	private Bitmap[] bitmaps = new Bitmap[COUNT];
	private RequestQueue queue;

	/**
	 * @param headUrls picture URLs in display order; null when the list has not arrived yet
	 */
	public Select8recommendedPhotoDialog(Context context, ArrayList<String> headUrls) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.dialog_select8_recommended_photo);
		cells[0] = (LinearLayout) findViewById(R.id.ll_picture1);
		cells[1] = (LinearLayout) findViewById(R.id.ll_picture2);
		cells[2] = (LinearLayout) findViewById(R.id.ll_picture3);
		cells[3] = (LinearLayout) findViewById(R.id.ll_picture4);
		cells[4] = (LinearLayout) findViewById(R.id.ll_picture5);
		cells[5] = (LinearLayout) findViewById(R.id.ll_picture6);
		cells[6] = (LinearLayout) findViewById(R.id.ll_picture7);
		cells[7] = (LinearLayout) findViewById(R.id.ll_picture8);
		images[0] = (ImageView) findViewById(R.id.iv_recommended_picture1);
		images[1] = (ImageView) findViewById(R.id.iv_recommended_picture2);
		images[2] = (ImageView) findViewById(R.id.iv_recommended_picture3);
		images[3] = (ImageView) findViewById(R.id.iv_recommended_picture4);
		images[4] = (ImageView) findViewById(R.id.iv_recommended_picture5);
		images[5] = (ImageView) findViewById(R.id.iv_recommended_picture6);
		images[6] = (ImageView) findViewById(R.id.iv_recommended_picture7);
		images[7] = (ImageView) findViewById(R.id.iv_recommended_picture8);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (headUrls != null) {
			queue = Volley.newRequestQueue(context);
			for (int i = 0; i < COUNT && i < headUrls.size(); i++) {
				load(i, headUrls.get(i));
			}
		}
		show();
	}

	private void load(final int index, String url) {
		queue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				bitmaps[index] = response;
				images[index].setImageBitmap(response);
			}
		}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		}));
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (queue != null) {
			queue.stop();
		}
	}

	private void select(int index, ShowImage showImage, String dir, String fileName) {
		Bitmap bitmap = bitmaps[index];
		if (bitmap == null) {
			return;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		dismiss();
		showImage.show();
	}

	public void setListen_ll_picture1(View.OnClickListener listener) {
		cells[0].setOnClickListener(listener);
	}

	public void setListen_ll_picture2(View.OnClickListener listener) {
		cells[1].setOnClickListener(listener);
	}

	public void setListen_ll_picture3(View.OnClickListener listener) {
		cells[2].setOnClickListener(listener);
	}

	public void setListen_ll_picture4(View.OnClickListener listener) {
		cells[3].setOnClickListener(listener);
	}

	public void setListen_ll_picture5(View.OnClickListener listener) {
		cells[4].setOnClickListener(listener);
	}

	public void setListen_ll_picture6(View.OnClickListener listener) {
		cells[5].setOnClickListener(listener);
	}

	public void setListen_ll_picture7(View.OnClickListener listener) {
		cells[6].setOnClickListener(listener);
	}

	public void setListen_ll_picture8(View.OnClickListener listener) {
		cells[7].setOnClickListener(listener);
	}

	public void select1(ShowImage showImage, String dir, String fileName) {
		select(0, showImage, dir, fileName);
	}

	public void select2(ShowImage showImage, String dir, String fileName) {
		select(1, showImage, dir, fileName);
	}

	public void select3(ShowImage showImage, String dir, String fileName) {
		select(2, showImage, dir, fileName);
	}

	public void select4(ShowImage showImage, String dir, String fileName) {
		select(3, showImage, dir, fileName);
	}

	public void select5(ShowImage showImage, String dir, String fileName) {
		select(4, showImage, dir, fileName);
	}

	public void select6(ShowImage showImage, String dir, String fileName) {
		select(5, showImage, dir, fileName);
	}

	public void select7(ShowImage showImage, String dir, String fileName) {
		select(6, showImage, dir, fileName);
	}

	public void select8(ShowImage showImage, String dir, String fileName) {
		select(7, showImage, dir, fileName);
	}
}
