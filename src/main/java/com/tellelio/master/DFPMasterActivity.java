/*
 * Base activity that shows a banner ad in the view with id pubLayout when the subclass's layout
 * has one. The banner view and its response handler are built in onPostCreate, after the subclass
 * has set its content. Each onResume calls reloadPub, which requests an ad with ids looked up in
 * MbrandManager, and the handler shows or hides the container when loading ends. onPause records
 * whether the app went to the background, which the subclass reads in its own onResume.
 */
package com.tellelio.master;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tellelio.R;
import com.ldf.conf.MbrandManager;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import java.util.List;

public class DFPMasterActivity extends Activity  {

	private SASAdView.AdResponseHandler bannerResponseHandler;
	private SASBannerView mBannerView;
	/**
	 * Cleared when the layout lacks pubLayout, which turns reloadPub into a no-op.
	 */
	private boolean enableAd = true;
	/**
	 * Set when a request starts and cleared by either callback, so reloadPub starts no second
	 * request while one is pending.
	 */
	private boolean isLoading;
	
	LinearLayout pubLayout;
	boolean isPubVisible = true;
	
	/**
	 * Set by onPause when another app's task is on top, and cleared on the next onResume.
	 */
	public boolean isInBackground = false;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// On older releases the banner is never built, so mBannerView stays null and reloadPub
		// does nothing.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
			initBannerView();
		}
	}


	private void initBannerView(){

		mBannerView = new SASBannerView(getApplicationContext());

		if(findViewById(R.id.pubLayout)==null){
			enableAd = false;
		}else{
			// The container stays hidden until an ad arrives, so no empty space is shown.
			findViewById(R.id.pubLayout).setVisibility(View.GONE);
			mBannerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			findViewById(R.id.pubLayout).setBackgroundColor(getResources().getColor(android.R.color.transparent));
			// The container's tag selects the home-page ad ids in reloadPub; any other tag uses
			// the interior-page ids.
			if("HOME".equals(findViewById(R.id.pubLayout).getTag())){
				mBannerView.setTag("HOME");
			}

			ViewGroup vg = (ViewGroup) findViewById(R.id.pubLayout);
			vg.addView(mBannerView);

			
			if (mBannerView != null) {
				
				bannerResponseHandler = new SASAdView.AdResponseHandler() {
					@Override
					public void adLoadingCompleted(SASAdElement adElement) {
						adElement.setOpenClickInApplication(true);
						isLoading = false;
						if( mBannerView != null ){
							// View changes are posted to the UI thread, since views may only be
							// touched there.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mBannerView.setVisibility(View.VISIBLE);
									// Fixes the banner height at 53 dp converted to pixels for the
									// screen density, e.g. 106 px at a density of 2.0.
									mBannerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53, getResources().getDisplayMetrics())));
									
									findViewById(R.id.pubLayout).setVisibility(View.VISIBLE);
								}
							});
						}
						Log.i("Sample", "Banner loading completed");
					}

					@Override
					public void adLoadingFailed(Exception e) {
						isLoading = false;
						Log.i("Sample", "Banner loading failed: " + e.getMessage());
						if( mBannerView != null ){
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mBannerView.setVisibility(View.GONE);
									findViewById(R.id.pubLayout).setVisibility(View.GONE);
								}
							});
						}

					}
				};
			
			}
		}
	}

	public void reloadPub(){

		if( enableAd && mBannerView != null && !isLoading ){
			// Hidden again before each request; it reappears only if the new ad loads.
			findViewById(R.id.pubLayout).setVisibility(View.GONE);

			String pubType = null;
			if("HOME".equals(mBannerView.getTag())){
				pubType = "Home Page";
			}else{
				pubType = "Interior Page";
			}

			int siteID = MbrandManager.listSiteId.get(pubType);
			String pageID = MbrandManager.listPageId.get(pubType);
			int formatID = MbrandManager.listFormatId.get(pubType);

			// A zero id or a missing page id means no ad configuration for this page type, so
			// nothing is requested.
			if( siteID != 0 && pageID != null && formatID != 0){
				isLoading = true;
				mBannerView.loadAd(siteID,
						pageID,
						formatID,
						true, "", bannerResponseHandler);
				
				Log.d("MbrandManager", "Load Ad "+siteID+"/"+pageID+"/"+formatID);

			} else{
				Log.e("MbrandManager", "Tag non trouvé !");
			}
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		if (isInBackground) {
			isInBackground = false;
		}
		reloadPub();
	}

	@Override
	protected void onPause() {
		if (isApplicationBroughtToBackground(this)) {
			isInBackground = true;
		}
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if( mBannerView != null ){
			mBannerView.onDestroy();
		}
	}
	
	public boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is examined; if it belongs neither to this package nor to
        // com.android.vending, the app counts as gone to the background.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(2);
        if (!tasks.isEmpty()) {
            ActivityManager.RunningTaskInfo currentTask = tasks.get(0);
            if (!currentTask.topActivity.getPackageName().equals("com.android.vending") && !currentTask.topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }  
}
