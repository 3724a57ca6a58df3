package com.SolraNor.andiapps;

/**
 * The app's feature switches.
 */
public final class FeatureFlags {
	public static boolean isWallpaperDisabled() {
		return false;
	}
}
