package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

/**
 * Stand-in for the Smart AdServer interstitial: a plain SASAdView that never gets an ad.
 */
public class SASInterstitialView extends SASAdView {

	public SASInterstitialView(Context context) {
		super(context);
	}
}
