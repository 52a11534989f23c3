package com.rentavia.vwo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ImageUtil {

	/** A greyscale copy of bitmap (alpha kept). */
	public static Bitmap convertToBlackWhite(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
		return grey;
	}

	/** bitmap scaled to exactly w x h. */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		return scale(bitmap, w, h);
	}

	/** bitmap scaled to exactly w x h. */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		return scale(bitmap, w, h);
	}

	private static Bitmap scale(Bitmap bitmap, int w, int h) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postScale((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
