package com.SolraNor.andiapps;

import android.content.Context;
import android.content.Intent;

/**
 * The app's wallpaper settings: it sets wallpapers through the "Set as" chooser and has no custom
 * setter of its own, so the system's wallpaper picker is the one to open.
 */
public final class WallpaperSupport {
	public static boolean useChooser() {
		return true;
	}

	public static boolean hasCustomSetter() {
		return false;
	}

	public static void openCustomSetter(Context context) {
		context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
