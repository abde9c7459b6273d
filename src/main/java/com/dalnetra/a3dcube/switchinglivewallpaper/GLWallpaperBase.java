/*
 * Lets a WallpaperService subclass drive an OpenGL ES renderer. Each engine creates its
 * GLSurfaceView in onCreate. The subclass configures it through the protected setters and then
 * calls setRenderer. After that, visibility changes pause and resume the GL thread, and onDestroy
 * stops it.
 */
package com.dalnetra.a3dcube.switchinglivewallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A wallpaper service whose engine draws with a GLSurfaceView. The view is never attached to a
 * window: it renders into the engine's own surface, and follows the wallpaper's visibility.
 */
public abstract class GLWallpaperBase extends WallpaperService {

	public class GLEngineBase extends Engine {

		/**
		 * Hands GLSurfaceView the engine's holder, so that the GL thread draws into the wallpaper
		 * surface and hears of its creation and changes.
		 */
		class WallpaperGLSurfaceView extends GLSurfaceView {

			WallpaperGLSurfaceView(Context context) {
				super(context);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			/**
			 * Stops the GL thread, as detaching from a window would.
			 */
			public void onDestroy() {
				super.onDetachedFromWindow();
			}
		}

		private WallpaperGLSurfaceView glSurfaceView;
		/**
		 * Stays false until setRenderer runs; GLSurfaceView has no GL thread before then, so
		 * visibility changes are ignored until then.
		 */
		private boolean rendererHasBeenSet;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			glSurfaceView = new WallpaperGLSurfaceView(GLWallpaperBase.this);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (rendererHasBeenSet) {
				if (visible) {
					glSurfaceView.onResume();
				} else {
					glSurfaceView.onPause();
				}
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			glSurfaceView.onDestroy();
		}

		protected void setRenderer(GLSurfaceView.Renderer renderer) {
			glSurfaceView.setRenderer(renderer);
			rendererHasBeenSet = true;
		}

		/**
		 * Must be called before setRenderer, because GLSurfaceView refuses a client version once
		 * its GL thread exists.
		 */
		protected void setEGLContextClientVersion(int version) {
			glSurfaceView.setEGLContextClientVersion(version);
		}

		/**
		 * Asks to keep the EGL context while paused; a device may still lose it, and the
		 * renderer's onSurfaceCreated then builds everything again.
		 */
		protected void setPreserveEGLContextOnPause(boolean preserve) {
			glSurfaceView.setPreserveEGLContextOnPause(preserve);
		}
	}
}
