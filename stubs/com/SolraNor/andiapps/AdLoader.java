package com.SolraNor.andiapps;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which can't be had here: it loads no ad and leaves the ad area
 * empty.
 */
public final class AdLoader {
	public static void loadAd(Activity activity, LinearLayout adLayout) {
		if (adLayout != null) {
			adLayout.removeAllViews();
		}
	}
}
