package com.common.util;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Decodes picked or taken pictures at the size the picture grids show them.
 */
public class CreateBmpFactory {
	private final int maxSide;

	public CreateBmpFactory(Activity activity) {
		// A grid cell is about a third of the screen width.
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		maxSide = Math.max(width / 3, 100);
	}

	/**
	 * The picture at path, upright and shrunk to a grid cell, with little memory; null if the file
	 * cannot be decoded.
	 */
	public Bitmap getBitmapByOpt(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		return CameraUtils.decodeSampled(path, maxSide);
	}
}
