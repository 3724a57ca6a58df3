/*
 * Shows the bundled photo assets as a grid or list of square thumbnails in a RecyclerView, opens a
 * viewer activity when one is tapped, and offers a long-press menu to set a photo as wallpaper or
 * share it. A wallpaper request first checks the storage permission, keeping the position in
 * selectedPosition across the asynchronous permission callback, then goes through setAsWallpaper.
 * That method either copies the asset into a public Pictures folder and offers a "Set as" chooser
 * on its media-store URI, or streams the asset straight into WallpaperManager. The
 * wallpaperPending flag is shared between that code and a receiver registered in onCreate and
 * unregistered in onDestroy, which shows a success toast when the system reports a wallpaper
 * change.
 */
package com.SolraNor.andiapps;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery211320 extends AndromoActivity implements PhotoClickListener {

	/**
	 * Static so the nested static view holder can read it when deciding whether to attach a
	 * context menu and add the wallpaper item; computed once when the class loads.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Request code passed to requestPermissions from the rationale dialog; it is set to 2, the
	 * only code onRequestPermissionsResult acts on.
	 */
	int pendingAction;
	/**
	 * Holds the photo position while a permission request is outstanding, so
	 * onRequestPermissionsResult can still set the right photo.
	 */
	private int selectedPosition;
	/**
	 * -1 means not loaded yet; onCreate fills it from WallpaperIndex.
	 */
	int photoIndex = -1;

	private static AndromoActivity.ActivityHelper appHelper = new AndromoActivity.ActivityHelper();

	private int lastSelected = -1;
	/**
	 * Set just before WallpaperManager.setStream and cleared on failure or by the receiver, so the
	 * success toast only follows wallpaper changes started here.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Thumbnail side and column count, both derived from the display size in onCreate.
	 */
	private int columnWidth = 0;
	private int columnCount = 0;
	private int layoutMode = 1; // 0: list, 1: grid

	private Uri copyAssetToGallery(int index, boolean wallpaper) {
		String url = getPhotoPath(index);
		File imageFile = null;

		if (url != "") {
			Uri uri = Uri.parse(url);
			if (uri != null) {
				File outputPicturesDirectory;
				String lastSegment = uri.getLastPathSegment();
				String fileName = lastSegment;
				// The extension keeps its dot, e.g. "b.png" gives ".png".
				String fileExtension = lastSegment.substring(lastSegment.lastIndexOf("."));

				if (wallpaper) {
					if (lastSegment == null || "".equals(lastSegment))
					{
						fileName = "wallpaper";
						fileExtension = ".jpg";
					}
					else
					{
						fileExtension = lastSegment.substring(lastSegment.lastIndexOf("."));
						fileName = "wallpaper";
					}
				}
				else
				{
					if (lastSegment == null || "".equals(lastSegment))
					{
						fileName = "image";
						fileExtension = ".jpg";
					}
				}

				// FROYO is the API level that added getExternalStoragePublicDirectory; older
				// builds assemble the same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					outputPicturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kobe Bryant Wallpaper");
				}
				else
				{
					outputPicturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kobe Bryant Wallpaper");
				}

				// mkdirs also creates any missing parent folders.
				if (!outputPicturesDirectory.exists())
				{
					outputPicturesDirectory.mkdirs();
				}
				String outputPicturesDirectoryPath = outputPicturesDirectory.getAbsolutePath();
				String outputFilePath = null;
				if (outputPicturesDirectoryPath != null)
				{
					outputFilePath = uniqueFilePath(outputPicturesDirectoryPath, fileName, fileExtension);
				}

				Uri outputUri;
				if (outputFilePath != null)
				{
					outputUri = Uri.parse(outputFilePath);
					if (outputUri != null)
					{
						imageFile = new File(outputUri.getPath());
					}
				}
				else
				{
					outputUri = null;
				}

				if (imageFile != null)
				{
					try
					{
						// An IOException from opening or copying the asset is reported with a
						// toast, and the URI of the intended copy is still returned below.
						copyAssetToFile(getResources().getAssets().openFd(url), imageFile);
						// The scan broadcast lets the media store pick up the new file so other
						// apps can see it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

				return outputUri;
			}
		}

		return null;
	} // end copy asset to gallery method

	/**
	 * Finds existing image media URI or creates new media entry for a local
	 * file.
	 * 
	 * @param context
	 *            The context.
	 * @param file
	 *            The media file.
	 * @return The media URI or null if the file doesn't exist.
	 */
	private static Uri findMediaUri(Context context, File file) {
		String filePath = file.getAbsolutePath();

		// Looks up an image row whose DATA column equals the absolute path, fetching only its _ID.
		Cursor c = context
				.getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID },
						MediaStore.Images.Media.DATA + "=? ",
						new String[] { filePath }, null);
		// The first matching row wins; its id is appended to the images URI, so id 42 gives
		// ".../images/media/42".
		if (c != null && c.moveToFirst()) {
			int id = c
					.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
			c.close();

			return Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(id));
		} else if (file.exists()) {
			if (c != null)
				c.close();
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);

			return context
					.getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			if (c != null)
				c.close();
			return null;
		}
	}

	private static String uniqueFilePath(String pictureDirectoryPathString, String baseFileName, String fileExtension)
	{
		String currentFileName = baseFileName + fileExtension;
		File imageFile = new File(pictureDirectoryPathString, currentFileName);

		int fileNumber = 0;
		while (imageFile.exists())
		{
			fileNumber++;
			currentFileName = baseFileName + fileNumber + fileExtension;
			imageFile = new File(pictureDirectoryPathString, currentFileName);
		}

		return "file://" + pictureDirectoryPathString + File.separator + currentFileName;
	}

	/**
	 * Streams the asset into outputFile in 8 KB chunks; both streams are closed in finally, and
	 * any IOException is logged and rethrown so the caller can show its failure toast.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFile, File outputFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			byte[] buffer = new byte[8192];

			inputStream = new BufferedInputStream(assetFile.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

			int numBytesRead;
			// read returns -1 at end of stream; only numBytesRead bytes are written because the
			// last chunk is usually partial.
			while ((numBytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, numBytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a position to an asset path through the photo_files string array, e.g. entry "b.jpg"
	 * gives "Gallery211320/gallery_0/b.jpg"; an empty entry yields "", which callers treat as "no
	 * photo".
	 */
	private String getPhotoPath(int index) {
		String fileAssetPath = "";
		String[] fileNames = this.getResources().getStringArray(R.array.Gallery211320_photo_files);
		if (!"".equals(fileNames[index])) {
			fileAssetPath = "Gallery211320/gallery_0/" + fileNames[index];
		}

		return fileAssetPath;
	} // end get photo path method

	/**
	 * Takes the chooser route on GINGERBREAD and later or when WallpaperSupport.useChooser() is
	 * true; otherwise the asset is streamed straight into WallpaperManager.
	 */
	private void setAsWallpaper(int index) {
		if (wallpaperEnabled) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser()) {
				openSetAsChooser(index);
			} else {
				String photoPath = getPhotoPath(index);

				if (photoPath != "") {
					try {
						// Raised before setStream so the wallpaper-changed broadcast that follows
						// is recognised as ours.
						wallpaperPending = true;
						InputStream stream = this.getResources().getAssets().open(photoPath);
						try {
							WallpaperManager.getInstance(this).setStream(stream);
						} finally {
							// Closed in finally so the asset stream is released whether setStream
							// succeeds or throws.
							stream.close();
						}
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(
								this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	} // end set as wallpaper method

	/**
	 * Copies the asset into Pictures, swaps the file URI for a media-store content URI and offers
	 * an ACTION_ATTACH_DATA ("Set as") chooser. If no activity can take the chooser, it falls back
	 * to the WallpaperSupport custom setter or, failing that, to streaming the asset into
	 * WallpaperManager as setAsWallpaper does.
	 */
	private void openSetAsChooser(int index) {
		if (wallpaperEnabled) {
			String photoPath = getPhotoPath(index);

			if (photoPath != "") {
				// wallpaperEnabled is true inside this branch, so the copy is saved under the
				// "wallpaper" base name.
				Uri outputUri = copyAssetToGallery(index, wallpaperEnabled);
				File outputFile = new File(outputUri.getPath());

				// Replaces the file URI with a content URI from the media store, which the
				// receiving app opens through the granted flags below.
				outputUri = findMediaUri(this, outputFile);

				if (outputUri != null) {
					Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					setAsIntent.setDataAndType(outputUri, "image/*");
					setAsIntent.putExtra("mimeType", "image/*");
					setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent intentChooser = Intent.createChooser(setAsIntent,
							this.getResources().getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser be started with its own task flag set.
					intentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						this.startActivity(intentChooser);
					} catch (ActivityNotFoundException e) {
						// no activity takes the chooser, set the wallpaper another way
						if (WallpaperSupport.hasCustomSetter()) {
							WallpaperSupport.openCustomSetter(this);
						} else {
							try {

								if (photoPath != "") {

									try {
										wallpaperPending = true;
										InputStream stream = this
												.getResources().getAssets()
												.open(photoPath);
										try {
											WallpaperManager
													.getInstance(this)
													.setStream(stream);
										} finally {
											stream.close();
										}
									} catch (IOException e1) {
										wallpaperPending = false;
										Toast.makeText(
												this,
												R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									}
								}

							} catch (NullPointerException onClickException1) {
								// ignored
							}

						}

					}
				}
			}
		}
	} // end open set as chooser method

	/**
	 * Opens the photo viewer.
	 * 
	 * @param index
	 *            The photo index.
	 */
	@Override
	public final void onPhotoClick(int index) {
		try {
			// The viewer class is found by name at run time; if it cannot be loaded, the tap is
			// silently ignored.
			Class<?> photoViewerClass = Class
					.forName("com.SolraNor.andiapps.Gallery211320_Content");

			final Intent intent = new Intent(this, photoViewerClass);
			// CLEAR_TOP returns to a viewer already in the task instead of stacking another one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The viewer reads the tapped adapter position from the "index_position" extra.
			intent.putExtra("index_position", index);

			Navigator.startActivity(this, intent);
		} catch (ClassNotFoundException e) {
			// the photo viewer activity class is missing
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Intent intent = null;

		// The view holder builds each menu item with the photo position as its item id and the
		// action as its group id (1 wallpaper, 3 share), so the id is read back as a position.
		int selectedPosition = item.getItemId();
		// return for any positions that are not set
		if (selectedPosition == AdapterView.INVALID_POSITION) {
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId()) {
		case 1: // wallpaper
			if (wallpaperEnabled) {
				// 2 is the request code that onRequestPermissionsResult handles.
				pendingAction = 2;
				this.selectedPosition = selectedPosition;

				// Storage write permission is needed because the chooser route copies the photo
				// into the public Pictures folder.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
				{
					// Should we show an explanation?
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE))
					{
						// Show an expanation to the user *asynchronously* -- don't block
						// this thread waiting for the user's response! After the user
						// sees the explanation, try again to request the permission.
	
						String message = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								if (which == DialogInterface.BUTTON_POSITIVE)
								{
									// pendingAction is 2 here, the same code the direct request
									// below uses.
									ActivityCompat.requestPermissions(Gallery211320.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											pendingAction);
								}
							}
						};
	
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(message)
								.setPositiveButton(android.R.string.ok, dialogClickListener)
								.setNegativeButton(android.R.string.cancel, dialogClickListener)
								.create()
								.show();
					}
					else
					{
						// No explanation needed, we can request the permission.
						ActivityCompat.requestPermissions(
								this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								2);
					}
				}
				else
				{
					// Permission already held, so the wallpaper is set at once without a callback.
					setAsWallpaper(this.selectedPosition);
				}
			}
			break;
		// The view holder never adds group 2 items; such a selection is consumed without action.
		case 2:
			break;
		case 3: // share
			if (shareEnabled) {
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				String photoPath = getPhotoPath(item.getItemId());

				if (photoPath != "") {

					// Shares through the app's FileAssetProvider authority with the asset path
					// appended, e.g. ".../FileAssetProvider/Gallery211320/gallery_0/b.jpg", so
					// nothing is copied to storage first.
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("content://com.SolraNor.andiapps.provider.FileAssetProvider/"
									.concat(photoPath)));

					intent = Intent.createChooser(intent, getString(R.string.share_using));
				} else {
					intent = null;
				}

				if (intent != null) {
					this.startActivity(intent);
				}
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}

		return true;
	} // end on context item selected method

	@Override
	protected final void loadContentView() {

		setContentView(R.layout.photo_index_main);
	} // end load content view method

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	} // end on create options menu method

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// activity lifetime.
		IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

		if (photoIndex == -1) {
			photoIndex = WallpaperIndex.getIndex(this);
		}

		initLayout();
		
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Starts from a third of the shorter display side so at least three columns fit across
			// the width.
			this.columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// Rounds the column count up, then shrinks the width so the columns fill the display
			// exactly. For 1000x1920: min(333, 640) = 333, 1000 / 333 = 3, 3 < 3.003 so 4 columns,
			// width 1000 / 4 = 250. For 1080x1920: 360, 3 columns, no rounding, width 360.
			this.columnCount = display.getWidth() / columnWidth;
			if (columnCount < (double) display.getWidth() / columnWidth) {
				columnCount += 1;
			}
			this.columnWidth = display.getWidth() / columnCount;
			// Item size does not depend on the adapter's contents, since every thumbnail is a
			// fixed square.
			recyclerView.setHasFixedSize(true);

			switch (layoutMode) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}

			recyclerView.setLayoutManager(layoutManager);

			// specify an adapter
			adapter = new PhotoAdapter(this, columnWidth, this);

			// Spacing between cells is added only in grid mode.
			if (layoutMode == 1) {
				recyclerView.addItemDecoration(new SpacingItemDecoration(this,
						4.0F));
			}

			recyclerView.setAdapter(adapter);
		}

		// Loads an ad into the contentAdLayout view; refreshContent repeats this.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	protected final boolean setUpActivity() {
		return Gallery211320.appHelper.setUp(this, "none");
	}

	@Override
	protected final boolean isTopLevelActivity() {
		return false;
	}
	
	@Override
	protected final String getActivityType() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return this.getString(R.string.Gallery211320_activity_title);
	}
	
	@Override
	public final void refreshContent() {
		super.refreshContent();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	/**
	 * Handles code 2 by setting the wallpaper for the position saved before the request; other
	 * codes go to the base class.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{

		case 2:
		{
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				setAsWallpaper(selectedPosition);
			}
		}
		break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		this.unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public final String[] getActivityClasses() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Reacts to every wallpaper change, but toasts only while a request from this activity is
	 * pending and then clears the flag, so each attempt gets at most one toast.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
     * Photo adapter using the view holder pattern.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Binds one thumbnail cell, forwards taps to the PhotoClickListener, and builds the
         * long-press menu whose ids onContextItemSelected decodes.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        	ImageView thumbnail = null;
        	private PhotoClickListener clickListener;

        	public PhotoViewHolder(View itemView, int thumbDimension, PhotoClickListener _clickListener) {
                super(itemView);
            	clickListener = _clickListener;
            	itemView.setOnClickListener(this);
            	// With both actions disabled no context menu is attached, so a long press does
            	// nothing.
            	if (wallpaperEnabled || shareEnabled)	{
            		itemView.setOnCreateContextMenuListener(this);
            	}
            	
            	//set the Bitmap height to the width
            	this.thumbnail = itemView.findViewById(R.id.thumbnail);
        		if (this.thumbnail != null) {
        			// Width and height both use thumbDimension, which makes every thumbnail
        			// square.
        			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbDimension, thumbDimension);
        			this.thumbnail.setLayoutParams(params);
        		}
            }

            // implements View.OnClickListener.
    		@Override
    		public final void onClick(View view) {
    			if (this.clickListener != null) {
    				// getAdapterPosition gives the item's current position at the time of the tap,
    				// not at bind time.
    				int pos = this.getAdapterPosition();
    				this.clickListener.onPhotoClick(pos);
    			}
    		}
            
            // implements View.OnCreateContextMenuListener
    		@Override
    		public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    			// The position goes into each item's id and the action into its group id;
    			// onContextItemSelected relies on this encoding.
    			int selectedPosition = this.getAdapterPosition();
    			menu.setHeaderTitle(R.string.photo_context_menu_title);

    			if (wallpaperEnabled) {
    				menu.add(1, selectedPosition, 0, R.string.photo_context_menu_wallpaper);
    			}
    			if (shareEnabled) {
    				menu.add(3, selectedPosition, 0, R.string.photo_context_menu_share);
    			}
    		}
        } // end PhotoViewHolder static class
    	
        /**
         * Item count and thumbnails come from this array, while the activity resolves tapped
         * positions through photo_files, so both arrays are used with the same positions.
         */
        int photoFilesRes = R.array.Gallery211320_photo_index_files;

    	private final LayoutInflater inflater;
    	private int thumbWidth;
        private ImageCache imageCache = null;

        String[] photoFiles;
        Resources resources;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbDimension, PhotoClickListener _clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoFilesRes);
            this.thumbWidth = thumbDimension;
            this.clickListener = _clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

    	@Override
    	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    		PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
    		if (viewHolder != null && viewHolder.thumbnail != null) {
    			// Uses the same asset folder as getPhotoPath, but takes the file name from the
    			// adapter's own array.
    			String assetPath = "Gallery211320/gallery_0/" + photoFiles[position];
    			ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, assetPath);
    			// The asset path is stored as the view's tag while a load may still be pending;
    			// when the cache already holds the drawable it is shown at once and the tag is
    			// cleared.
    			viewHolder.thumbnail.setTag(assetPath);
    			BitmapDrawable image = this.imageCache.loadDrawable(assetPath, task);
    			if (image != null) {
    				viewHolder.thumbnail.setImageDrawable(image);
    				viewHolder.thumbnail.setTag(null);
    			}
    		}
    	}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// create a new entry
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.index_grid_entry, parent, false);

			// thumbWidth is the column width from onCreate, used as the side of each square
			// thumbnail.
			return new PhotoViewHolder(view, this.thumbWidth, this.clickListener);
		}
    } // end photo adapter class
}
