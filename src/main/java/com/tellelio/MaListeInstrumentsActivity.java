/*
 * Shows the instruments of one user list, grouped under section headers, and lets the user open,
 * add or remove them. onCreate reads the list id and name from the intent extras and builds the
 * MaListeInstruments model. Each onResume calls refresh, which on a worker thread runs any pending
 * add or delete, or else a plain reload, then rebuilds the sectioned adapter. It then posts
 * afficher to the UI thread through the handler. The modeSupprimer flag is shared by the button
 * bar, the adapters built by createAdapter and the item click listener, which opens CoursActivity
 * only outside delete mode.
 */
package com.tellelio;

import android.app.AlertDialog;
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tellelio.adapters.ListeUserInstrumentAdapter;
import com.tellelio.adapters.SeparatedListAdapter;
import com.tellelio.maliste.MaListeInstruments;
import com.tellelio.maliste.MaListeUtil;
import com.tellelio.master.MasterApplication;
import com.tellelio.models.Instrument;
import com.tellelio.util.MenuPrincipal;
import com.xiti.android.XitiTag;


/**
 * Ecran Ma Liste
 */
public class MaListeInstrumentsActivity extends MasterApplication implements RefreshInterface, View.OnClickListener
{
	
	/**
	 * Rebuilt by createAdapter on each refresh or mode change; afficher and the minus and OK
	 * buttons attach it to the list view.
	 */
	private SeparatedListAdapter adapterSections;
	
	/**
	 * Used as both group id and order for the three menu items, so they appear in insertion order.
	 */
	private final int NO_VALUE = 0;
	/**
	 * Item ids start at Menu.FIRST and are matched in onMenuItemSelected.
	 */
	private static final int AJOUTER = Menu.FIRST;
	private static final int PARTAGER = Menu.FIRST + 1;
	private static final int INFOS = Menu.FIRST + 2;

	/**
	 * Pending changes, consumed at most one per refresh with add checked first, so a delete set
	 * alongside an add waits for the next refresh. Each is cleared only after its call returns, so
	 * a failed call leaves it set and it is retried by the next refresh.
	 */
	private Instrument addInstrument;
	private Instrument delInstrument;

	private String listeId;
	private String listeName;
	protected boolean mustXiti = false;
	/**
	 * Created only when the intent carries extras; refresh, createAdapter and afficher all
	 * dereference it.
	 */
	private MaListeInstruments maListeInstruments;

	private ProgressDialog loadingDialog;
	
	private TextView titreView;
	private ImageButton btnRefresh;
	private Button btnPlus;	
	private Button btnMoins;
	private Button btnOk;
	
	/**
	 * Created with the activity on the UI thread, so runnables posted from the worker thread run
	 * on the UI thread.
	 */
	private final Handler handler = new Handler();
	
	private boolean modeSupprimer;
	
	/**
	 * Runs on the UI thread once the worker has built adapterSections. When the list is empty it
	 * shows dialog 0 and leaves delete mode so the normal buttons come back.
	 */
	final Runnable afficher = new Runnable()
	{
		public void run()
		{
			//Fermer loading
			loadingDialog.dismiss();
			
			//Setter la liste
			ListView l = ( ListView ) findViewById( R.id.listView );
			l.setAdapter(adapterSections);
			l.setOnItemClickListener( new AdapterView.OnItemClickListener()
			{
				public void onItemClick( AdapterView<?> parent, View view, int position, long id )
				{
					// In delete mode a tap does nothing here.
					if(!modeSupprimer){
						Instrument instrument = (Instrument) parent.getItemAtPosition( position );
						// ouvrir l'activité de cours de l'instrument
						Intent intent = new Intent( getApplicationContext(), CoursActivity.class );
						// CoursActivity receives the instrument as ISIN code, ISO place and type.
						intent.putExtra("isin_code", instrument.getIsinCode());
						intent.putExtra("iso_place", instrument.getIsoPlace());
						intent.putExtra("type", instrument.getType());
						startActivity( intent );
					}
				}
			} );
			
			//Afficher dialog infos si la liste de l'utilisateur est vide
			if(maListeInstruments.count() == 0)
			{
				showDialog(0);
				setModeSupprimer(false);
			}
			
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ma_liste_instruments);
		
		titreView=( TextView ) findViewById( R.id.titre_liste );
		titreView.setText(R.string.ma_liste);
				
		//Button Refresh
		btnRefresh = ( ImageButton ) findViewById( R.id.btn_refresh );
		btnRefresh.setOnClickListener( this );
				
		//Button Moins
		btnMoins =( Button ) findViewById( R.id.btn_moins );
		btnMoins.setOnClickListener( this );
		
		//Button Plus
		btnPlus =( Button ) findViewById( R.id.btn_plus );
		btnPlus.setOnClickListener( this );

		//Button valider
		btnOk =( Button ) findViewById( R.id.btn_ok );
		btnOk.setOnClickListener( this );

        //Init des variables
        final Bundle extras = getIntent().getExtras();
        // Without extras, listeId, listeName and maListeInstruments stay null.
        if (extras != null)
        {
	    	//Nom de la liste
        	listeName = extras.getString("name");	
			
        	//Id de la liste
        	listeId = extras.getString("id");
			
			maListeInstruments = new MaListeInstruments(listeId, this);
			
			// Le nom de la liste remplace le titre "Ma liste" si l'utilisateur est connecté
			if (MaListeUtil.userLogged()) {
				titreView.setText(listeName);
			}
        }
		modeSupprimer = false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Re-registers this screen with the main menu each time it comes to the foreground.
		MenuPrincipal.setActivity(this);

		// On (re)charge nos instruments
		refresh();
	}

	protected void trackPage() 
	{
		XitiTag.init(this, getString(R.string.XITI_SERVER), getString(R.string.XITI_ID), "7");
		// refresh calls this after every worker run, whether the call succeeded or failed.
		XitiTag.tagPage("ma_liste_de_valeurs");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes a loading dialog still showing when the activity goes away.
		dismissLoadingDialog();
	}

	private void dismissLoadingDialog()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}

	/**
	 * Construit un adapter par section de la liste
	 */
	private void createAdapter()
	{
		// Pairs headers and instrument lists by index, header i with
		// getListesInstruments().get(i), so both lists must share order and length. Each adapter
		// captures modeSupprimer when built, so a mode change needs a rebuild, as onClick does.
		adapterSections = new SeparatedListAdapter(this);
		final int size = maListeInstruments.getHeaders().size();
		for(int i=0; i<size; i++)
		{
			final ListeUserInstrumentAdapter adapter = new ListeUserInstrumentAdapter(this,
																				R.layout.row_liste_user_instrument, 
																				maListeInstruments.getListesInstruments().get(i),
																				modeSupprimer);
			adapterSections.addSection(maListeInstruments.getHeaders().get(i), adapter );
		}
	}
	
	public void refresh()
	{
		// Closing the previous dialog first keeps only one visible when refreshes overlap. The new
		// one is indeterminate and cancelable, but cancelling it does not stop the worker.
		dismissLoadingDialog();
		loadingDialog = ProgressDialog.show(this, null, "Chargement...", true, true);
		final Thread callFlux = new Thread()
		{
			@Override
			public void run()
			{
				// One worker at a time takes the pending add or delete and clears it.
				synchronized (maListeInstruments)
				{
					try
					{
						if (addInstrument != null)
						{
							maListeInstruments.callAdd(addInstrument);
							// Xiti
							XitiTag.init(getApplicationContext(), getString(R.string.XITI_SERVER), getString(R.string.XITI_ID), "7");
							XitiTag.tagAction("ajout_valeur", XitiTag.XitiTagActionType.XitiTagActionTypeAction);
							addInstrument = null;
						}
						else if (delInstrument != null)
						{
							maListeInstruments.callDel(delInstrument);
											
							delInstrument = null;
						}
						else
						{
							maListeInstruments.call();	
						}
						// createAdapter runs inside the lock, so the adapter reflects the model
						// state left by this worker's own call.
						createAdapter();
						handler.post(afficher);
					} 
					catch (Exception e)
					{
						// On failure afficher is not posted, so the list keeps its previous
						// adapter.
						e.printStackTrace();
						loadingDialog.dismiss();
					}	
				}
				// Outside the lock and after either outcome, so the page is tagged once per
				// refresh.
				trackPage();
			}
		};
		callFlux.start();
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view)
	{
		// Buttons are matched against the views found in onCreate.
		if (view.equals(btnRefresh))
		{
			refresh();
		}
		else if (view.equals(btnPlus))
		{
			ajouterValeur();
		}
		else if (view.equals(btnMoins))
		{			
			// Entering or leaving delete mode only rebuilds the adapters from data already loaded;
			// no call to the model is made.
			setModeSupprimer(true);
			
			// On crée l'adapter avec le mode supprimer
			createAdapter();
			
			//Setter la liste
			final ListView l = ( ListView ) findViewById( R.id.listView );
			l.setAdapter(adapterSections);			
		}
		else if (view.equals(btnOk))
		{
			setModeSupprimer(false);
			
			// On crée l'adapter sans le mode supprimer
			createAdapter();
			
			//Setter la liste
			final ListView l = ( ListView ) findViewById( R.id.listView );
			l.setAdapter(adapterSections);	
		}
	}
	
	/**
	 * Ajouter une valeur
	 */
	private void ajouterValeur()
	{
		// The search screen gets the list id and name with the action action_ma_list so it knows
		// which list to add to.
		Intent intent = new Intent(this, RechercheActivity.class);
		intent.setAction("action_ma_list");
		intent.putExtra("id", listeId);
		intent.putExtra("name", listeName);
		startActivity(intent);
	}
	
	public void setInstrumentAdd(final Instrument instrument)
	{
		// Both setters store the pending change and refresh at once, which runs it on the worker
		// thread.
		addInstrument = instrument;
		refresh();
	}
	
	public void setInstrumentDel(final Instrument instrument)
	{
		delInstrument = instrument;
		refresh();
	}
	
	private void setModeSupprimer(final boolean mode)
	{
		modeSupprimer = mode;
		
		// Delete mode shows only OK; normal mode shows refresh, plus and minus and hides OK.
		if (modeSupprimer)
		{
			btnRefresh.setVisibility(View.INVISIBLE);
			btnPlus.setVisibility(View.INVISIBLE);
			btnMoins.setVisibility(View.INVISIBLE);
			btnOk.setVisibility(View.VISIBLE);
		}
		else
		{
			btnRefresh.setVisibility(View.VISIBLE);
			btnPlus.setVisibility(View.VISIBLE);
			btnMoins.setVisibility(View.VISIBLE);
			btnOk.setVisibility(View.INVISIBLE);
		}
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		// Only id 0, the empty-list notice shown by afficher, is built here; other ids go to the
		// superclass.
		switch(id)
		{
			// Liste vide
			case 0:
				dialog = new AlertDialog.Builder(this).setTitle(R.string.ma_liste)
			   								.setMessage(R.string.ajout_info)
		    								.setNeutralButton("OK", null)
		                    				.create();
					break;
				default:
					dialog = super.onCreateDialog(id);
					break;
		}
		return dialog;
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		
		menu.add(NO_VALUE, AJOUTER, NO_VALUE, R.string.ajouter).setIcon(R.drawable.menu_search);
		menu.add(NO_VALUE, PARTAGER, NO_VALUE, R.string.partager_appli).setIcon(R.drawable.menu_send);
		menu.add(NO_VALUE, INFOS, NO_VALUE, R.string.infos).setIcon(R.drawable.menu_infos);

		return true;
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onMenuItemSelected(int, android.view.MenuItem)
	 */
	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item)
	{
		switch (item.getItemId())
		{
			case AJOUTER:
			{
				ajouterValeur();
				return true;
			}
			case PARTAGER:
			{
				final Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_appli_title));
				sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.send_recommand));
				// The message/rfc822 type limits the chooser to apps that send email.
				sendIntent.setType("message/rfc822");
				
				startActivity(Intent.createChooser(sendIntent, "") );
				
				// Xiti
				XitiTag.init(getApplicationContext(), getString(R.string.XITI_SERVER), getString(R.string.XITI_ID), "3");
				XitiTag.tagAction("envoi_email_application", XitiTag.XitiTagActionType.XitiTagActionTypeAction);
				
				return true;
			}
			case INFOS:
			{
				final Intent intent = new Intent(this, AvertissementActivity.class);
				startActivity(intent);
				return true;
			}
		}

		// Ids not handled above fall through to the superclass.
		return super.onMenuItemSelected(featureId, item);
	}
}
