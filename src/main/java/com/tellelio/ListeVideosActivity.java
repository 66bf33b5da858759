/*
 * Lists videos fetched through FluxListeVideos and opens a presentation screen for the one tapped.
 * onCreate and the refresh button both call refresh. refresh shows a cancelable progress dialog
 * and runs flux.call() on a new thread. On success it posts afficher to the UI thread, which
 * builds a VideoAdapter from flux.getVideos(), binds it, wires row clicks and closes the dialog.
 * The page is tagged after each load and on every resume except the first.
 */
package com.tellelio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.tellelio.adapters.VideoAdapter;
import com.tellelio.flux.FluxListeVideos;
import com.tellelio.master.MasterApplication;
import com.tellelio.models.Video;
import com.tellelio.util.DateUtil;
import com.tellelio.util.MenuPrincipal;
import com.xiti.android.XitiTag;

public class ListeVideosActivity extends MasterApplication implements RefreshInterface {

	private FluxListeVideos flux;
	private ProgressDialog loadingDialog;
	private final Handler handler = new Handler();
	/**
	 * Rebuilt on every run of afficher from the videos the flux holds at that moment.
	 */
	private VideoAdapter videoAdapter;
	/**
	 * False through the first onResume, since the load started in onCreate tags the page itself.
	 */
	protected boolean mustXiti = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_videos);
        flux = new FluxListeVideos();
        final ImageButton btnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		refresh();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		MenuPrincipal.setActivity(this);
		if(mustXiti) {
			trackPage();
		}
		mustXiti = true;
	}

	protected void trackPage() {
    	// The tracker is initialised on each call, with the fixed "8" argument, before tagging the
    	// listing page.
    	XitiTag.init(this, this.getString(R.string.XITI_SERVER), this.getString(R.string.XITI_ID), "8");
		XitiTag.tagPage("listing_videos");
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissLoadingDialog();
	}
	
	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
    
	public void refresh() {
		// Closes any earlier dialog, so a second tap does not stack another one.
		dismissLoadingDialog();
        loadingDialog = ProgressDialog.show(this, null, "Chargement...", true, true);
        Thread callFlux = new Thread() {  
            public void run() {           	
            	try {
					flux.call();
                    // afficher reads flux.getVideos() later on the UI thread, so it shows whatever
                    // the flux holds when the post runs.
                    handler.post(afficher);
            	} catch (Exception e) {
            		e.printStackTrace();
            		// On failure no adapter is built, the old list stays, and the dialog is closed
            		// from the worker thread.
            		loadingDialog.dismiss();
            	}
            	
            	// Tags the page whether the call succeeded or failed.
            	trackPage();
            }
        };
        callFlux.start();
    }
    
    private Runnable afficher = new Runnable() {
		public void run() {
			
            videoAdapter = new VideoAdapter(ListeVideosActivity.this, R.layout.row_article, flux.getVideos());
            
            ListView l = (ListView) findViewById(R.id.listView);
            l.setAdapter(videoAdapter);
            
            l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Video video = (Video) parent.getItemAtPosition(position);
					
					// The date goes out already formatted by DateUtil.displayDate, so the receiver
					// gets display text rather than the raw value.
					Intent intent = new Intent(getApplicationContext(), PresentationVideoActivity.class);
					
					// Envoi des donnees par l'Intent
					intent.putExtra("date", DateUtil.displayDate(video.getDate()));
					intent.putExtra("description", video.getDescription());
					// Extra keys must match exactly what the receiving activity reads, including
					// the upper-case "TITLE".
					intent.putExtra("TITLE", video.getTitle());
					intent.putExtra("type", video.getType());
					intent.putExtra("url_image", video.getUrlImage());
					intent.putExtra("url_video", video.getUrlVideo());

					startActivity(intent);
				}
			});
            
            // Closed only after the adapter and click listener are set.
            loadingDialog.dismiss();
		}
	};
    
}
