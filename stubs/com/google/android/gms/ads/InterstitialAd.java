/*
 * Stand-in for the ad SDK's InterstitialAd (the ad SDK is not served here and ads are not rebuilt).
 * A plain stand-in that never has an ad ready, so nothing is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
	}

	/** Whether an ad is ready: never. */
	public boolean a() {
		return false;
	}

	/** Shows the ready ad: there is none. */
	public void b() {
	}
}
