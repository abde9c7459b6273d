/*
 * Stand-in for the ad SDK's AdRequest (the ad SDK is not served here and ads are not rebuilt).
 * It carries nothing: the stand-in InterstitialAd never loads an ad.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
