/*
 * Callback that receives an int index when a photo is clicked.
 */
package com.SolraNor.andiapps;

public interface PhotoClickListener {
	void onPhotoClick(int index);
}
