/*
 * Shows two chart images for one instrument. onCreate builds a partial Instrument from the ISIN
 * code, ISO place and type extras and calls refresh. Its worker thread fills the instrument
 * through FluxInstrument and posts afficher to the main thread. afficher fills the shared header
 * and loads the intraday and one-year history charts into the two slots, in an order that depends
 * on the instrument. Any tap on a chart or zoom button opens GraphRotateActivity with the loaded
 * instrument.
 */
package com.tellelio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellelio.flux.FluxInstrument;
import com.tellelio.master.MasterApplication;
import com.tellelio.models.Instrument;
import com.tellelio.util.HeaderInstrument;
import com.tellelio.util.ImageLoaderCellule;
import com.tellelio.util.MenuInstrument;
import com.xiti.android.XitiTag;

public class GraphActivity extends MasterApplication implements InstrumentDisplayInterface, View.OnClickListener {
	private ProgressDialog loadingDialog;
	private FluxInstrument fluxInstrument;
	private Instrument instrument;
	
	private TextView section1;
	private Button btnZoom1;
	private ImageView graph1;
	
	private TextView section2;
	private Button btnZoom2;
	private ImageView graph2;
	
	private String nomTracker;

	/**
	 * Keeps the resume that follows onCreate from tagging; that first tag comes from the refresh
	 * thread once the name is known.
	 */
	protected boolean mustXiti = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph);
		
		section1 = (TextView) this.findViewById(R.id.titre_section1);
		btnZoom1 = (Button) this.findViewById(R.id.btn_zoom_1);
		btnZoom1.setOnClickListener(this);
		graph1 = (ImageView) this.findViewById(R.id.graph_image1);
		graph1.setOnClickListener(this);
		
		
		section2 = (TextView) this.findViewById(R.id.titre_section2);
		btnZoom2 = (Button) this.findViewById(R.id.btn_zoom_2);
		btnZoom2.setOnClickListener(this);
		graph2 = (ImageView) this.findViewById(R.id.graph_image2);
		graph2.setOnClickListener(this);
		

		// Flux détail de l'instrument
		fluxInstrument = new FluxInstrument();

		Bundle extras = getIntent().getExtras(); // extras de l'activité appelante
		if (extras != null) {
			// On récupère les paramètres pour le flux détail
			instrument = new Instrument();
			instrument.setIsinCode(extras.getString("isin_code"));
			instrument.setIsoPlace(extras.getString("iso_place"));
			instrument.setType(extras.getString("type"));

			refresh();
		}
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
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//---------------- MENU ----------------------------------------
		MenuInstrument.setActivity(this, instrument.getType());
		//--------------------------------------------------------------
		// Header
		if (HeaderInstrument.needToClose()) {
			// Leaves the page when the static HeaderInstrument close flag is set; otherwise the
			// header is bound to this activity.
			finish();
		} else {
			HeaderInstrument.setActivity(this);
		}
		
		if (mustXiti) {
			trackPage();
		}
		mustXiti = true;
	}
	
	private void trackPage() {
		// Uses the same "::Graph" suffix as GraphRotateActivity, e.g. "CAC_40::Graph". Nothing is
		// tagged while no load has filled in the name.
		if (instrument.getName() == null)
			return;
		nomTracker = instrument.getName().trim().replace(" ", "_");
		XitiTag.init(GraphActivity.this, getString(R.string.XITI_SERVER), getString(R.string.XITI_ID), "6");
		XitiTag.tagPage(nomTracker + "::Graph");
	}

	private final Handler handler = new Handler();

	/**
	 * Lance les flux
	 */
	@Override
	public void refresh() {
		dismissLoadingDialog();
		// Shown as indeterminate and cancelable, so the user can dismiss it with Back while the
		// call runs.
		loadingDialog = ProgressDialog.show(this, null, "Chargement...", true, true);
		Thread callFlux = new Thread() {

			@Override
			public void run() {
				try {
					fluxInstrument.call(instrument);
					// The flux's instrument replaces the partial one built from the extras,
					// bringing the name that trackPage and afficher rely on and the chart values.
					instrument = fluxInstrument.getInstrument();
					handler.post(afficher);
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
				}
				// Runs after success or failure, giving one page tag per refresh once a load has
				// filled in the name.
				trackPage();
			}

		};
		callFlux.start();
	}
	
	/**
	 * Affichage des données
	 */
	private Runnable afficher = new Runnable() {

		@Override
		public void run() {
			HeaderInstrument.display(instrument);
			// The CAC 40 and US-place indices show the one-year history first and intraday second,
			// while every other instrument gets intraday first. Unlike CoursActivity, the US rule
			// here also needs type "indice", so a US instrument of another type takes the else
			// branch.
			if (instrument.getName().equals("CAC 40") || (instrument.getType().equals("indice") && (instrument.getIsoPlace().toLowerCase().equals("us")))) {
				section1.setText(R.string.histo_1_an);
				section2.setText(R.string.intraday);
				ImageLoaderCellule.getInstance().load(GraphActivity.this, graph1, instrument.getGraphHistorique());
				ImageLoaderCellule.getInstance().load(GraphActivity.this, graph2, instrument.getGraphIntraday());
			} else { // intraday en premier
				section1.setText(R.string.intraday);
				section2.setText(R.string.histo_1_an);
				ImageLoaderCellule.getInstance().load(GraphActivity.this, graph1, instrument.getGraphIntraday());
				ImageLoaderCellule.getInstance().load(GraphActivity.this, graph2, instrument.getGraphHistorique());
			}
			loadingDialog.dismiss();
		}
	};

	@Override
	public Instrument getInstrument() {
		return instrument;
	}

	@Override
	public void onClick(View v) {
		// All four registered views, both buttons and both images, lead to the same full-screen
		// graph whichever slot was tapped.
		GraphRotateActivity.startFromInstrument(GraphActivity.this, instrument);
	}

}
