/*
 * Holds process-wide static state that SetPhotoActivity reads on create to put a handed-over
 * bitmap into a box.
 */
package com.dalnetra.a3dcube;

import android.app.Application;
import android.graphics.Bitmap;

public class PhotoApp extends Application {

	public static Bitmap sharedBitmap;

	public static int sourceType = 2;

	public static int selectedBox=1;

	public static boolean pendingLoad = false;

}
