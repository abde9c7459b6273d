/*
 * Decides whether ads show from network availability alone, by asking AppConfig.
 */
package com.dalnetra.a3dcube.utils;

import android.content.Context;

import com.dalnetra.a3dcube.common.AppConfig;

public class AppUtils {

	/**
	 * Ads are only shown while the device is online.
	 */
	public static boolean shouldShowAds(Context context) {
		return AppConfig.isNetworkAvailable(context);
	}
}
