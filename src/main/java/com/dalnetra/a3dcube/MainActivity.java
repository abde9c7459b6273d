/*
 * Main menu that copies sample files to external storage, then sends the user to the background
 * picker, the photo picker or the system live wallpaper screen. On create it builds and preloads
 * an interstitial ad and shows or hides the ad container. It then runs prepareAssets, which starts
 * CopyAssetsTask when any expected folder or photo is missing; the task shares progressDialog and
 * the path lists with the activity. Opening either picker also shows the preloaded ad, and closing
 * an ad loads the next one. A NetworkChangeReceiver is registered in onResume and removed in
 * onPause.
 */
package com.dalnetra.a3dcube;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalnetra.a3dcube.parser.NetworkChangeReceiver;
import com.dalnetra.a3dcube.switchinglivewallpaper.LessonThreeWallpaperService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener 
{

	private static final String TAG = MainActivity.class.getName();
	
	/**
	 * Set in onCreate to the absolute path of the photo folder that the copy task fills.
	 */
	String photoPath = "";
	/**
	 * Created in CopyAssetsTask.onPreExecute and dismissed by the task or by onDestroy; it stays
	 * null when no copy has run, which is why onDestroy checks it first.
	 */
	private ProgressDialog progressDialog;

	private TextView backgroundButton;
	private TextView photoButton;
	private TextView wallpaperButton;

	/**
	 * Paths relative to the external storage root. They are cleared and refilled before each use,
	 * so entries never pile up across calls.
	 */
	private ArrayList<String> folderPaths = new ArrayList<String>();
	private ArrayList<String> filePaths = new ArrayList<String>();

	private AssetManager assetManager;
	private Boolean storageMounted = false;

	// Intersitial

	private InterstitialAd interstitialAd;

	public static boolean interstitialShown = false;
	LinearLayout adContainer;

	private NetworkChangeReceiver networkReceiver;

	
	/**
	 * The listener requests a fresh ad whenever one is closed, so each shown ad is followed by a
	 * new load.
	 */
	private InterstitialAd createInterstitialAd()
	{
		InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
		interstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdClosed() {
				loadAdRequest();
			}

		});
		return interstitialAd;
	}

	/**
	 * Uses the interstitialAd field, so it may only run after createInterstitialAd has assigned
	 * it, as onCreate does.
	 */
	private void loadAdRequest() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	
	/**
	 * If no ad has finished loading yet, nothing is shown and the click goes ahead without one.
	 */
	private void showInterstitialAd() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	// Interstitial End

	private void prepareAssets() {

		folderPaths.clear();
		filePaths.clear();

		storageMounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		// Without mounted storage nothing is copied, and nothing retries later; the toast asks the
		// user to relaunch.
		if (storageMounted) 
		{
			Log.e("media", "mount");
			String photoCubeFolderPath = Environment.getExternalStorageDirectory()+"/PhotoCube/";
			String photoFolderPath = Environment.getExternalStorageDirectory()+"/PhotoCube/Photo/";
			
			filePaths.add("PhotoCube/Photo/box1.jpg");
			filePaths.add("PhotoCube/Photo/box2.jpg");
			filePaths.add("PhotoCube/Photo/box3.jpg");
			filePaths.add("PhotoCube/Photo/box4.jpg");
			filePaths.add("PhotoCube/Photo/box5.jpg");
			filePaths.add("PhotoCube/Photo/box6.jpg");
			
			String photoFilePath1 = Environment.getExternalStorageDirectory()+"/PhotoCube/Photo/box1.jpg";
			String photoFilePath2 = Environment.getExternalStorageDirectory()+"/PhotoCube/Photo/box2.jpg";
			String photoFilePath3 = Environment.getExternalStorageDirectory()+"/PhotoCube/Photo/box3.jpg";
			String photoFilePath4 = Environment.getExternalStorageDirectory()+"/PhotoCube/Photo/box4.jpg";
			String photoFilePath5 = Environment.getExternalStorageDirectory()+"/PhotoCube/Photo/box5.jpg";
			String photoFilePath6 = Environment.getExternalStorageDirectory()+"/PhotoCube/Photo/box6.jpg";
			
			Log.e("media", "sd path "+Environment.getExternalStorageDirectory());

			File photoCubeFolder = new File(photoCubeFolderPath);
			File photoFolder = new File(photoFolderPath);
			
			File photoFile1 = new File(photoFilePath1);
			File photoFile2 = new File(photoFilePath2);
			File photoFile3 = new File(photoFilePath3);
			File photoFile4 = new File(photoFilePath4);
			File photoFile5 = new File(photoFilePath5);
			File photoFile6 = new File(photoFilePath6);

			// One missing folder or photo is enough to trigger a copy of the whole set.
			// FileOutputStream then overwrites every listed file, including those already present.
			if (!photoCubeFolder.exists() || !photoFolder.exists()|| !photoFile1.exists()|| !photoFile2.exists()|| !photoFile3.exists()|| !photoFile4.exists()|| !photoFile5.exists()|| !photoFile6.exists() ) 
			{
				assetManager = getAssets();
				new CopyAssetsTask(this).execute();
			}
		} 
		else 
		{
			Toast.makeText(getApplicationContext(),
					"Please, Insert External Storage To Install This App.. \n Relaunch The App..",
					Toast.LENGTH_LONG).show();
		}
	}

	private class CopyAssetsTask extends AsyncTask<Void, Void, Void> 
	{

		/**
		 * The activity whose asset manager and path lists the background work reads.
		 */
		final MainActivity owner;
		private String currentPath;

		public CopyAssetsTask(MainActivity owner) 
		{
			this.owner = owner;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return runTask(params);
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			this.handleResult(result);
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so the non-cancelable dialog is up
			// before any copying starts.
			progressDialog = new ProgressDialog(MainActivity.this);
			progressDialog.setMessage("Please Wait \nPreparing Application for First Time...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		protected Void copyAssets(Void... params) {

			owner.fillFolderList();

			// mkdir creates only the last folder in a path. The list must therefore name each
			// parent before its children, as fillFolderList does by putting PhotoCube/ first.
			for (int i = 0; i < owner.folderPaths.size(); i++) 
			{
				currentPath = Environment.getExternalStorageDirectory() + "/" + owner.folderPaths.get(i);

				File folder = new File(currentPath);
				if (!folder.exists()) 
				{
					Log.e("folder",currentPath);
					folder.mkdir();
				}
			}

			// This rebuilt list also names .nomedia, which the check in prepareAssets does not
			// test. So .nomedia is written only when a photo or folder was missing.
			owner.fillFileList();
			for (int i = 0; i < owner.filePaths.size(); i++) 
			{
				// The same relative path names both the asset to read and, under the storage root,
				// the file to write.
				currentPath = owner.filePaths.get(i);

				String destinationPath = Environment.getExternalStorageDirectory()+ "/" + owner.filePaths.get(i);
				Log.w(TAG, currentPath + " " + destinationPath);
				try (InputStream inputStream = owner.assetManager.open(currentPath);
						OutputStream outputStream = new FileOutputStream(
								destinationPath)) {

					copyStream(inputStream, outputStream);

					inputStream.close();

					outputStream.flush();
					outputStream.close();

				} catch (Exception e) {

					// A failure on one file is only logged; the loop goes on to the next file.
					e.printStackTrace();
				}

			}
			return null;
		}

		public void copyStream(InputStream input, OutputStream output) throws IOException 
		{
			Log.e("Copy","copy");
			// Reads up to 1024 bytes at a time. A 2500-byte asset is written as 1024, 1024 and 452
			// bytes, and the loop stops when read returns -1.
			byte[] buffer = new byte[1024]; // Adjust if you want
			int bytesRead;
			while ((bytesRead = input.read(buffer)) > 0) 
			{
				output.write(buffer, 0, bytesRead);
			}
			input.close();
			output.close();
		}

		protected void handleResult(Void result) 
		{
			this.dismissDialog(result);
		}

		protected Void runTask(Void... params) 
		{
			return copyAssets(params);
		}

		/**
		 * Runs from onPostExecute on the main thread once copying ends, and removes the dialog
		 * opened in onPreExecute.
		 */
		protected void dismissDialog(Void result) 
		{
			super.onPostExecute(result);
			progressDialog.dismiss();
		}

	}

	/**
	 * Relies on adContainer already being looked up, which onCreate does before calling this.
	 */
	public void updateAdVisibility()
	{
		if (com.dalnetra.a3dcube.utils.AppUtils.shouldShowAds(this))
		{
			adContainer.setVisibility(View.VISIBLE);

		} 
		else
			adContainer.setVisibility(View.GONE);

	}

	public void fillFolderList() 
	{
		folderPaths.clear();
		folderPaths.add("PhotoCube/");
		folderPaths.add("PhotoCube/back/");
		folderPaths.add("PhotoCube/Photo/");
	}

	public void fillFileList() {
		filePaths.clear();
		filePaths.add("PhotoCube/Photo/box1.jpg");
		filePaths.add("PhotoCube/Photo/box2.jpg");
		filePaths.add("PhotoCube/Photo/box3.jpg");
		filePaths.add("PhotoCube/Photo/box4.jpg");
		filePaths.add("PhotoCube/Photo/box5.jpg");
		filePaths.add("PhotoCube/Photo/box6.jpg");
		filePaths.add("PhotoCube/Photo/.nomedia");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 111 is used for the background picker and for the last wallpaper fallback.
		// A successful result on it closes this menu as well and passes RESULT_OK up.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 111:
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		case R.id.ttsetBackGround:

			startActivityForResult(new Intent(this, SetBackGround.class), 111);
			showInterstitialAd();
			break;

		case R.id.ttsetPhoto:

			// Uses request code 115, which onActivityResult does not handle, so returning from the
			// photo screen leaves this menu open.
			startActivityForResult(new Intent(this, SetPhotoActivity.class),115);
			showInterstitialAd();
			break;

		case R.id.ttsetWall:
			try {
				// Tries three launches in turn: the live wallpaper preview with this app's service
				// preselected, then the general live wallpaper chooser, then a custom action. Each
				// is tried only when the one before finds no activity, and if none is found the
				// click does nothing.
				ComponentName cn = new ComponentName(this,LessonThreeWallpaperService.class);
				Intent in = new Intent( WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				in.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
				startActivityForResult(in, 1);
			}
			catch (ActivityNotFoundException e)
			{
				try 
				{
					Intent in = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					startActivityForResult(in, 1);
				} catch (ActivityNotFoundException ex) 
				{
					try 
					{
						Intent in = new Intent();
						in.setAction("com.example.mydemo.Wallpaper_Activity");
						startActivityForResult(in, 111);
					} 
					catch (ActivityNotFoundException exd) 
					{
					}

				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		adContainer = findViewById(R.id.llAdView);
		
		// The ad object must exist before loadAdRequest reads the field on the next line.
		interstitialAd = createInterstitialAd();
		loadAdRequest();
		updateAdVisibility();
		
		// mkdirs also creates any missing parent folders.
		File isExist = new File(Environment.getExternalStorageDirectory() + "/2131623967/");
		if (!isExist.exists())
			isExist.mkdirs();
		
		prepareAssets();
		photoPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/PhotoCube/Photo/";
		
		backgroundButton = findViewById(R.id.ttsetBackGround);
		backgroundButton.setOnClickListener(this);
		
		photoButton = findViewById(R.id.ttsetPhoto);
		photoButton.setOnClickListener(this);
		
		wallpaperButton = findViewById(R.id.ttsetWall);
		wallpaperButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A copy that is still running outlives this screen, but its dialog is released with it.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with registration in onResume, so a receiver is registered exactly while the
		// activity is resumed; unregistering a receiver that was never registered would throw.
		unregisterReceiver(networkReceiver);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],int[] grantResults) 
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is built on each resume to replace the one removed in onPause.
		networkReceiver = new NetworkChangeReceiver(this);
		registerReceiver(networkReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
