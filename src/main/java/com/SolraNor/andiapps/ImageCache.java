package com.SolraNor.andiapps;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;

/**
 * The app's one cache of decoded asset images, keyed by asset path. Used on the main thread only.
 */
public final class ImageCache {
	private static ImageCache instance;
	private final HashMap<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();

	public static ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * Returns the cached image at once, or starts the task that loads it and returns null.
	 */
	public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
		BitmapDrawable drawable = drawables.get(assetPath);
		if (drawable == null) {
			task.execute();
		}
		return drawable;
	}

	void put(String assetPath, BitmapDrawable drawable) {
		drawables.put(assetPath, drawable);
	}
}
