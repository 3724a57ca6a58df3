package com.SolraNor.andiapps;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The stored index of the wallpaper photo.
 */
public final class WallpaperIndex {
	public static int getIndex(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("wallpaper_index", -1);
	}
}
