/*
 * Shows one bundled photo full screen: onCreate builds the layout through the base class hooks,
 * picks a file by the intent's index and asks the shared image cache, which returns a cached image
 * at once or starts a task that fills the view later.
 */
package com.SolraNor.andiapps;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The photo viewer: shows the photo at the extra "index_position", filling the screen.
 */
public class Gallery211320_Content extends AndromoActivity {

	private static AndromoActivity.ActivityHelper appHelper = new AndromoActivity.ActivityHelper();

	private ImageView photoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Creates photoView through loadContentView, so it must run before the view is used below.
		initLayout();

		int index = getIntent().getIntExtra("index_position", 0);
		String[] fileNames = getResources().getStringArray(R.array.Gallery211320_photo_files);
		String assetPath = "Gallery211320/gallery_0/" + fileNames[index];
		// Tagged first, since the load task shows its result only while the tag equals this path.
		photoView.setTag(assetPath);
		BitmapDrawable image = ImageCache.getInstance(this).loadDrawable(assetPath, new ImageLoadTask(photoView, assetPath));
		if (image != null) {
			photoView.setImageDrawable(image);
		}
	}

	@Override
	protected final void loadContentView() {
		photoView = new ImageView(this);
		setContentView(photoView);
	}

	@Override
	protected final boolean setUpActivity() {
		return Gallery211320_Content.appHelper.setUp(this, "none");
	}

	@Override
	protected final boolean isTopLevelActivity() {
		return false;
	}

	@Override
	protected final String getActivityType() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return this.getString(R.string.Gallery211320_activity_title);
	}

	@Override
	public final String[] getActivityClasses() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}
}
