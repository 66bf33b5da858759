/*
 * Manages the user's lists. When MaListeUtil reports a logged-in user, it fetches, creates or
 * deletes lists through FluxListesUser; otherwise it shows only the local list from
 * ListeUser.getListeLocale. The left button logs in or out, plus opens the new-list dialog, minus
 * enters delete mode and OK leaves it. A pending create or delete sits in addListeName or
 * delListeId until the next refresh, whose worker thread performs it, clears it and posts afficher
 * to rebuild the list. An options menu offers search, sharing the app by email, and an info
 * screen.
 */
package com.tellelio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import com.tellelio.adapters.ListeUserAdapter;
import com.tellelio.dialogs.DialogIdentification;
import com.tellelio.dialogs.DialogNewList;
import com.tellelio.flux.FluxListesUser;
import com.tellelio.maliste.MaListeUtil;
import com.tellelio.master.MasterApplication;
import com.tellelio.models.ListeUser;
import com.tellelio.util.MenuPrincipal;
import com.xiti.android.XitiTag;

import java.util.ArrayList;
import java.util.List;

public class MaListeActivity extends MasterApplication implements View.OnClickListener {
	
	/**
	 * Ids passed to showDialog and answered in onCreateDialog. The static values 3 to 5 below are
	 * options menu ids, a separate space.
	 */
	private final int IDENTIFICATION = 0;
	private final int NEW_LIST = 1;
	private final int DEL_LIST = 2;
	private static final int RECHERCHE = 3;
	private static final int PARTAGER = 4;
	private static final int INFOS = 5;
	private TextView titreView;
	private Button btnGauche, btnPlus, btnMoins, btnOk;
	/**
	 * Passed to every ListeUserAdapter built, and blocks navigation on row taps while true.
	 */
	private boolean modeSupprimer;
	/**
	 * Set by setAddListeName and cleared by the worker thread once callNew returns.
	 */
	private String addListeName;
	/**
	 * Set by setDelListeId; the worker clears it after callDel once Yes is confirmed, and the No
	 * button clears it directly.
	 */
	private String delListeId;
	private FluxListesUser fluxListesUser;
	private ProgressDialog loadingDialog;
	private final Handler handler = new Handler();
	protected boolean mustXiti = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ma_liste);
        
		// Gestion de la Vue
        titreView = (TextView) findViewById(R.id.titre_liste); 
        titreView.setText(R.string.ma_liste);

		btnGauche = (Button) findViewById(R.id.btn_gauche);
		btnGauche.setOnClickListener(this);
		btnMoins = (Button) findViewById(R.id.btn_moins);
		btnMoins.setOnClickListener(this);
		btnPlus = (Button) findViewById(R.id.btn_plus);
		btnPlus.setOnClickListener(this);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);

        fluxListesUser = new FluxListesUser();
        
        // Mode supprimer = false
        modeSupprimer = false;
        
        // The first refresh also sets the buttons for the current login state before any data
        // arrives.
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
    	XitiTag.init(this, this.getString(R.string.XITI_SERVER), this.getString(R.string.XITI_ID), "7");
		XitiTag.tagPage("hp_ma_liste");
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
    
	final Runnable afficher = new Runnable() {
		public void run() {
			loadingDialog.dismiss();
			List<ListeUser> liste;
			
			// Login is checked again on the UI thread, so a logout during the load still leads to
			// the local list.
			if(MaListeUtil.userLogged()) {
				liste = fluxListesUser.getListes();
			} else {
				liste = new ArrayList<ListeUser>();
				// Logged out, the screen always holds exactly one item, the local list, and
				// fluxListesUser is not read.
				liste.add(ListeUser.getListeLocale());
			}
			
			setAdapter(liste);
		}
	};
	
	/**
	 * A new adapter is built on each call from the current modeSupprimer, which is why the minus
	 * and OK handlers call this after switching mode.
	 */
	private void setAdapter(List<ListeUser> liste) {
		ListView l = (ListView) findViewById(R.id.listView);
        l.setAdapter(new ListeUserAdapter(MaListeActivity.this, R.layout.row_recherche, liste, modeSupprimer));
        
        l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In delete mode row taps do nothing here.
				if(!modeSupprimer)
				{
					ListeUser liste = (ListeUser) parent.getItemAtPosition(position);
			    	Intent intent = new Intent(getApplicationContext(), MaListeInstrumentsActivity.class);
					intent.putExtra("id", liste.getId());
					intent.putExtra("name", liste.getName());
					startActivity(intent);
				}
			}
		});
	}

    private void refresh() {
        // When logged in, plus and minus are shown only outside delete mode, leaving the state
        // setModeSupprimer chose. Logged out, both are hidden. btnOk is not touched here.
        if(MaListeUtil.userLogged()) {
        	btnGauche.setText(R.string.deco);
	        if(!modeSupprimer) {
	        	btnMoins.setVisibility(View.VISIBLE);
	        	btnPlus.setVisibility(View.VISIBLE);
	        }
	    } else {
	    	btnGauche.setText(R.string.membre);
        	btnMoins.setVisibility(View.INVISIBLE);
        	btnPlus.setVisibility(View.INVISIBLE);
	    }
        
        // Cancelable, so the user can close it while the worker keeps running.
        loadingDialog = ProgressDialog.show(this, null, "Chargement...", true, true);
        Thread callFlux = new Thread() {
        	
            public void run() {
            	// One worker at a time takes the pending add or delete and clears it.
            	synchronized (fluxListesUser) {
	            	try {
	            		if(MaListeUtil.userLogged()) {
		            		// Only one operation runs per refresh, with creation first. If both
		            		// fields are set, say name "A" and id "7", this refresh creates "A"
		            		// and the deletion of "7" waits for the next one.
		            		if(addListeName != null) {
								fluxListesUser.callNew(addListeName);
		            			addListeName = null;
	            			} else if (delListeId != null) {
	            				fluxListesUser.callDel(delListeId);
	            				delListeId = null;
	            			} else {
		            			fluxListesUser.call();
		            		}
	            		}
	            		// Posted even when logged out, so afficher can show the local list.
	            		handler.post(afficher);
	            	} catch (Exception e) {
	            		e.printStackTrace();
	            		loadingDialog.dismiss();
	            	}
            	}
            	
            	trackPage();
            }
        };
        callFlux.start();
    }

	public void onClick(View view) {
		
		if(view.equals(btnGauche)) {
			if(MaListeUtil.userLogged()) {
				// Logging out also leaves delete mode, and refresh then hides the plus and minus
				// buttons and shows the local list.
				MaListeUtil.disconnect(this);
				setModeSupprimer(false);
				refresh();
			} else {
				// Logged out, the left button opens the identification dialog instead.
				showDialog(IDENTIFICATION);
			}
			
		} else if(view.equals(btnPlus)) {
	    	showDialog(NEW_LIST);
	    	
	    } else if(view.equals(btnMoins)) {
	    	setModeSupprimer(true);
	    	// Rebuilds from the lists already fetched, with no network call.
	    	setAdapter(fluxListesUser.getListes());
	    	
	    } else if(view.equals(btnOk)) {
	    	setModeSupprimer(false);
	    	setAdapter(fluxListesUser.getListes());
	    }		
	}

	/**
	 * Stores the login through MaListeUtil.log; refresh then updates the buttons and fetches the
	 * user's lists.
	 */
	public void setLogMode(String userId, String hashKey) {
		MaListeUtil.log(this, userId, hashKey);
		
		refresh();
	}
	
	public void setAddListeName(String name) {
		addListeName = name;		
		refresh();
	}
	
	public void setDelListeId(String id) {
		delListeId = id;
		// Deletion is not started here: Yes in the DEL_LIST dialog runs refresh, which consumes
		// delListeId, and No clears it.
		showDialog(DEL_LIST);
	}
	
	private void setModeSupprimer(boolean mode) {
		modeSupprimer = mode;
		if(modeSupprimer) {
	    	btnPlus.setVisibility(View.INVISIBLE);
	    	btnMoins.setVisibility(View.INVISIBLE);
	    	btnOk.setVisibility(View.VISIBLE);
	    } else {
	    	btnPlus.setVisibility(View.VISIBLE);
	    	btnMoins.setVisibility(View.VISIBLE);
	    	btnOk.setVisibility(View.INVISIBLE);
	    }
	}
	
	/**
	 * With managed dialogs, Android calls this once per id and reuses the dialog it returns for
	 * later showDialog calls.
	 */
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    
	    switch(id) {
	    
	    	case IDENTIFICATION:
		        dialog = new DialogIdentification(this);
		        break;
		        
	    	case NEW_LIST:
		        dialog = new DialogNewList(this);
		        break;
		        
		    case DEL_LIST:
		        dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.ma_liste)
				        .setMessage(R.string.list_del_valid)
				        .setPositiveButton(R.string.oui, new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {
				                refresh();
				            }
				        })
				        .setNegativeButton(R.string.non, new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {
				                delListeId = null;
				            }
				        })
				        .create();
		        break;   
		        
	        default:
	        	dialog = super.onCreateDialog(id);
	            break;
		}
	    return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		
		switch(id) {
    	case IDENTIFICATION:
			// onPrepareDialog runs on every showDialog, so the identification page is tagged on
			// each display, not just the first.
			XitiTag.init(this, this.getString(R.string.XITI_SERVER), this.getString(R.string.XITI_ID), "7");
			XitiTag.tagPage("page_id_membre");
			break;
		default: break;
	    }
		
		super.onPrepareDialog(id, dialog);
	}
	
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
			startActivity(new Intent(this, RechercheActivity.class));
			break;
		case PARTAGER:
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.send_appli_title));
			sendIntent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.send_recommand));
			// The message/rfc822 type limits the chooser to apps that handle email.
			sendIntent.setType("message/rfc822");
			startActivity(Intent.createChooser(sendIntent,""));
			// Records the share as an action, with the fixed "3" argument.
			XitiTag.init(this.getApplicationContext(), 
					this.getString(R.string.XITI_SERVER), 
					this.getString(R.string.XITI_ID), "3");
			XitiTag.tagAction("envoi_email_application", XitiTag.XitiTagActionType.XitiTagActionTypeAction);
			break;
		case INFOS:
			startActivity(new Intent(this, AvertissementActivity.class));
			break;

		default:
			// Any other item is passed to the superclass, and only its result is returned.
			return super.onMenuItemSelected(featureId, item);
		}
		return true;
	}
    
}
