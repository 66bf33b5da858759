/*
 * Adds full-screen ads on top of the banner behaviour: a startup interstitial when the app returns
 * from the background, and a single overlay after enough screen visits. The static counter
 * nombreVisites and the flag enable are shared by every activity extending this class, so visits
 * are counted across screens. onResume reads isInBackground before calling super.onResume, which
 * clears it. onPause pauses the chrono before the superclass records the background state.
 */
package com.tellelio.master;

import android.os.Build;
import android.util.Log;

import com.ldf.conf.MbrandManager;
import com.ldf.lamosel.voting.VotingApplication;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

public abstract class MasterApplication extends DFPMasterActivity {

    private SASAdView.AdResponseHandler interstitialResponseHandler;
    private SASInterstitialView mInterstitialView;
    public static int nombreVisites = 0;
    public static boolean enable = true;

    @Override
    protected void onResume() {
        // Must be read before the super.onResume call at the end of this method, since that call
        // resets the flag.
        if (isInBackground) {
            nombreVisites = 0;
            enable = true;
            VotingApplication.getInstance().restartChrono();
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
                initInterstitialView();
                loadInterstitialAd(false);
            }
        } else {
            // Each foreground resume adds one, so starting from 0 the sixth resume sees 5. It
            // loads the overlay once and clears enable until the next return from the background.
            if (nombreVisites >= 5 && enable) {
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
                    initInterstitialView();
                    loadInterstitialAd(true);
                }
                enable = false;
            }
            nombreVisites++;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if(isApplicationBroughtToBackground(this))
            VotingApplication.getInstance().pauseChrono(getApplicationContext());
        super.onPause();
    }

    /**
     * A new view is built for each load and the previous one destroyed first, so only one
     * interstitial view is held at a time.
     */
    private void initInterstitialView() {

        // Release the view of a previous overlay
        if (mInterstitialView != null)
            mInterstitialView.onDestroy();
        // Create interstitial view
        mInterstitialView = new SASInterstitialView(this);
        mInterstitialView.addStateChangeListener(new SASAdView.OnStateChangeListener() {
            @Override
            public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {

                // 0 : EXPANDED, 1 : DEFAULT, 2 : HIDDEN
                switch (stateChangeEvent.getType()) {
                    case 0:
                        Log.i("Sample", "Interstitial MRAID state : EXPANDED");
                        break;
                    case 1:
                        Log.i("Sample", "Interstitial MRAID state : DEFAULT");
                        break;
                    case 2:
                        Log.i("Sample", "Interstitial MRAID state : HIDDEN");
                        break;
                    default:
                        break;
                }
            }
        });

        // Set ad response handler
        interstitialResponseHandler = new SASAdView.AdResponseHandler() {
            @Override
            public void adLoadingCompleted(SASAdElement adElement) {
                Log.i("Sample", "Interstitial loading completed");
            }

            @Override
            public void adLoadingFailed(Exception e) {
                Log.i("Sample", "Interstitial loading failed: " + e.getMessage());
            }
        };


    }

    /**
     * The flag picks both the MbrandManager key ("Overlay" or "Interstitial") and the string
     * passed to loadAd.
     */
    private void loadInterstitialAd(boolean isOverlay){

        String pubType;
        if(isOverlay)
            pubType = "Overlay";
        else
            pubType = "Interstitial";

        int siteID = MbrandManager.listSiteId.get(pubType);
        String pageID = MbrandManager.listPageId.get(pubType);
        int formatID = MbrandManager.listFormatId.get(pubType);

        if( siteID != 0 && pageID != null && formatID != 0){
            mInterstitialView.loadAd(siteID,
                    pageID,
                    formatID,
                    true,
                    isOverlay?"overlay":"startup",
                    interstitialResponseHandler);
            Log.d("MbrandManager", "Load Ad "+siteID+"/"+pageID+"/"+formatID);
        }else{
            Log.e("MbrandManager", "Tag non trouvé !");
        }
    }

    @Override
    protected void onDestroy() {

        // Releases the last interstitial view before the superclass releases the banner.
        if( mInterstitialView != null){
            mInterstitialView.onDestroy();
        }

        super.onDestroy();
    }

}
