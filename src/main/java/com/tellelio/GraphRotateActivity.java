/*
 * Shows one instrument's chart full screen with a selectable period. startFromInstrument packs the
 * name, ISIN and mnemonic codes, type and five rotate-chart values into an intent. onCreate
 * unpacks them into a new Instrument and shows the one-year chart. Each call to setIndiceAffiche
 * reloads the image for the chosen period. Each resume binds the bottom menu and header to this
 * activity and tags the page.
 */
package com.tellelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tellelio.master.MasterApplication;
import com.tellelio.models.Instrument;
import com.tellelio.util.HeaderInstrument;
import com.tellelio.util.ImageLoaderCellule;
import com.tellelio.util.MenuGraph;
import com.xiti.android.XitiTag;

public class GraphRotateActivity extends MasterApplication {
	private Instrument instrument;
	private int indiceAffiche;
	private ImageView imageGraph;
	private String nomTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//---------------- PASSAGE FULL SCREEN ----------------------------------------
		//sera appelé avant le chargement de toutes les vues.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//-----------------------------------------------------------------------------
		
		setContentView(R.layout.graph_rotate);
		
		imageGraph = (ImageView) this.findViewById(R.id.graph_image);

		Bundle extras = getIntent().getExtras(); // extras de l'activité appelante
		if (extras != null) {
			// On récupère les paramètres liés à l'instrument
			instrument = new Instrument();
			instrument.setName(extras.getString("name"));
			instrument.setIsinCode(extras.getString("isin_code"));
			instrument.setMnemoCode(extras.getString("mnemo"));
			instrument.setType(extras.getString("type"));
			// The array index is the period: 0 intraday, 1 one month, 2 three months, 3 one year,
			// 4 ten years. This is the same order startFromInstrument writes and refresh switches
			// on, and an array shorter than five would throw here.
			String[] graphs = extras.getStringArray("graph");
			instrument.setGraphRotateIntraday(graphs[0]);
			instrument.setGraphRotateUnMois(graphs[1]);
			instrument.setGraphRotateTroisMois(graphs[2]);
			instrument.setGraphRotateUnAn(graphs[3]);
			instrument.setGraphRotateDixAns(graphs[4]);
			
			// Index 3 opens on the one-year chart, and because the setter also reloads, this
			// starts the first image load.
			setIndiceAffiche(3);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//---------------- MENU BAS --------------------------------------------
		MenuGraph.setActivity(this);
		//----------------------------------------------------------------------
		
		//---------------- HEADER --------------------------------------------
		HeaderInstrument.setActivity(this);
		HeaderInstrument.display(instrument);
		//--------------------------------------------------------------------
		
		// Activation des trackings
		nomTracker = instrument.getName().trim().replace(" ", "_");
		// Tags every resume, with no first-resume skip, under the same "::Graph" name as
		// GraphActivity; for example, "CAC 40" becomes "CAC_40::Graph".
		XitiTag.init(GraphRotateActivity.this, getString(R.string.XITI_SERVER), getString(R.string.XITI_ID), "6");
		XitiTag.tagPage(nomTracker + "::Graph");
	}
	
	public int getIndiceAffiche() {
		return indiceAffiche;
	}
	
	/**
	 * Each call reloads the image, even when the index is unchanged.
	 */
	public void setIndiceAffiche(int indiceAffiche) {
		this.indiceAffiche = indiceAffiche;
		refresh();
	}

	private void refresh() {
		 // Indexes outside 0 to 4 match no case and load nothing, leaving the current image in
		 // place.
		 switch (indiceAffiche) {
		 case 0: // Intraday
			 ImageLoaderCellule.getInstance().load(this, imageGraph, instrument.getGraphRotateIntraday(), true);
			 break;
		 case 1: // 1 mois
			 ImageLoaderCellule.getInstance().load(this, imageGraph, instrument.getGraphRotateUnMois(), true);
			 break;
		 case 2: // 3 mois
			 ImageLoaderCellule.getInstance().load(this, imageGraph, instrument.getGraphRotateTroisMois(), true);
			 break;
		 case 3: // 1 an
			 ImageLoaderCellule.getInstance().load(this, imageGraph, instrument.getGraphRotateUnAn(), true);
			 break;
		 case 4: // 10 ans
			 ImageLoaderCellule.getInstance().load(this, imageGraph, instrument.getGraphRotateDixAns(), true);
			 break;
		 }
	}

	public static void startFromInstrument(Activity activity, Instrument instru) {
		Intent intent = new Intent(activity, GraphRotateActivity.class);
		intent.putExtra("name", instru.getName());
		intent.putExtra("isin_code", instru.getIsinCode());
		intent.putExtra("mnemo", instru.getMnemoCode());
		intent.putExtra("type", instru.getType());

		// The order must match the indexes read in onCreate and in refresh; for example, element 3
		// is the one-year chart shown first.
		String[] graphs = { instru.getGraphRotateIntraday(),
				instru.getGraphRotateUnMois(),
				instru.getGraphRotateTroisMois(),
				instru.getGraphRotateUnAn(), instru.getGraphRotateDixAns() };
		intent.putExtra("graph", graphs);
		activity.startActivity(intent);
	}

}
