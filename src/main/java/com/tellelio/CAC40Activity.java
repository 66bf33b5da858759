/*
 * Lists CAC 40 instruments. refresh shows a cancelable progress dialog, runs FluxCAC40.call() on a
 * worker thread, then posts afficher to the main thread. afficher fills the ListView from the
 * flux's instrument list and sets the title. Tapping a row opens CoursActivity with the
 * instrument's ISIN code, ISO place and type as extras. The refresh button reruns the whole cycle,
 * and a page tag is sent after each load attempt and on each later resume.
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
import android.widget.TextView;

import com.tellelio.adapters.InstrumentAdapter;
import com.tellelio.flux.FluxCAC40;
import com.tellelio.master.MasterApplication;
import com.tellelio.models.Instrument;
import com.xiti.android.XitiTag;

public class CAC40Activity extends MasterApplication implements RefreshInterface {
	private TextView titreView;
	private ProgressDialog loadingDialog;
	private FluxCAC40 fluxCAC40;

	/**
	 * Stays false until the first onResume, so the resume that follows onCreate does not tag the
	 * page; the initial refresh thread tags it instead.
	 */
	protected boolean mustXiti = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cac40);
		
		titreView = (TextView) findViewById(R.id.titre_liste_cac40);
		ImageButton btnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});

		// Flux du CAC 40
		fluxCAC40 = new FluxCAC40();
		refresh();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mustXiti) {
			trackPage();
		}
		mustXiti = true;
	}
	
	protected void trackPage() {
		XitiTag.init(CAC40Activity.this, getString(R.string.XITI_SERVER), getString(R.string.XITI_ID), "3");
		XitiTag.tagPage("page_listing_cac40");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissLoadingDialog();
	}
	
	private void dismissLoadingDialog() {
		if ((loadingDialog != null) && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	private final Handler handler = new Handler();

	@Override
	public void refresh() {
		// Closes any dialog left by an earlier refresh before showing a new one, so repeated taps
		// on the refresh button don't stack dialogs.
		dismissLoadingDialog();
		loadingDialog = ProgressDialog.show(this, null, "Chargement...", true, true);
		Thread callFlux = new Thread() {

			@Override
			public void run() {
				try {
					fluxCAC40.call();
					handler.post(afficher);
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
				}
				// Runs whether the call succeeded or failed, so each refresh sends one tag.
				trackPage();
			}

		};
		callFlux.start();
	}
	
	final Runnable afficher = new Runnable() {

		@Override
		public void run() {
			ListView l = (ListView) CAC40Activity.this.findViewById(R.id.listView);
			// A new adapter is built on every refresh, replacing the previous rows with the list
			// that the last call left in the flux.
			l.setAdapter(new InstrumentAdapter(CAC40Activity.this, R.layout.row_instrument, fluxCAC40.getListeInstruments()));
			l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Instrument instrument = (Instrument) parent.getItemAtPosition(position);
					Intent intent = new Intent(getApplicationContext(), CoursActivity.class);
					intent.putExtra("isin_code", instrument.getIsinCode());
					intent.putExtra("iso_place", instrument.getIsoPlace());
					intent.putExtra("type", instrument.getType());
					CAC40Activity.this.startActivity(intent);
				}
			});
			
			titreView.setText(fluxCAC40.getTitle());// CAC40
			loadingDialog.dismiss();
		}
		
	};

}
