/*
 * Shows the news articles for one instrument. onCreate builds a request Instrument from the intent
 * extras and calls refresh. refresh fetches FluxListeArticles on a worker thread, stores the
 * returned instrument and a tracker name derived from its name, and posts afficher to render the
 * header and the article list on the UI thread. The back key is swallowed on press and handled on
 * release, where the VotingApplication chrono is stopped before the activity finishes.
 */
package com.tellelio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellelio.adapters.ArticleAdapter;
import com.tellelio.flux.FluxListeArticles;
import com.tellelio.master.MasterApplication;
import com.tellelio.models.Instrument;
import com.tellelio.util.HeaderInstrument;
import com.tellelio.util.MenuInstrument;
import com.ldf.lamosel.voting.VotingApplication;
import com.xiti.android.XitiTag;

/**
 * Ecran News
 */
public class NewsActivity extends MasterApplication implements InstrumentDisplayInterface
{
	/**
	 * instrumentCall holds the identifiers read from the intent for the request; instrument is the
	 * one returned by the feed and is set only by the worker.
	 */
	private Instrument instrumentCall;
	private Instrument instrument;
	/**
	 * Null until a call succeeds, so trackPage does nothing before then.
	 */
	private String nomTracker;
	
	private FluxListeArticles fluxListeArticles;
	
	private ArticleAdapter articlesAdapter;
	private ProgressDialog loadingDialog;
	
	protected boolean mustXiti = false;
	
	private final Handler handler = new Handler();
	/**
	 * Each tapped article passes its position and the adapter's list id so
	 * ArticleInstrumentActivity can find it.
	 */
	private Runnable afficher = new Runnable()
	{
		public void run()
		{	
			// Affichage instrument
			HeaderInstrument.display(instrument);
			
			articlesAdapter = new ArticleAdapter(NewsActivity.this, R.layout.row_article, fluxListeArticles.getListeArticles());
			
			//Setter la liste
			ListView l = ( ListView ) findViewById( R.id.listView );
			l.setAdapter(articlesAdapter);
			
			l.setOnItemClickListener( new AdapterView.OnItemClickListener()
			{
				public void onItemClick( AdapterView<?> parent, View view, int position, long id )
				{
					// ouvrir l'activité de l'article
					Intent intent = new Intent( getApplicationContext(), ArticleInstrumentActivity.class );
					intent.putExtra("type", instrument.getType());
					intent.putExtra("name", nomTracker);
					intent.putExtra("position", position);
					intent.putExtra("liste", articlesAdapter.getListeId());
					startActivity( intent );
				}
			} );
			
			//Fermer loading
			loadingDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.news);
        
        //Titre de la section
        ( ( TextView ) findViewById( R.id.titre_section ) ).setText( R.string.catego_actu );
        
        fluxListeArticles = new FluxListeArticles();
        
        // Bundle
        final Bundle extras = getIntent().getExtras();
        // Without extras no request is made and instrumentCall stays null.
        if (extras != null)
        {
        	instrumentCall = new Instrument();
        	instrumentCall.setId(extras.getInt("id"));
        	instrumentCall.setIsinCode(extras.getString("isin_code"));
        	instrumentCall.setIsoPlace(extras.getString("iso_place"));
        	instrumentCall.setType(extras.getString("type"));
        	
        	//Appel du flux 
        	refresh();
        }
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		MenuInstrument.setActivity(this, instrumentCall.getType());
		
		// When HeaderInstrument asks to close, the activity finishes instead of registering with
		// the header.
		if (HeaderInstrument.needToClose())
		{
			finish();
		}
		else
		{
			HeaderInstrument.setActivity(this);
		}
		
		//Xiti
		if (mustXiti)
		{
			trackPage();
		}
		mustXiti = true;
	}
	
	protected void trackPage() 
	{
		// Nothing is tagged before a call has succeeded and set the name.
		if (nomTracker == null)
			return;
		XitiTag.init(this, getString(R.string.XITI_SERVER), getString(R.string.XITI_ID), "6");
		XitiTag.tagPage(nomTracker + "::News");
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		dismissLoadingDialog();
	}
	
	private void dismissLoadingDialog()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}
	
	public void refresh()
	{
		dismissLoadingDialog();
		loadingDialog = ProgressDialog.show(this, null, "Chargement...", true, true);
		Thread callFlux = new Thread()
		{
			@Override
			public void run()
			{
				try
				{ 
					//Appel Flux
					fluxListeArticles.call(instrumentCall);
					instrument = fluxListeArticles.getInstrument();
					// Trimmed, with spaces turned into underscores: a name " Total SA " gives
					// "Total_SA".
					nomTracker = instrument.getName().trim();
					nomTracker = nomTracker.replace(" ", "_");
					//Afficher News
					handler.post(afficher);
				} 
				catch (Exception e)
				{
					e.printStackTrace();
					loadingDialog.dismiss();
				}	
				// Runs after success or failure; trackPage returns early if no name was set.
				trackPage();
			}
		};
		callFlux.start();
	}

	public Instrument getInstrument()
	{
		// Stamps the returned instrument with the ISO place this screen was opened with. It needs
		// a completed fetch, since only the worker sets instrument.
		instrument.setIsoPlace(instrumentCall.getIsoPlace());
		return instrument;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
	    // Consuming the press stops the default back handling; onKeyUp finishes the activity
	    // instead.
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	        return true;
	    }
	    else
	    {
	    	return super.onKeyDown(keyCode, event);
	    }
    }
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event)
    {
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {	    	
	    	// The chrono is stopped before finish so it does not keep running after the screen
	    	// closes.
	    	VotingApplication.getInstance().stopChrono(this.getApplicationContext());
	        finish();
	        return true;
	    }
	    else
	    {
			
	    	return super.onKeyUp(keyCode, event);
	    }
    }
}
