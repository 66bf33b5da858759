/*
 * Shows market indices in sections under headers, loads them off the UI thread, and opens a detail
 * screen when a row is tapped. onCreate and the refresh button both call refresh. refresh shows a
 * progress dialog and starts a worker thread that fetches through fluxIndices and builds one
 * InstrumentAdapter per header inside a SeparatedListAdapter. The worker then posts afficher
 * through handler, and afficher binds that adapter on the UI thread and dismisses the dialog. The
 * page is tagged after each load and on every resume except the first.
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

import com.tellelio.adapters.InstrumentAdapter;
import com.tellelio.adapters.SeparatedListAdapter;
import com.tellelio.flux.FluxIndicesEtPalmares;
import com.tellelio.master.MasterApplication;
import com.tellelio.models.Instrument;
import com.tellelio.util.MenuPrincipal;
import com.xiti.android.XitiTag;


public class ListeIndicesActivity extends MasterApplication implements RefreshInterface {

	/**
	 * Written by the worker thread and read by afficher on the UI thread; it is only ever replaced
	 * by a fully built adapter.
	 */
	SeparatedListAdapter adapterSections;
	private FluxIndicesEtPalmares fluxIndices;
	private ProgressDialog loadingDialog;
	/**
	 * Created with the activity on the main thread, so runnables posted from the worker run where
	 * views may be touched.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Stays false through the first onResume, because the worker thread started in onCreate
	 * already tags the page when its load ends.
	 */
	protected boolean mustXiti = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_indices);
        fluxIndices = new FluxIndicesEtPalmares();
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
		// Set after the check, so only later resumes, such as coming back to this screen, tag the
		// page again.
		mustXiti = true;
	}
    
	protected void trackPage() {
    	// The tracker is initialised again on every call, with server and id from resources and
    	// the fixed "5" argument; it is also called from the worker thread.
    	XitiTag.init(this, this.getString(R.string.XITI_SERVER), this.getString(R.string.XITI_ID), "5");
		XitiTag.tagPage("hp_indices");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
   
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps the progress dialog from staying up once the activity is gone.
		dismissLoadingDialog();
	}
	
	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
    
	public void refresh() {
		// Any dialog left from an earlier refresh is closed first, so repeated taps replace it
		// instead of stacking dialogs.
		dismissLoadingDialog();
        // The last argument makes the dialog cancelable; cancelling only hides it, and the worker
        // keeps loading.
        loadingDialog = ProgressDialog.show(this, null, "Chargement...", true, true);
        Thread callFlux = new Thread() {  
            public void run() {           	
            	// One worker at a time reads the flux it has called, and afficher gets only a whole
            	// adapter.
            	synchronized (fluxIndices) {
                	try {
						fluxIndices.callIndices();
                		// Headers and lists are parallel: list i is shown under header i. The
                		// count comes from the headers, so each index must also exist in
                		// getListesIndices, or get throws and the catch below handles it.
                		int size = fluxIndices.getHeaders().size();
						SeparatedListAdapter sections = new SeparatedListAdapter(ListeIndicesActivity.this);
						for (int i = 0; i < size; i++) {
							InstrumentAdapter adapter = new InstrumentAdapter(ListeIndicesActivity.this, R.layout.row_instrument, fluxIndices.getListesIndices().get(i));
							sections.addSection(fluxIndices.getHeaders().get(i), adapter);
						}
						// Assigned only after the loop, so afficher never binds a half-built
						// adapter.
						adapterSections = sections;
						handler.post(afficher);
                	} catch (Exception e) {
                		e.printStackTrace();
                		// On failure nothing is posted, the list keeps its previous content, and
                		// the dialog is closed from the worker thread.
                		loadingDialog.dismiss();
                	}
            	}
            	
            	// Runs outside the lock, after both success and failure.
            	trackPage();
            }
        };
        callFlux.start();
    }
    
    final Runnable afficher = new Runnable() {
		public void run() {
			
            ListView l = (ListView) findViewById(R.id.listView);
            l.setAdapter(adapterSections);
            
            l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Instrument instrument = (Instrument) parent.getItemAtPosition(position);
					// LIVE rows open Live40Activity with no extras; every other row opens
					// CoursActivity with its ISIN code, place and type.
					if(instrument.getType().equals(Instrument.LIVE))
					{
						startActivity(new Intent(getApplicationContext(), Live40Activity.class));
					}
					else
					{	
						Intent intent = new Intent(getApplicationContext(), CoursActivity.class);
						intent.putExtra("isin_code", instrument.getIsinCode());
						intent.putExtra("iso_place", instrument.getIsoPlace());
						intent.putExtra("type", instrument.getType());
						startActivity(intent);
					}
				}
			});
            
            // The dialog is closed last, after the list and its listener are in place.
            loadingDialog.dismiss();
		}
	};
    
}
