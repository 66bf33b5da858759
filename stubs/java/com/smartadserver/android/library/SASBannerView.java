package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

/**
 * Stand-in for the Smart AdServer banner: a plain SASAdView that never gets an ad.
 */
public class SASBannerView extends SASAdView {

	public SASBannerView(Context context) {
		super(context);
	}
}
