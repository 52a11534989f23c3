package com.rentavia.vwo.photopick.imageloader;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.ViewTitleBar;
import com.rentavia.vwo.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Grid of the gallery's pictures. The picked one is posted as a sticky EventBus Intent with its
 * file path under "path" (the same Intent is also set as the activity result).
 */
public class PhotoPickActivity extends BaseActivity {
	private static final int REQUEST_READ = 1;
	private static final int THUMB_SIZE = 200;

	private GridView gvPhotos;
	private final List<String> paths = new ArrayList<String>();
	private PhotoAdapter adapter;
	private final ExecutorService loader = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_pick);
		ViewTitleBar titleBar = (ViewTitleBar) findViewById(R.id.vtb_photo_pick);
		titleBar.setTitle(R.string.photo_pick_title);
		titleBar.setCancleListen(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gvPhotos = (GridView) findViewById(R.id.gv_photo_pick);
		gvPhotos.setNumColumns(3);
		adapter = new PhotoAdapter();
		gvPhotos.setAdapter(adapter);
		gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("path", paths.get(position));
				EventBus.getDefault().postSticky(data);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			loadPhotos();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_READ);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_READ) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadPhotos();
			} else {
				finish();
			}
		}
	}

	/** All images of the gallery, newest first. */
	private void loadPhotos() {
		paths.clear();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					paths.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loader.shutdownNow();
	}

	private static Bitmap decodeThumb(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public String getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(PhotoPickActivity.this);
				int side = getResources().getDisplayMetrics().widthPixels / 3;
				imageView.setLayoutParams(new AbsListView.LayoutParams(side, side));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}
			final String path = paths.get(position);
			// The tag tells a recycled view that a late thumbnail belongs to another row.
			imageView.setTag(path);
			Bitmap cached = thumbs.get(path);
			imageView.setImageBitmap(cached);
			if (cached == null) {
				loader.execute(new Runnable() {
					@Override
					public void run() {
						final Bitmap bitmap = decodeThumb(path);
						if (bitmap == null) {
							return;
						}
						thumbs.put(path, bitmap);
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (path.equals(imageView.getTag())) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
					}
				});
			}
			return imageView;
		}
	}
}
