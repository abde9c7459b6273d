/*
 * Drives the cube app's screens under Robolectric. Each test reaches the cube screen through the
 * start screen, then follows the intents that clicks start by building the next activity from
 * them. The tests read back the "PhotoFrame" preferences and the files under external storage, the
 * same ones WallpaperRenderer polls and loads. Storage is mounted only in the tests that set it,
 * and permission and picker answers are delivered by hand.
 */
package com.dalnetra.a3dcube;

import static com.dalnetra.a3dcube.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.dalnetra.a3dcube.common.AppConfig;
import com.dalnetra.a3dcube.switchinglivewallpaper.LessonThreeWallpaperService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The cube app's screens, reached from the start screen's Start button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CubeScreensTest {

	@Rule
	public final AppTestSupport.WebService webService = new AppTestSupport.WebService();

	/** The cube screen as the start screen's Start button opens it, its first-run copy done. */
	private static MainActivity openCubeScreen() throws InterruptedException {
		// Going through Start, rather than building the cube screen directly, uses the very intent
		// the start screen sends.
		com.dalnetra.a3dcube.activities.MainActivity start = Robolectric
				.buildActivity(com.dalnetra.a3dcube.activities.MainActivity.class).setup().get();
		start.findViewById(R.id.btnStart).performClick();
		MainActivity cube = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity())
				.setup().get();
		// The photo copy and its progress dialog happen only with mounted storage; otherwise there
		// is nothing to wait for.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// Both checks are needed: before the dialog exists getLatestDialog is null, and a
			// dialog still showing means the copy is still running.
			waitUntil("the photos are copied", () -> ShadowProgressDialog.getLatestDialog() != null
					&& !ShadowProgressDialog.getLatestDialog().isShowing());
		}
		return cube;
	}

	private static <T extends Activity> T open(Class<T> screen, Activity from) {
		// Uses the intent the previous screen last started, so the target class and extras come
		// from the app itself.
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private static SharedPreferences photoFrame() {
		// The preference file the wallpaper renderer polls for "bg" and "boxchange".
		return RuntimeEnvironment.getApplication().getSharedPreferences("PhotoFrame", Context.MODE_PRIVATE);
	}

	/** Answers the storage request as the system's permission dialog does. */
	private static void answerStoragePermission(Activity activity, int result) {
		// Request code 1 is the one the photo screen uses, as the test checks before answering.
		shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] { Manifest.permission.READ_EXTERNAL_STORAGE })
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { result }));
	}

	@Test
	public void firstStartCopiesTheSixPhotosAndNomedia() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openCubeScreen();

		// Each copy must match its bundled asset byte for byte, box1 to box6, with a .nomedia file
		// beside them.
		File photos = new File(Environment.getExternalStorageDirectory(), "PhotoCube/Photo");
		for (int box = 1; box <= 6; box++) {
			try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("PhotoCube/Photo/box" + box + ".jpg")) {
				assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(photos, "box" + box + ".jpg").toPath()));
			}
		}
		assertTrue(new File(photos, ".nomedia").exists());
	}

	@Test
	public void withoutStorageTheCubeScreenOnlyToasts() throws Exception {
		// No storage state is set here, so the cube screen finds none mounted and copies nothing.
		openCubeScreen();

		assertEquals("Please, Insert External Storage To Install This App.. \n Relaunch The App..",
				ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "PhotoCube").exists());
	}

	@Test
	public void theAdContainerShowsOnlyWhileOnline() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline, so the container starts hidden.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity cube = openCubeScreen();
		View ads = cube.findViewById(R.id.llAdView);
		assertEquals(View.GONE, ads.getVisibility());

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Sent from the cube screen itself; the change may land on the main looper, so the test
		// waits for it.
		cube.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil("the ads show", () -> ads.getVisibility() == View.VISIBLE);
	}

	@Test
	public void tappingThumbnailSevenSetsBackgroundSeven() throws Exception {
		MainActivity cube = openCubeScreen();
		cube.findViewById(R.id.ttsetBackGround).performClick();
		SetBackGround backgrounds = open(SetBackGround.class, cube);

		backgrounds.findViewById(R.id.img7).performClick();
		// "7" is the value WallpaperRenderer maps to the seventh background, bg7.
		assertEquals("7", photoFrame().getString("bg", null));
		assertEquals("Background is set", ShadowToast.getTextOfLatestToast());
		assertTrue(backgrounds.isFinishing());
	}

	@Test
	public void aPickedPhotoIsRotatedCroppedAndSavedOnItsBox() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity cube = openCubeScreen();
		cube.findViewById(R.id.ttsetPhoto).performClick();
		SetPhotoActivity photos = open(SetPhotoActivity.class, cube);

		// Box 3's Change asks for the storage permission first; the grant opens the gallery.
		photos.findViewById(R.id.btn_change3).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(photos).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		// A denial is asked again only while the system would still show the dialog.
		answerStoragePermission(photos, PackageManager.PERMISSION_DENIED);
		assertSame(request, shadowOf(photos).getLastRequestedPermission());
		shadowOf(photos.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
		answerStoragePermission(photos, PackageManager.PERMISSION_DENIED);
		assertNotSame(request, shadowOf(photos).getLastRequestedPermission());
		// Granted in the package manager as well, so a later permission check agrees with the
		// granted answer.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		answerStoragePermission(photos, PackageManager.PERMISSION_GRANTED);
		ShadowActivity.IntentForResult pick = shadowOf(photos).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Code 2 tells the pick result apart from the permission answer, which uses 1.
		assertEquals(2, pick.requestCode);

		shadowOf(photos).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertTrue(photos.isFinishing());
		// The host's MediaStore hands over a blank 100x100 bitmap for any picture: put a 400x300 one in its place.
		assertEquals(100, PhotoApp.sharedBitmap.getWidth());
		// 0xFF3366CC is opaque, with red 0x33, green 0x66 and blue 0xCC, so the saved photo's
		// colour can be traced.
		PhotoApp.sharedBitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		PhotoApp.sharedBitmap.eraseColor(0xFF3366CC);
		CropActivity crop = open(CropActivity.class, photos);

		crop.findViewById(R.id.ivRotate).performClick();
		// A quarter turn swaps the sides, so 400 x 300 becomes 300 x 400.
		assertEquals(300, CropActivity.currentBitmap.getWidth());
		assertEquals(400, CropActivity.currentBitmap.getHeight());
		// Clearing first proves that Save itself writes "boxchange".
		photoFrame().edit().clear().commit();
		crop.findViewById(R.id.ivSave).performClick();
		SetPhotoActivity saved = open(SetPhotoActivity.class, crop);

		Bitmap box3 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/PhotoCube/Photo/box3.jpg");
		// Saved as a square on the shorter side: 300 x 400 gives 300 x 300.
		assertEquals(300, box3.getWidth());
		assertEquals(300, box3.getHeight());
		int middle = box3.getPixel(150, 150);
		// The tolerance of 4 absorbs the colour shift from JPEG compression.
		assertEquals(0x33, Color.red(middle), 4);
		assertEquals(0xCC, Color.blue(middle), 4);
		// The box's preview shows the very bitmap held in PhotoApp.sharedBitmap, not one read back
		// from the file.
		assertSame(PhotoApp.sharedBitmap, ((BitmapDrawable) ((ImageView) saved.findViewById(R.id.img_back3)).getDrawable()).getBitmap());
		// "true" makes the wallpaper renderer reload all six faces on its next frame.
		assertEquals("true", photoFrame().getString("boxchange", null));
	}

	@Test
	public void aCancelledPickChangesNothing() throws Exception {
		// With the permission granted up front, Change opens the gallery directly, with no
		// permission round.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		MainActivity cube = openCubeScreen();
		cube.findViewById(R.id.ttsetPhoto).performClick();
		SetPhotoActivity photos = open(SetPhotoActivity.class, cube);
		photos.findViewById(R.id.btn_change2).performClick();

		// A cancelled pick with no data must start nothing, keep the screen open and write no
		// preference.
		shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(photos).getNextStartedActivity());
		assertFalse(photos.isFinishing());
		assertNull(photoFrame().getString("boxchange", null));
	}

	@Test
	public void setWallpaperAsksForTheCubeWallpaperAndGivesUpQuietly() throws Exception {
		MainActivity cube = openCubeScreen();
		cube.findViewById(R.id.ttsetWall).performClick();
		Intent wallpaper = shadowOf(cube).getNextStartedActivity();
		// The intent opens the system's live wallpaper preview, already set to this app's service.
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, wallpaper.getAction());
		assertEquals(new ComponentName(cube, LessonThreeWallpaperService.class),
				wallpaper.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

		// No activity for any of the three intents: nothing starts and nothing breaks.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		cube.findViewById(R.id.ttsetWall).performClick();
		assertNull(shadowOf(cube).getNextStartedActivity());
	}
}
