/*
 * Shows company details for an instrument whose fields arrive in the intent extras. refresh opens
 * a loader and fetches the company through FluxSociete on a worker thread. It then posts afficher
 * to the main thread, which fills the header through HeaderInstrument and closes the loader.
 * onResume ties the menu and header to this activity, and page tracking waits for a tracker name
 * that is set only after a successful fetch.
 */
package com.tellelio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.tellelio.flux.FluxSociete;
import com.tellelio.master.MasterApplication;
import com.tellelio.models.Instrument;
import com.tellelio.util.HeaderInstrument;
import com.tellelio.util.MenuInstrument;
import com.xiti.android.XitiTag;

public class SocieteActivity extends MasterApplication implements InstrumentDisplayInterface {

	private FluxSociete fluxSociete;

	private Instrument instrument;

	private String nomTracker;

	private ProgressDialog loadingDialog;

	/**
	 * False until the first onResume, so the first resume skips the tag already sent by the
	 * refresh thread; every later resume tags the page.
	 */
	protected boolean mustXiti = false;

	private final Handler handler = new Handler();

	private Runnable afficher = new Runnable() {
		public void run() {

			HeaderInstrument.display(instrument, fluxSociete.getSociete());

			// Close loader dialog
			loadingDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.societe);

		fluxSociete = new FluxSociete();

		Bundle extras = getIntent().getExtras();
		// Without extras, instrument stays null and no fetch is started.
		if (extras != null) {

			instrument = new Instrument();

			instrument.setName(extras.getString("name"));
			instrument.setIsinCode(extras.getString("isin_code"));
			instrument.setIsoPlace(extras.getString("iso_place"));
			instrument.setMnemoCode(extras.getString("mnemo"));
			instrument.setType(extras.getString("type"));

			refresh();
		}
	}

	protected void onResume() {
		super.onResume();

		MenuInstrument.setActivity(this, instrument.getType());

		// When HeaderInstrument reports it must close, the activity finishes instead of
		// registering with the header.
		if (HeaderInstrument.needToClose()) {
			finish();
		} else {
			HeaderInstrument.setActivity(this);
		}

		// tracking, sauf au premier affichage (déjà fait par refresh)
		if (mustXiti) {
			trackPage();
		}

		mustXiti = true;
	}

	protected void trackPage() {
		// Nothing is tagged before a call has succeeded and set the name.
		if (nomTracker == null)
			return;
		XitiTag.init(this, getString(R.string.XITI_SERVER), getString(R.string.XITI_ID), "6");
		XitiTag.tagPage(nomTracker + "::societe");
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
		// Closes any loader still open from an earlier refresh before opening a new one, so at
		// most one loader is showing.
		dismissLoadingDialog();
		// Open loader dialog
		loadingDialog = ProgressDialog.show(this, null, "Chargement...", true, true);

		// Call on specific thread to not freeze ui
		Thread callFlux = new Thread() {

			@Override
			public void run() {

				try {
					// call Flux Societe
					fluxSociete.call(instrument.getIsinCode());
					// Tracker name from the trimmed name with spaces turned into underscores:
					// "Total SA " gives "Total_SA".
					nomTracker = instrument.getName().trim().replace(" ", "_");
					// display result
					handler.post(afficher);
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
				}

				trackPage();
			}
		};

		callFlux.start();
	}

	public Instrument getInstrument() {
		return instrument;
	}
}
