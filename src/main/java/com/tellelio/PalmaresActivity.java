/*
 * Shows lists of instruments for a chosen market and mode, grouped in sections under headers.
 * onCreate takes the market from the HORS_BOURSE extra or uses "fr". setMarche then sets the
 * default mode, and refresh loads the flux on a worker thread. The worker builds a
 * SeparatedListAdapter and posts afficher to the UI thread, which relabels the header and bottom
 * buttons, attaches the adapter and sends an analytics page tag. The bottom buttons change
 * modeSelected and the header buttons change placeSelected; each change is followed by refresh.
 * placeSelected and modeSelected are read both on the UI thread and by the workers.
 */
package com.tellelio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tellelio.adapters.InstrumentAdapter;
import com.tellelio.adapters.SeparatedListAdapter;
import com.tellelio.dialogs.DialogMarche;
import com.tellelio.flux.FluxIndicesEtPalmares;
import com.tellelio.master.MasterApplication;
import com.tellelio.models.Instrument;
import com.tellelio.util.MenuPrincipal;
import com.xiti.android.XitiTag;


public class PalmaresActivity extends MasterApplication implements RefreshInterface, View.OnClickListener {
	
	// static
	public static String HORS_BOURSE = "hors_bourse";
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog to build the market chooser.
	 */
	private static final int CHOIX_MARCHE = 0;
	
	 // Etat
	private int modeSelected;
	/**
	 * Market key: "fr", "us" or the HORS_BOURSE value. Button labels, mode codes and tracker pages
	 * all branch on it, and the worker thread reads it as well.
	 */
	private String placeSelected;
	
	// Tools
	private final Handler handler = new Handler();
	/**
	 * Kept so that a new refresh or onDestroy can dismiss the dialog that is already showing.
	 */
	private ProgressDialog loadingDialog;
	private View footer;
	/**
	 * Tracks whether footer is attached to the list, so afficher adds it only once for HORS_BOURSE
	 * and removes it only when present on switching to another market.
	 */
	private boolean footerSet;
	
	// Flux
 	private FluxIndicesEtPalmares fluxPalmares;
 	/**
 	 * Written by a worker only when its market and mode still match the selection, then read by
 	 * afficher on the UI thread.
 	 */
 	SeparatedListAdapter adapterSections;
 	
 	// Views
	private TextView title;
	private Button btnHeaderGauche;
	private Button btnHeaderDroite;
	private Button btnGauche;
	private Button btnCentre;
	private Button btnDroite;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.palmares);
		// Views
		title = (TextView)findViewById(R.id.palmares_title);
		
		// The header buttons go to this activity's onClick, while the three bottom buttons share
		// boutonsClickListener.
		btnHeaderGauche = (Button)findViewById(R.id.btn_header_gauche);
		btnHeaderGauche.setOnClickListener(this);
		btnHeaderDroite = (Button)findViewById(R.id.btn_header_droite);
		btnHeaderDroite.setOnClickListener(this);
		btnGauche = (Button)findViewById(R.id.btn_gauche);
		btnGauche.setOnClickListener(boutonsClickListener);
		btnCentre = (Button)findViewById(R.id.btn_centre);
		btnCentre.setOnClickListener(boutonsClickListener);
		btnDroite = (Button)findViewById(R.id.btn_droite);
		btnDroite.setOnClickListener(boutonsClickListener);
		
		// Inflated once and reused; afficher attaches it as a non-selectable footer only for the
		// HORS_BOURSE market.
		footer = View.inflate(this, R.layout.row_footer_mini, null);
		
		// Flux
		fluxPalmares = new FluxIndicesEtPalmares();	
		
		// State
    	footerSet = false;
		
	 	// With any extras bundle the market comes from the HORS_BOURSE key; only a missing bundle
	 	// falls back to "fr".
	 	Bundle extras = getIntent().getExtras();
		if(extras!=null)	
			setMarche(extras.getString(HORS_BOURSE));
		else
			setMarche("fr");
		
		// The first load runs here rather than in onResume, so returning to the activity does not
		// reload the lists.
		refresh();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MenuPrincipal receives this activity on every resume, not only on creation.
		MenuPrincipal.setActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a loading dialog that is still showing when the activity goes away, for instance
		// while a worker has not finished.
		dismissLoadingDialog();
	
	}
	
    // ***************************
    // * Functions               *
    // ***************************

	/**
	 * Dismiss la loading dialog
	 */
	private void dismissLoadingDialog()
	{
		// Checks for null, meaning no refresh yet, and for isShowing, since afficher or the user
		// may already have dismissed the cancelable dialog.
		if(loadingDialog!=null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
    
    /**
     * Set la selection des boutons selon la marche selectionnée
     * @param marche : marche selectionnée
     */
    public void setMarche(String marche) {
		// Always selects the left button and sets the mode that button maps to in
		// boutonsClickListener for that market. For example, "us" gives mode 1, the value the left
		// button sets for New York. An unknown market leaves modeSelected unchanged.
		placeSelected = marche;
		
		btnGauche.setSelected(true);
    	btnCentre.setSelected(false);
    	btnDroite.setSelected(false);
    	
    	if(placeSelected.equals("fr")) // paris : SRD
    		modeSelected = 512;
    	else if(placeSelected.equals("us")) // new york : dow jones
    		modeSelected = 1;
		else if(placeSelected.equals(HORS_BOURSE)) // hors bourse : palmares
			modeSelected = 0;
	} 
    
    /**
     * Refresh l'UI : 
     * - active loading dialog
     * - charge le flux dans un thread
     * - update l'affichage
     */
	@Override
	public void refresh() {

		// reset des loading dialog existantes
		dismissLoadingDialog();
		
		// Indeterminate and cancelable: the user can dismiss it with back while the worker keeps
		// running.
		loadingDialog = ProgressDialog.show(this, null, "Chargement...", true, true);

		// Each refresh starts its own thread, so several workers may be waiting on the flux at
		// once.
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					// One worker at a time reads the flux it has called.
					synchronized (fluxPalmares) {
					
						// Reads the market and mode as they are when the thread runs, not when refresh
						// was called. A worker whose market or mode has changed since shows nothing.
						String place = placeSelected;
						int mode = modeSelected;
						// HORS_BOURSE calls the flux with the mode alone; every other market also
						// passes its market key.
						if(place.equals(HORS_BOURSE)){
							fluxPalmares.callHorsBourse(mode);
						}
						else
							fluxPalmares.callPalmares(mode, place);
					
						SeparatedListAdapter sections = new SeparatedListAdapter(PalmaresActivity.this);
	
						// Header index i pairs with the instrument list at the same index in
						// getListesIndices, giving one InstrumentAdapter section per header.
						int nb = fluxPalmares.getHeaders().size();
					
						for (int i = 0; i < nb; i++) { 
						
							InstrumentAdapter newAdapter = new InstrumentAdapter(PalmaresActivity.this, R.layout.row_instrument, fluxPalmares.getListesIndices().get(i));
							sections.addSection(fluxPalmares.getHeaders().get(i), newAdapter);
						
						}
						// Only a matching worker sets adapterSections, and views are touched only
						// through handler, which was created on the main thread with the activity.
						if (place.equals(placeSelected) && mode == modeSelected) {
							adapterSections = sections;
							handler.post(afficher);
						}
					}

				} catch (Exception e) {
					// Any failure while loading or building sections ends the worker without
					// posting afficher.
					e.printStackTrace();
					loadingDialog.dismiss();
				}
			}
		};
		t.start();
	}

	/**
	 * Selects only the clicked button, maps it to a mode code that depends on placeSelected, and
	 * reloads. Example: the centre button gives 1 for "fr", 16 for "us" and 1 for HORS_BOURSE.
	 */
	private View.OnClickListener boutonsClickListener = new View.OnClickListener(){
		
	    @Override
	    public void onClick(View v){
	    	
	    	btnGauche.setSelected(v.equals(btnGauche));
	    	btnCentre.setSelected(v.equals(btnCentre));
	    	btnDroite.setSelected(v.equals(btnDroite));
	    	
	    	if(placeSelected.equals("fr")){
		    	if(v.equals(btnGauche)) // SRD
		    		modeSelected = 512;
		    	else if(v.equals(btnCentre)) // CAC 40
		    		modeSelected = 1;
		    	else if(v.equals(btnDroite)) // SBF 250
		    		modeSelected = 4;
	    	}
	    	else if(placeSelected.equals("us")){
	    		if(v.equals(btnGauche)) // dow jones
		    		modeSelected = 1;
		    	else if(v.equals(btnCentre)) // nasdaq 100
		    		modeSelected = 16;
		    	else if(v.equals(btnDroite)) // nasdaq
		    		modeSelected = 4;
	    	}
	    	else if(placeSelected.equals(HORS_BOURSE))
	    	{
	    		if(v.equals(btnGauche)) // palmares
		    		modeSelected = 0;
		    	else if(v.equals(btnCentre)) // hausses
		    		modeSelected = 1;
		    	else if(v.equals(btnDroite)) // baisses
		    		modeSelected = 2;
	    	}
	    	
	    	// Runs even when the market matched none of the branches, in which case the previous
	    	// mode is reused.
	    	refresh();	
	      }
	 };
	 
	 @Override
	 protected Dialog onCreateDialog(int id) {
	     Dialog dialog;
	     
	     switch(id) {
	     // The Activity builds DialogMarche on the first showDialog(CHOIX_MARCHE) and reuses that
	     // managed instance on later calls.
	     case CHOIX_MARCHE:
	    	 
	         dialog = new DialogMarche(this);
	         break;
	     default:
	         dialog = super.onCreateDialog(id);
	         break;
	     };
	     return dialog;
	 }
	 

	/**
	 * Action au click des boutons haut droit et gauche
	 */
	@Override
	public void onClick(View v) {
		// The header buttons act by market. Outside HORS_BOURSE, left opens the market chooser and
		// right switches to HORS_BOURSE. Inside it, left returns to "fr" and right opens
		// Live40Activity.
		if(v.equals(btnHeaderGauche))
		{
			if(placeSelected.equals(HORS_BOURSE)) { // retour aux marches
				setMarche("fr");
				refresh();
			}
			else {
				showDialog(CHOIX_MARCHE);
			}
		}
		else if(v.equals(btnHeaderDroite)) {
			if(placeSelected.equals(HORS_BOURSE)) { // live 40
				Intent live40Activity = new Intent(this, Live40Activity.class);
				startActivity(live40Activity);
			}
			else {
				setMarche(HORS_BOURSE);
				refresh();
			}
		}
	}

	// ***************************
	// * Menu & Tracker			 *
	// ***************************
	
	// static
	private static final int RECHERCHE = Menu.FIRST;
	/**
	 * Consecutive ids from Menu.FIRST identify the three option items in onMenuItemSelected.
	 */
	private static final int PARTAGER = Menu.FIRST+1;
	private static final int INFOS = Menu.FIRST+2;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, RECHERCHE, 0, R.string.rechercher).setIcon(R.drawable.menu_search);
		menu.add(0, PARTAGER, 0, R.string.partager_appli).setIcon(R.drawable.menu_send);
		menu.add(0, INFOS, 0, R.string.infos).setIcon(R.drawable.menu_infos);
		return true;
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case RECHERCHE:
			Intent recherche = new Intent(this, RechercheActivity.class);			
			startActivity(recherche);
			return true;
		case PARTAGER:
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.send_appli_title));
			share.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.send_recommand));
			// The message/rfc822 type limits the chooser to email-style apps.
			share.setType("message/rfc822");
			startActivity(Intent.createChooser(share, ""));
			// The analytics tag is initialised with "3" before tagging the share action, while the
			// page tags in sendTracker use "4".
			XitiTag.init(getApplicationContext(),getString(R.string.XITI_SERVER),getString(R.string.XITI_ID),"3");
			XitiTag.tagAction("envoi_email_application",XitiTag.XitiTagActionType.XitiTagActionTypeAction);
			return true; 
		case INFOS:
			Intent infos = new Intent(this, AvertissementActivity.class);
			startActivity(infos);
			return true;
		}
		// Ids not handled above fall through to the parent.
		return super.onMenuItemSelected(featureId, item);
	}
	
	
	/**
	 * Sends one page tag for the current market and mode pair, using the same mode codes as
	 * boutonsClickListener. A pair outside those listed sends nothing.
	 */
	private void sendTracker() {
		if(placeSelected.equals("fr")){
	    	if(modeSelected == 512) {
	    		XitiTag.init(this, getString(R.string.XITI_SERVER),getString(R.string.XITI_ID),"4");
   		    	XitiTag.tagPage("PARIS::HP_Liste_valeurs_SRD");	
	    	}
	    	else if(modeSelected == 1) {
		    	XitiTag.init(this, getString(R.string.XITI_SERVER),getString(R.string.XITI_ID),"4");
		    	XitiTag.tagPage("PARIS::Liste_valeurs_CAC40");
	    	}
	    	else if(modeSelected == 4) {
		    	XitiTag.init(this, getString(R.string.XITI_SERVER),getString(R.string.XITI_ID),"4");
		    	XitiTag.tagPage("PARIS::Liste_valeurs_SBF250");
	    	}
    	}
    	else if(placeSelected.equals("us")){
    		if(modeSelected == 1) {
		    	XitiTag.init(this, getString(R.string.XITI_SERVER),getString(R.string.XITI_ID),"4");
		    	XitiTag.tagPage("NEWYORK::Liste_valeurs_dow_jones");
	    	}
    		else if(modeSelected == 16) {
		    	XitiTag.init(this, getString(R.string.XITI_SERVER),getString(R.string.XITI_ID),"4");
		    	XitiTag.tagPage("NEWYORK::Liste_valeurs_nasdaq100");
	    	}
    		else if(modeSelected == 4) {
		    	XitiTag.init(this, getString(R.string.XITI_SERVER),getString(R.string.XITI_ID),"4");
		    	XitiTag.tagPage("NEWYORK::Liste_valeurs_nasdaq");
	    	}
    	}
    	else if(placeSelected.equals(HORS_BOURSE)){
    		if(modeSelected == 0) {
		    	XitiTag.init(this, getString(R.string.XITI_SERVER),getString(R.string.XITI_ID),"4");
		    	XitiTag.tagPage("PARIS::DAY_TRADER::Liste_valeurs_palmares");
	    	}
    		else if(modeSelected == 1) {
		    	XitiTag.init(this, getString(R.string.XITI_SERVER),getString(R.string.XITI_ID),"4");
		    	XitiTag.tagPage("PARIS::DAY_TRADER::Liste_valeurs_hausses");
	    	}
    		else if(modeSelected == 2) {
		    	XitiTag.init(this, getString(R.string.XITI_SERVER),getString(R.string.XITI_ID),"4");
		    	XitiTag.tagPage("PARIS::DAY_TRADER::Liste_valeurs_baisses");
	    	}
    	}
	}
	    
	// ***************************
	// * Runnable			   *
	// ***************************

	/**
	 * Fonction d'affichage UI Thread :
	 * - Dismiss la loadingDialog
	 * - Selecteur sur les boutons header gauche et droite
	 * - Selecteur sur les boutons du bas
	 * - Ajout des listviews
	 */
	final Runnable afficher = new Runnable() {
		@Override
		public void run() {
			
			// Looked up on each run; the footer and the adapter are applied to this same list view
			// every time.
			ListView listView = (ListView)findViewById(R.id.listView);
			
			if(placeSelected.equals("fr")) // paris
			{
				title.setText(getString(R.string.paris));
				
				btnHeaderGauche.setText(R.string.marche);
				btnHeaderDroite.setVisibility(View.VISIBLE);
				btnHeaderDroite.setEnabled(true);
				// For Paris, the right header label comes from the loaded flux rather than from a
				// string resource.
				btnHeaderDroite.setText(fluxPalmares.getDayTraderButtonTitle());
				
				btnGauche.setText(getString(R.string.SRD));
		    	btnCentre.setText(getString(R.string.cac_40));
		    	btnDroite.setText(getString(R.string.SBF_250));
		    	
		    	if(footerSet)
				{
					listView.removeFooterView(footer);
					footerSet = false;
				} 
			}
			else if(placeSelected.equals("us")) // new york
			{
				title.setText(getString(R.string.new_york));
				
				btnHeaderGauche.setText(R.string.marche);
				// For New York the right header button is hidden but still takes its place in the
				// layout.
				btnHeaderDroite.setVisibility(View.INVISIBLE);
				btnHeaderDroite.setEnabled(true);
				
				btnGauche.setText(getString(R.string.dow_jones));
		    	btnCentre.setText(getString(R.string.nasdaq_100));
		    	btnDroite.setText(getString(R.string.nasdaq));
		    	
		    	if(footerSet)
				{
					listView.removeFooterView(footer);
					footerSet = false;
				} 
			}
			else if(placeSelected.equals(HORS_BOURSE)) // day trader
			{
				title.setText(fluxPalmares.getTitle());
				
				btnHeaderGauche.setText(R.string.palmares);
				btnHeaderDroite.setText(R.string.live40);
				btnHeaderDroite.setVisibility(View.VISIBLE);
				
				// Live 40 can be opened only when the loaded flux allows it.
				btnHeaderDroite.setEnabled(fluxPalmares.getShowLive40Button());
				
				btnGauche.setText(getString(R.string.palmares));
		    	btnCentre.setText(getString(R.string.hausses));
		    	btnDroite.setText(getString(R.string.baisses));
		    	
		    	// The summary text is set only when the footer is first added, so later
		    	// HORS_BOURSE loads keep the earlier text while the footer stays attached.
		    	if(!footerSet)
				{
					TextView textFooter = (TextView) footer.findViewById(R.id.footer_mini_text);
			    	textFooter.setText(fluxPalmares.getResume());
			    	// Passing false makes the footer row not selectable.
			    	listView.addFooterView(footer, null, false);
			    	
			    	footerSet = true;
				} 
			}
			
			listView.setAdapter(adapterSections);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
					// CoursActivity identifies the instrument by the ISIN code, place and type
					// taken from the clicked row.
					Instrument item = (Instrument)parent.getItemAtPosition(position);
			
			   		Intent coursActivity = new Intent(getApplicationContext(), CoursActivity.class);
			   		
			   		coursActivity.putExtra("isin_code", item.getIsinCode());
			   		coursActivity.putExtra("iso_place", item.getIsoPlace());
			   		coursActivity.putExtra("type", item.getType());
			   		
			   		startActivity(coursActivity);
				}
			});
			// Dismissed only once the list is populated; the page for the selection now shown is
			// then tagged.
			loadingDialog.dismiss();
			
			sendTracker();
		}
	};

		
}
