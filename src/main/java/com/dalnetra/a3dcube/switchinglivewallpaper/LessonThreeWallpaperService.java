/*
 * Supplies GLWallpaperService with a WallpaperRenderer built on the application context.
 */
package com.dalnetra.a3dcube.switchinglivewallpaper;

import android.opengl.GLSurfaceView;

public class LessonThreeWallpaperService extends GLWallpaperService {
	@Override
	GLSurfaceView.Renderer createRenderer() {
		return new WallpaperRenderer(
				getApplicationContext());
	}

}
