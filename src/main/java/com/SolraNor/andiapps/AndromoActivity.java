package com.SolraNor.andiapps;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The app's base activity. It joins the hooks that each activity fills in: set-up, content,
 * title and the action bar's Up.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	/**
	 * Set-up that activities share. The option "none" asks for no extra set-up.
	 */
	public static class ActivityHelper {
		public boolean setUp(Activity activity, String option) {
			return true;
		}
	}

	protected abstract void loadContentView();

	protected abstract boolean setUpActivity();

	protected abstract boolean isTopLevelActivity();

	protected abstract String getActivityType();

	protected abstract String getActivityTitle();

	public abstract String[] getActivityClasses();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpActivity();
	}

	protected void initLayout() {
		loadContentView();
		setTitle(getActivityTitle());
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(!isTopLevelActivity());
		}
	}

	public void refreshContent() {
		setTitle(getActivityTitle());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
