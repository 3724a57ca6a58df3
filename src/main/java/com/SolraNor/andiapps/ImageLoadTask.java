package com.SolraNor.andiapps;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread and caches it. The view shows it only while its tag
 * still names that asset, so a recycled view never shows another entry's image.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
	private final ImageView imageView;
	private final String assetPath;

	public ImageLoadTask(ImageView imageView, String assetPath) {
		this.imageView = imageView;
		this.assetPath = assetPath;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try {
			InputStream stream = imageView.getContext().getAssets().open(assetPath);
			try {
				return new BitmapDrawable(imageView.getResources(), BitmapFactory.decodeStream(stream));
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable == null) {
			return;
		}
		ImageCache.getInstance(imageView.getContext()).put(assetPath, drawable);
		if (assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
		}
	}
}
