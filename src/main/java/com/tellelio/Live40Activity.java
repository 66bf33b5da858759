/*
 * Shows the Live40 screen: a header instrument, two titles, a list of instruments and a summary
 * footer, all loaded from FluxLive40. refresh runs the call on a worker thread, stores the header
 * instrument and a new InstrumentAdapter, then posts afficher to the UI thread. afficher fills the
 * header through HeaderInstrument, sets the titles, adds the footer once, binds the list, wires
 * row clicks to CoursActivity and tags the page. getInstrument hands the same header instrument
 * out through InstrumentDisplayInterface.
 */
package com.tellelio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellelio.adapters.InstrumentAdapter;
import com.tellelio.flux.FluxLive40;
import com.tellelio.master.MasterApplication;
import com.tellelio.models.Instrument;
import com.tellelio.util.HeaderInstrument;
import com.xiti.android.XitiTag;

public class Live40Activity extends MasterApplication implements InstrumentDisplayInterface {

	private Instrument instrumentLive40;
	private InstrumentAdapter adapter;
	/**
	 * Inflated once in onCreate and attached to the list at most once, as footerSet guards.
	 */
	private View footer;
	private boolean footerSet;
	private ProgressDialog loadingDialog;
	private FluxLive40 fluxLive40;
	private final Handler handler = new Handler();
	private TextView titre;
	private TextView section;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live40);
        titre = (TextView) findViewById(R.id.titre);
        section = (TextView) findViewById(R.id.titre_section);
        // Inflated without a parent; its text is filled only when afficher first runs.
        footer = View.inflate(this, R.layout.row_footer_mini, null);
        // Appel au service web
        fluxLive40 = new FluxLive40();
		refresh();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// The activity registers with HeaderInstrument each time it comes to the front.
		HeaderInstrument.setActivity(this);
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
		dismissLoadingDialog();
        // The three-argument form gives a dialog the user cannot cancel, so it stays until
        // afficher or the catch closes it.
        loadingDialog = ProgressDialog.show(Live40Activity.this, null, "Chargement...");
        Thread callFlux = new Thread() {  
            public void run() {           	
            	try {
            		fluxLive40.call();
            		
            		// Both this field and the adapter are written on the worker thread and read by
            		// afficher only after the post.
            		instrumentLive40 = fluxLive40.getLive40Instrument();

            		// Instantiation de l'adapter
					adapter = new InstrumentAdapter(Live40Activity.this, R.layout.row_instrument, fluxLive40.getListeInstruments());
                    
                    handler.post(afficher);
            	} catch (Exception e) {
            		e.printStackTrace();
            		// On failure the header and list keep their previous state and nothing is
            		// tagged.
            		loadingDialog.dismiss();
            	}
            }
        };
        callFlux.start();
    }
    
    final Runnable afficher = new Runnable() {
		public void run() {
			
			HeaderInstrument.display(instrumentLive40);
			
			titre.setText(fluxLive40.getTitle());
			section.setText(fluxLive40.getTitleListe());
            
            ListView l = (ListView) findViewById(R.id.listView);
            
            // Without this guard every refresh would add the same footer view again. The summary
            // text is therefore set from the first load only, and later loads leave it unchanged.
            if(!footerSet) {
	            TextView footerText = (TextView) footer.findViewById(R.id.footer_mini_text);
	            footerText.setText(fluxLive40.getResume());
	            // Passing false makes the footer not selectable, so a tap on it never reaches
	            // onItemClick, which casts every item to Instrument.
	            l.addFooterView(footer, null, false);
	            footerSet = true;
            }
            
            l.setAdapter(adapter);
            
            
            l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Instrument instrument = (Instrument) parent.getItemAtPosition(position);
					
					Intent intent = new Intent(getApplicationContext(), CoursActivity.class);
					intent.putExtra("isin_code", instrument.getIsinCode());
					intent.putExtra("iso_place", instrument.getIsoPlace());
					intent.putExtra("type", instrument.getType());
					
					startActivity(intent);
				}

			});
            
            loadingDialog.dismiss();
            
            // Unlike the other list screens, tagging happens here each time data is shown, not on
            // resume.
            XitiTag.init(getApplicationContext(), Live40Activity.this.getString(R.string.XITI_SERVER), 
            						Live40Activity.this.getString(R.string.XITI_ID), "4");
            XitiTag.tagPage("Liste_valeurs_live40");
		}
	};
	
	@Override
	public Instrument getInstrument() {
		return instrumentLive40;
	}
	
}
