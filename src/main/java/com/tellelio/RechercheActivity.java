/*
 * Lets the user type a query, choose the Paris or New York market, and fetch matching instruments
 * through FluxRecherche on a worker thread. When the call returns, the afficher runnable is posted
 * to the main thread through the handler. It either shows a no-result dialog or lists the
 * instruments. When the activity is started with extras, picking a row adds that instrument to the
 * list named by those extras. Otherwise picking a row opens CoursActivity, and a single result
 * opens it at once.
 */
package com.tellelio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.tellelio.flux.FluxRecherche;
import com.tellelio.maliste.MaListeInstruments;
import com.tellelio.master.MasterApplication;
import com.tellelio.models.Instrument;
import com.xiti.android.XitiTag;

public class RechercheActivity extends MasterApplication implements OnClickListener{
	
	public static final String ACTION_MA_LIST = "action_ma_list";

	
	//attributs
	private final int ERROR = 0;
	/**
	 * Dialog ids, together with ERROR above, are passed to showDialog and matched in
	 * onCreateDialog, so they must stay distinct.
	 */
	private final int NO_RESULT = 1;
	private final int AJOUT_ERROR = 2;
	
	/**
	 * Set in onCreate to true when the intent carried extras; listeId and listeName come from
	 * those same extras.
	 */
	private boolean modeMaListe;
	private String listeId;
	private String listeName;
	
	private EditText champRecherche;
	/**
	 * Holds the results of the last call: it is filled on the search thread and read by afficher
	 * after the post.
	 */
	private FluxRecherche fluxRecherche;
	private Button btnSearch;
	private Button btnParis; 
	private Button btnNewyork; 

	private ProgressDialog loadingDialog;

	/**
	 * Created on the main thread when the activity is built, so afficher, posted from the worker
	 * thread, runs on the UI thread.
	 */
	private final Handler handler = new Handler();
	
	
	/**
	 * Closes the loader first, then shows NO_RESULT for an empty vector, or binds the instruments
	 * to the list; ArrayAdapter renders each row with the instrument's toString.
	 */
	final Runnable afficher = new Runnable() {
		public void run() {
			loadingDialog.dismiss();

			if (fluxRecherche.getListeInstruments().size() == 0) {
				showDialog(NO_RESULT);
			} else { // OK

				ListView l = (ListView) findViewById(R.id.listView);
				l.setAdapter(new ArrayAdapter<Instrument>(RechercheActivity.this, R.layout.row_recherche,
						fluxRecherche.getListeInstruments()));
				
				l.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
						final Instrument instrument = (Instrument) parent.getItemAtPosition(position);
						
//						TRACKING XITI				
						XitiTag.init(getApplicationContext(), getString(R.string.XITI_SERVER), getString(R.string.XITI_ID), "3");
						// Action tag from the name, uppercased, trimmed, then spaces replaced: "
						// Air Liquide" gives "recherche::AIR_LIQUIDE".
						XitiTag.tagAction("recherche::"+instrument.getName().toUpperCase().trim().replace(" ", "_"), XitiTag.XitiTagActionType.XitiTagActionTypeAction);

						
						// si mode MaListe, ajout de l'instrument à la liste
						if (modeMaListe) {
						
							// A new MaListeInstruments is built on each click, tied to the listeId
							// taken from the intent extras.
							MaListeInstruments maListeInstruments = new MaListeInstruments(listeId, getApplicationContext());
							
							try {
								
								// If callAdd throws, the tracking and the success alert below are
								// skipped and AJOUT_ERROR is shown instead.
								maListeInstruments.callAdd(instrument);
								
//								TRACKING XITI				
								XitiTag.init(getApplicationContext(), getString(R.string.XITI_SERVER), getString(R.string.XITI_ID), "7");
								XitiTag.tagAction("ajout_valeur", XitiTag.XitiTagActionType.XitiTagActionTypeAction);

								
								// msg ajout OK
								
								new AlertDialog.Builder(RechercheActivity.this)
								.setTitle(R.string.ma_liste)
								.setMessage(instrument.getName() + " " + getString(R.string.ajout_ok) +" \"" + listeName + "\"")
								.setNeutralButton("OK", null)
								.show();
								
								
								
							} catch (Exception e) {
								e.printStackTrace();
								showDialog(AJOUT_ERROR);
							}
						}
						else { // appel de la fiche instrument
							startFiche(instrument);
						}
					}
				});
				
				// Si une seule valeur et pas le mode ma liste => lance auto la fiche de l'instrument
				if ((fluxRecherche.getListeInstruments().size() == 1) && !modeMaListe) {
					final Instrument instrument = fluxRecherche.getListeInstruments().firstElement();
					
//					TRACKING XITI
					XitiTag.init(getApplicationContext(), getString(R.string.XITI_SERVER), getString(R.string.XITI_ID), "3");
					XitiTag.tagAction("recherche::"+instrument.getName().toUpperCase().trim().replace(" ", "_"), XitiTag.XitiTagActionType.XitiTagActionTypeAction);
					
					startFiche(instrument);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recherche);

		//button + field
		champRecherche = (EditText) findViewById(R.id.champ_recherche); 
		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);
		
		btnParis = (Button) findViewById(R.id.btn_paris);
		btnParis.setOnClickListener(this);
		btnParis.setSelected(true);
		btnNewyork = (Button) findViewById(R.id.btn_newyork);
		btnNewyork.setOnClickListener(this);
		
		// infos de la liste
		Bundle extras = getIntent().getExtras();
		// Any extras switch on list mode, even when id or name is absent, in which case those
		// fields stay null.
		if (extras != null) {
			listeId = extras.getString("id");
			listeName = extras.getString("name");
			modeMaListe = true;
		}
		else {
			modeMaListe= false;
		}
		
		// Built after modeMaListe is known, since the mode is passed to FluxRecherche.
		fluxRecherche = new FluxRecherche(modeMaListe);
        
		// The window has no token yet: the keyboard is asked for once it shows.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a loader that is still showing when the activity is destroyed in the middle of a
		// search.
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
	
	protected void trackPage() {
		XitiTag.init(this, getString(R.string.XITI_SERVER), getString(R.string.XITI_ID), "3");
		XitiTag.tagPage("Recherche::liste_resultats");
	}

	/**
	 * Shows a cancelable, indeterminate loader, then a worker thread reads the market button and
	 * the query, calls FluxRecherche and posts afficher. On an exception only the loader is closed
	 * and no dialog appears; trackPage runs on both paths.
	 */
	public void search() {

		// Open loader dialog
		loadingDialog = ProgressDialog.show(this, null, "Chargement...", true, true);

		// Call on specific thread to not freeze ui
		Thread callFlux = new Thread() {

			@Override
			public void run() {

				try {
					
					// call Flux Recherche
					String place;
					// A selected Paris button maps to "fr"; otherwise New York is selected and the
					// place is "us".
					if (btnParis.isSelected()) {
						place = "fr";
					}
					else {
						place = "us";
					}
					
					String recherche = champRecherche.getText().toString();
					fluxRecherche.call(recherche, place);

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
	
	/**
	 * Only the ISIN code, place and type are put in the intent; the instrument name is not sent.
	 */
	private void startFiche(Instrument instrument) {

		// appel page fiche
		Intent intent = new Intent(RechercheActivity.this, CoursActivity.class);
		intent.putExtra("isin_code", instrument.getIsinCode());
		intent.putExtra("iso_place", instrument.getIsoPlace());
		intent.putExtra("type", instrument.getType());
		startActivity(intent);
	}

	public void onClick(View v) {
		
		// A search needs at least two characters; shorter input, including an empty field, shows
		// the ERROR dialog and makes no call.
		if (v.equals(btnSearch)) {
			
			//conditions de validation du champ
			if (champRecherche.getText().length() < 2) {
				showDialog(ERROR); // anomalie saisie
				
			} else {

				//masque clavier si besoin
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard, which onCreate asks to show, before the loader appears.
				imm.hideSoftInputFromWindow(champRecherche.getWindowToken(), 0);
				
				//appel web service
				search();
			}
		}
		//choix de la place (Paris ou New York)
		else {
			// Any other click comes from one of the two market buttons; setting both keeps exactly
			// one selected, so clicking New York deselects Paris.
			btnParis.setSelected(v.equals(btnParis));
			btnNewyork.setSelected(v.equals(btnNewyork));
		}
	}
	
	/**
	 * The framework calls this on the first showDialog for each id and reuses that dialog
	 * afterwards; an id outside the three cases gives null title and message.
	 */
	protected Dialog onCreateDialog(int id) {

		String title = null;
		String message = null;

		switch(id) {
		case ERROR:

			title = getString(R.string.search);
			message = getString(R.string.search_error);

			break;

		case NO_RESULT:

			title = getString(R.string.search);
			message = getString(R.string.search_empty);

			break;
			
		case AJOUT_ERROR:

			title = getString(R.string.ma_liste);
			message = getString(R.string.ajout_error);

			break;
		}

		return new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setNeutralButton("OK", null)
		.create();
	}
}
