/*
 * Base live-wallpaper service whose engine sets up OpenGL ES 2 rendering. The renderer comes from
 * the subclass's createRenderer. On devices below ES 2.0 the engine is created, but no renderer is
 * ever attached.
 */
package com.dalnetra.a3dcube.switchinglivewallpaper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class GLWallpaperService extends GLWallpaperBase {
	abstract GLSurfaceView.Renderer createRenderer();

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new GLEngine();
	}

	class GLEngine extends GLWallpaperBase.GLEngineBase {
		GLEngine() {

		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			final ConfigurationInfo configurationInfo = activityManager
					.getDeviceConfigurationInfo();

			// OpenGL ES 2.0 or newer is required
			final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
			if (supportsEs2) {

				// The client version and context preservation are set before the renderer is
				// attached; createRenderer is called only on this path.
				setEGLContextClientVersion(2);
				setPreserveEGLContextOnPause(true);

				setRenderer(createRenderer());
			}

		}
	}
}
