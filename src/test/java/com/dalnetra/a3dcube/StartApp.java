/*
 * Resolves the launcher activity from the package manager instead of naming it, and builds it
 * through create, start and resume. It waits until the promoted list has rows, then draws the
 * window's decor view into a bitmap and writes it as a PNG.
 */
package com.dalnetra.a3dcube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as Android does, from the manifest's launcher activity, under Robolectric with
 * native graphics and against the web service stand-in on this machine (AppConfig.baseUrl points
 * at it), and writes what the window shows to target/start-screen.png. Not a test: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Rule
	public final AppTestSupport.WebService webService = new AppTestSupport.WebService();

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Follows the manifest's launcher entry, so changing that entry changes what this starts.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		RecyclerView apps = activity.findViewById(R.id.rvApps);
		// The list fills only after the asynchronous load, so drawing earlier would show it empty.
		AppTestSupport.waitUntil("the promoted apps show", () -> apps.getChildCount() > 0);

		View window = activity.getWindow().getDecorView();
		// After setup the decor view has its laid-out size, which fixes the bitmap's size.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// A relative path, resolved from the working directory; target must already exist there or
		// opening fails.
		try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launch.getComponent().getClassName() + "; its window is in target/start-screen.png");
	}
}
