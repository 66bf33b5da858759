package com.tellelio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.ldf.conf.MbrandManager;
import com.ldf.lamosel.version.VersionApplication;
import com.ldf.lamosel.voting.VotingApplication;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.xiti.android.XitiTag;

/**
 * Splash showing the app version. It moves to HomeActivity once the interstitial is hidden, once
 * it fails, or after 2 s on old systems.
 */
public class SplashActivity extends Activity {

	private SASInterstitialView mInterstitialView;
	private SASAdView.AdResponseHandler interstitialResponseHandler;

	/**
	 * Any message starts HomeActivity and finishes the splash. The message content is ignored.
	 */
	private Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Passage à l'écran d'accueil
			startActivity(new Intent(getApplicationContext(), HomeActivity.class));
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		try {
			// If the package lookup fails, the text keeps its layout value.
			TextView text = (TextView) findViewById(R.id.version_text);
			text.setText(getString(R.string.splash_version) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// version non affichée
		}

		/*
		 * SAS
		 */
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			// (SAS) Initialisation
			initInterstitialView();
			// (SAS) Loading de la pub
			loadInterstitialAd(false);

		} else { // android 2.1 ou moins
			// Old systems skip the ad and wait 2000 ms.
			finishHandler.sendEmptyMessageDelayed(0, 2000);
		}

	}

	@Override
	protected void onResume() {

		XitiTag.init(this, getString(R.string.XITI_SERVER), getString(R.string.XITI_ID), "1");
		XitiTag.tagPage("Splashscreen");

		VersionApplication.getInstance().checkVersion(this, this);

		VotingApplication.getInstance().startChrono(this);

		super.onResume();

	}

	/*
	 * SAS
	 */
	private void initInterstitialView() {

		mInterstitialView = new SASInterstitialView(this);

		mInterstitialView.addStateChangeListener(new SASAdView.OnStateChangeListener() {

			@Override
			public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {

				// Only type 2 (HIDDEN), sent once the ad is closed, moves on to HomeActivity.
				switch (stateChangeEvent.getType()) {

					case 0: // EXPANDED
						Log.i("Sample", "Interstitial MRAID state : EXPANDED");
						break;

					case 1: // DEFAULT
						Log.i("Sample", "Interstitial MRAID state : DEFAULT");
						break;

					case 2: // HIDDEN
						Log.i("Sample", "Interstitial MRAID state : HIDDEN");

                            finishHandler.sendEmptyMessage(0);

                        break;

					default:
						break;
				}
			}
		});

		// AdResponseHandler for calling adLoadingCompleted when ad loading is completed even when layout is not shown
		interstitialResponseHandler = new SASAdView.AdResponseHandler() {

			@Override
			public void adLoadingCompleted(final SASAdElement adElement) {
				// Loading completion alone does not move on. That waits for HIDDEN.
				Log.i("Sample", "Interstitial loading completed");
			}

			@Override
			public void adLoadingFailed(final Exception e) {

                // With no ad, the splash waits 1500 ms before HomeActivity.
                Log.i("Sample", "Interstitial loading failed: " + e.getMessage());

                // Pas de pub : passage à la suite après un court délai
                finishHandler.sendEmptyMessageDelayed(0, 1500);
			}
		};
	}

	private void loadInterstitialAd(boolean overlay) {

        // The key selects the ids in MbrandManager. This screen always passes false, so
        // "Interstitial" is used.
        String adKey = overlay ? "Overlay" : "Interstitial";

        // Calling intValue requires the key to be present in listSiteId and listFormatId.
        int siteId = MbrandManager.listSiteId.get(adKey).intValue();
        String pageId = MbrandManager.listPageId.get(adKey);
        int formatId = MbrandManager.listFormatId.get(adKey).intValue();

        // A zero id or missing page skips the request: the splash moves on after the same short
        // delay as when no ad comes.
        if (siteId != 0 && pageId != null && formatId != 0) {

            mInterstitialView.loadAd(siteId, //
                    pageId, //
                    formatId, //
                    true, //
                    overlay ? "overlay" : "startup", // Or any other target
                    interstitialResponseHandler);

            Log.d("MbrandManager", "Load Ad " + siteId + "/" + pageId + "/" + formatId);

        } else {
            Log.e("MbrandManager", "Tag non trouvé !");
            finishHandler.sendEmptyMessageDelayed(0, 1500);
        }


	}

	@Override
	protected void onDestroy() {
		// Leaving the splash cancels a pending move to HomeActivity.
		finishHandler.removeMessages(0);
		// (SAS) Libération de l'interstitiel
		if (mInterstitialView != null) {
			// Null when the ad path was skipped on old systems.
			mInterstitialView.onDestroy();
		}

		super.onDestroy();
	}

}
