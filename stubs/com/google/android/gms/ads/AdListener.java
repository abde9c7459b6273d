/*
 * Stand-in for the ad SDK's AdListener (the ad SDK is not served here and ads are not rebuilt).
 * The app overrides its callbacks; the stand-in InterstitialAd never calls them.
 */
package com.google.android.gms.ads;

public class AdListener {

	public void a() {
	}

	public void b() {
	}

	/** The app loads a new ad here, as after an ad was closed. */
	public void c() {
	}
}
