package com.jaldaria.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class PicUtil {

	/**
	 * Compresses a picture: scales it down to fit about 480x800 pixels, then lowers the JPEG
	 * quality until it takes at most about 100 KB.
	 */
	public static Bitmap comp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		// 按比例缩小: 宽不超过480, 高不超过800
		int w = image.getWidth();
		int h = image.getHeight();
		int be = Math.max(w / 480, h / 800);
		if (be <= 0) {
			be = 1;
		}
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inSampleSize = be;
		byte[] data = baos.toByteArray();
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, newOpts);

		// 质量压缩: 每次降低10, 直到不超过100KB
		baos.reset();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.toByteArray().length / 1024 > 100 && options > 10) {
			baos.reset();
			options -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}
}
