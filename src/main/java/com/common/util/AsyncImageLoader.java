package com.common.util;

import android.graphics.drawable.Drawable;

/**
 * Asynchronous image loading by URL. Utils.asynLoadImage does the loading (off the main thread,
 * with the image loader's memory cache) and reports through ImageCallback.
 */
public class AsyncImageLoader {

	/** Gets the picture on the main thread once it is loaded. */
	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
