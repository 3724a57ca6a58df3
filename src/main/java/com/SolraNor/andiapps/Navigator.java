/*
 * Starts an activity by passing the intent straight to the given context.
 */
package com.SolraNor.andiapps;

import android.content.Context;
import android.content.Intent;

public final class Navigator {
	public static void startActivity(Context context, Intent intent) {
		context.startActivity(intent);
	}
}
