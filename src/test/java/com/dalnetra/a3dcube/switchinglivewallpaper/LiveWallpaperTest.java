package com.dalnetra.a3dcube.switchinglivewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {

	private static WallpaperService.Engine createEngine(int glEsVersion) {
		Context context = RuntimeEnvironment.getApplication();
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = glEsVersion;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
		LessonThreeWallpaperService service = Robolectric.setupService(LessonThreeWallpaperService.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		return engine;
	}

	@Test
	public void theWallpaperIsDeclaredAsAndroidLooksForIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		List<ResolveInfo> wallpapers = context.getPackageManager()
				.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertEquals(LessonThreeWallpaperService.class.getName(), wallpapers.get(0).serviceInfo.name);
		assertEquals(Manifest.permission.BIND_WALLPAPER, wallpapers.get(0).serviceInfo.permission);
		// Reads the wallpaper description that the meta-data names, as the wallpaper picker does.
		new WallpaperInfo(context, wallpapers.get(0));
	}

	@Test
	public void theEngineGetsItsRendererOnlyWithOpenGlEs2() {
		WallpaperService.Engine engine = createEngine(0x20000);
		assertTrue((Boolean) ReflectionHelpers.getField(engine, "rendererHasBeenSet"));
		engine.onVisibilityChanged(true);
		engine.onVisibilityChanged(false);
		engine.onDestroy();

		assertFalse((Boolean) ReflectionHelpers.getField(createEngine(0x10001), "rendererHasBeenSet"));
	}

	@Test
	public void theRendererReloadsChangedFacesAndBackground() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SharedPreferences photoFrame = RuntimeEnvironment.getApplication().getSharedPreferences("PhotoFrame", Context.MODE_PRIVATE);
		LessonThreeWallpaperService service = Robolectric.setupService(LessonThreeWallpaperService.class);
		WallpaperRenderer renderer = (WallpaperRenderer) service.createRenderer();

		// No photos yet: no face has a texture.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 480, 800);
		renderer.onDrawFrame(null);
		assertArrayEquals(new int[6], ReflectionHelpers.getField(renderer, "faceTextures"));
		assertEquals("1", renderer.background);

		File photos = new File(Environment.getExternalStorageDirectory(), "PhotoCube/Photo");
		photos.mkdirs();
		for (int box = 1; box <= 6; box++) {
			try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("PhotoCube/Photo/box" + box + ".jpg")) {
				Files.copy(asset, new File(photos, "box" + box + ".jpg").toPath());
			}
		}
		photoFrame.edit().putString("boxchange", "true").putString("bg", "12").commit();
		renderer.onDrawFrame(null);
		assertEquals("false", photoFrame.getString("boxchange", null));
		for (int texture : (int[]) ReflectionHelpers.getField(renderer, "faceTextures")) {
			assertTrue(texture != 0);
		}
		assertEquals("12", renderer.background);
	}
}
