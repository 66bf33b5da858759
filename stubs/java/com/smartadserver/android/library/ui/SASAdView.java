package com.smartadserver.android.library.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

/**
 * Stand-in for the Smart AdServer ad view (an ad service that can't be had here). It is a real
 * Android view, but no ad server answers: every loadAd reports adLoadingFailed.
 */
public class SASAdView extends FrameLayout {

	public interface AdResponseHandler {
		public void adLoadingCompleted(SASAdElement adElement);
		public void adLoadingFailed(Exception e);
	}

	public interface OnStateChangeListener {
		public void onStateChanged(StateChangeEvent stateChangeEvent);
	}

	/**
	 * 0 : EXPANDED, 1 : DEFAULT, 2 : HIDDEN. No ad shows here, so the only state there could be is
	 * HIDDEN.
	 */
	public static class StateChangeEvent {
		public int getType() {
			return 2;
		}
	}

	public SASAdView(Context context) {
		super(context);
	}

	/**
	 * No ad is ever shown, so no state changes: the listener is never called.
	 */
	public void addStateChangeListener(OnStateChangeListener listener) {
	}

	public void loadAd(int siteId, String pageId, int formatId, boolean master, String target, AdResponseHandler handler) {
		handler.adLoadingFailed(new Exception("no ad for " + siteId + "/" + pageId + "/" + formatId));
	}

	public void onDestroy() {
	}
}
