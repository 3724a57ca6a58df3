/*
 * Robolectric tests that drive the launched gallery grid and its photo viewer as a user would,
 * from layout, thumbnail loading and taps to the long-press menu, wallpaper with its permission
 * flow, shares and navigation. Each test gets a fresh activity from Launch.start, whose thumbnail
 * work has already finished. The helpers chain: longPress opens the context menu, choose picks an
 * item and returns what it started, and chosen unwraps a chooser. ShadowWallpaper keeps its state
 * in static fields shared by the tests that install it.
 */
package com.SolraNor.andiapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery211320Test {
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * Share URIs are this prefix followed by the asset path, which FileAssetProvider strips of its
	 * leading slash.
	 */
	private static final String PROVIDER = "content://com.SolraNor.andiapps.provider.FileAssetProvider/";

	private Gallery211320 activity;
	private Application app;
	private RecyclerView grid;

	@Before
	public void start() throws Exception {
		// The cast holds only while the manifest's launcher activity is Gallery211320; the grid's
		// thumbnails are already loaded when this returns.
		activity = (Gallery211320) Launch.start();
		app = activity.getApplication();
		grid = activity.findViewById(R.id.recycler);
	}

	/**
	 * Reads an asset's raw bytes from the same folder the viewer and the share URIs use; the
	 * stream is closed on return.
	 */
	private byte[] asset(String name) throws IOException {
		try (InputStream in = activity.getAssets().open("Gallery211320/gallery_0/" + name)) {
			return in.readAllBytes();
		}
	}

	private Bitmap decoded(String name) throws IOException {
		byte[] image = asset(name);
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	private void assertShows(String name, View view) throws IOException {
		// Compares pixels with sameAs, since the view holds its own decoded bitmap, not the one
		// decoded here.
		assertTrue(name, ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().sameAs(decoded(name)));
	}

	private ImageView thumbnail(int position) {
		// Child index equals adapter position only while every cell is laid out and the grid is
		// unscrolled, which opensPhotoIndexGrid checks by counting children.
		return grid.getChildAt(position).findViewById(R.id.thumbnail);
	}

	private AlertDialog longPress(int position) {
		// performLongClick returns true only if a listener consumed it; the menu is then the
		// latest dialog.
		assertTrue(grid.getChildAt(position).performLongClick());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Long-presses a cell and picks a context menu item: 0 wallpaper, 1 share. */
	private Intent choose(int position, int item) {
		// Returns null when the choice starts no activity, as when a rationale dialog is shown or
		// the WallpaperManager path is taken.
		shadowOf(longPress(position)).clickOnItem(item);
		return shadowOf(activity).getNextStartedActivity();
	}

	private Intent chosen(Intent chooser, int title) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void opensPhotoIndexGrid() {
		assertEquals(activity.getString(R.string.Gallery211320_activity_title), activity.getTitle());
		// 320x470 display: a third of the shorter side is 106, so 320 / 106 rounds up to 4 columns of 80.
		assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		assertEquals(activity.getResources().getStringArray(R.array.Gallery211320_photo_index_files).length, grid.getChildCount());
		assertEquals(80, thumbnail(0).getLayoutParams().width);
		assertEquals(80, thumbnail(0).getLayoutParams().height);
		// The gap is cell 0's right offset plus cell 1's left offset from SpacingItemDecoration,
		// each half the spacing.
		assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
		assertNotNull(activity.findViewById(R.id.contentAdLayout));
	}

	@Test
	public void thumbnailsShowTheirOwnImageAndRebindsTakeTheCache() throws Exception {
		String[] thumbs = activity.getResources().getStringArray(R.array.Gallery211320_photo_index_files);
		for (int i = 0; i < thumbs.length; i++) {
			assertShows(thumbs[i], thumbnail(i));
		}
		// A fresh holder bound to position 3 must get the very drawable already cached for that
		// cell, set at once, and the test expects no tag on it.
		RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
		grid.getAdapter().bindViewHolder(holder, 3);
		ImageView rebound = holder.itemView.findViewById(R.id.thumbnail);
		assertSame(thumbnail(3).getDrawable(), rebound.getDrawable());
		assertNull(rebound.getTag());
	}

	@Test
	public void loadedImageSkipsViewRecycledForAnotherAsset() throws Exception {
		ImageView recycled = new ImageView(activity);
		// The view now names another asset, so the task still caches photo_1 but must not show it.
		recycled.setTag("Gallery211320/gallery_0/thumb_2.jpg");
		new ImageLoadTask(recycled, "Gallery211320/gallery_0/photo_1.jpg").execute();
		// Lets doInBackground finish and runs onPostExecute, which compares the tag with its path.
		Launch.runQueuedWork();
		assertNull(recycled.getDrawable());
	}

	@Test
	public void tapOpensViewerOnThatPhoto() throws Exception {
		for (int position : new int[] { 1, 3 }) {
			grid.getChildAt(position).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Gallery211320_Content.class.getName(), intent.getComponent().getClassName());
			assertEquals(position, intent.getIntExtra("index_position", -1));
			// setup runs create, start and resume, so onCreate asks the cache for the photo;
			// runQueuedWork then lets any load it started land.
			Gallery211320_Content viewer = Robolectric.buildActivity(Gallery211320_Content.class, intent).setup().get();
			Launch.runQueuedWork();
			assertEquals(activity.getTitle(), viewer.getTitle());
			assertShows("photo_" + position + ".jpg", ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0));
		}
	}

	@Test
	public void longPressShowsWallpaperAndShareForThatPosition() {
		AlertDialog menu = longPress(2);
		assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
		MenuItem wallpaper = (MenuItem) menu.getListView().getAdapter().getItem(0);
		MenuItem share = (MenuItem) menu.getListView().getAdapter().getItem(1);
		// The test pins the menu's group ids; both items carry item id 2, the long-pressed
		// position.
		assertEquals(1, wallpaper.getGroupId());
		assertEquals(3, share.getGroupId());
		assertEquals(2, wallpaper.getItemId());
		assertEquals(2, share.getItemId());
	}

	@Test
	public void wallpaperCopiesPhotoWithoutOverwritingAndOpensSetAs() throws Exception {
		shadowOf(app).grantPermissions(STORAGE);
		Intent setAs = chosen(choose(2, 0), R.string.set_as_chooser_title);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals("image/*", setAs.getType());
		// The photo is copied to shared storage and offered through a MediaStore URI, not an asset
		// URI.
		assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
		// A second pick must also start an activity; its copy goes to wallpaper1.jpg and leaves
		// wallpaper.jpg intact.
		assertNotNull(choose(2, 0));

		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()[0];
		assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
		assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
		// The second copy must be announced to the media scanner by its file path.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
				&& new File(folder, "wallpaper1.jpg").getPath().equals(i.getData().getPath())));
	}

	@Test
	public void wallpaperWithoutPermissionAsksAndGoesOnOnlyWhenGranted() throws Exception {
		// With no permission, Robolectric records the permission request as a started activity.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, choose(1, 0).getAction());
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] { STORAGE }, request.requestedPermissions);

		activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The grant is recorded before the result arrives, so the app's permission state agrees
		// with the reported result.
		shadowOf(app).grantPermissions(STORAGE);
		activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(activity).getNextStartedActivity(), R.string.set_as_chooser_title).getAction());
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()[0];
		// The copy made after the grant is the photo at position 1.
		assertArrayEquals(asset("photo_1.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
	}

	@Test
	public void wallpaperExplainsThePermissionBeforeAsking() {
		// With a rationale due, the app shows an explanation dialog and asks nothing yet.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		assertNull(choose(0, 0));
		assertNull(shadowOf(activity).getLastRequestedPermission());
		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.file_save_permission_request),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	/** Robolectric's own WallpaperManager shadow needs an SDK 36 class and fails on SDK 35; this one keeps the set image. */
	@Implements(WallpaperManager.class)
	public static class ShadowWallpaper {
		/**
		 * Static because Robolectric makes a shadow per object; the test reads the image and sets
		 * the failure from outside.
		 */
		static Bitmap image;
		/**
		 * When set, setStream throws it; the failing test resets it in a finally block so later
		 * tests are unaffected.
		 */
		static IOException failure;

		@Implementation
		protected int setStream(InputStream stream, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
			if (failure != null) {
				throw failure;
			}
			image = BitmapFactory.decodeStream(stream);
			return 1;
		}
	}

	@Test
	@Config(shadows = ShadowWallpaper.class)
	public void wallpaperFallsBackToWallpaperManagerAndToastsOnlyItsOwnChange() throws Exception {
		// A wallpaper change the app did not make must show no toast.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		shadowOf(app).grantPermissions(STORAGE);
		// Robolectric then throws ActivityNotFoundException for intents no activity handles, so
		// the test expects the Set as chooser to fail and the photo to go through WallpaperManager
		// instead.
		shadowOf(app).checkActivities(true);
		assertNull(choose(3, 0));
		assertTrue(ShadowWallpaper.image.sameAs(decoded("photo_3.jpg")));

		// Two changes after the app's own set must yield one success toast, so only the first
		// change is credited.
		for (int i = 0; i < 2; i++) {
			app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = ShadowWallpaper.class)
	public void wallpaperFailureToastsAndLaterChangeShowsNothing() throws Exception {
		shadowOf(app).grantPermissions(STORAGE);
		shadowOf(app).checkActivities(true);
		ShadowWallpaper.failure = new IOException("refused");
		try {
			choose(0, 0);
		} finally {
			ShadowWallpaper.failure = null;
		}
		// The failure is toasted, and a later change adds no success toast, so the count stays at
		// 1.
		assertEquals(activity.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void shareSendsAssetUriThatProviderServes() throws Exception {
		for (int position : new int[] { 0, 2 }) {
			// Share goes through a chooser with an ACTION_SEND whose EXTRA_STREAM points at
			// FileAssetProvider.
			Intent send = chosen(choose(position, 1), R.string.share_using);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/jpeg", send.getType());
			Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals(PROVIDER + "Gallery211320/gallery_0/photo_" + position + ".jpg", uri.toString());
			// getType and openInputStream reach FileAssetProvider, which maps the jpg extension
			// and opens the asset itself.
			assertEquals("image/jpeg", activity.getContentResolver().getType(uri));
			try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
				assertArrayEquals(asset("photo_" + position + ".jpg"), in.readAllBytes());
			}
		}
	}

	@Test(expected = FileNotFoundException.class)
	public void providerRefusesUnknownAsset() throws Exception {
		activity.getContentResolver().openInputStream(Uri.parse(PROVIDER + "Gallery211320/gallery_0/missing.jpg"));
	}

	@Test
	public void refreshRenewsTitleAndReloadsAdArea() {
		LinearLayout adArea = activity.findViewById(R.id.contentAdLayout);
		// A dummy child and a stale title let the test see refreshContent renew both.
		adArea.addView(new View(activity));
		activity.setTitle("old");
		activity.refreshContent();
		assertEquals(activity.getString(R.string.Gallery211320_activity_title), activity.getTitle());
		assertEquals(0, adArea.getChildCount());
	}

	@Test
	public void listsTheAppsActivities() {
		assertArrayEquals(activity.getResources().getStringArray(R.array.activity_000_classes), activity.getActivityClasses());
	}

	@Test
	public void upAndBackLeaveTheScreen() throws Exception {
		// Up must be shown in the action bar, and choosing it must finish the screen.
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
		Gallery211320 other = (Gallery211320) Launch.start();
		other.onBackPressed();
		assertTrue(other.isFinishing());
	}
}
