/*
 * Wires the instrument screen's tab bar. setActivity looks up the buttons in the given activity,
 * attaches one shared click listener and highlights the tab that matches the activity's class. All
 * state is static, so only the most recently bound activity's buttons respond, and setActivity
 * must run before any click or deselectBoutons call. On a click, the listener reads the current
 * instrument from the activity, which must implement InstrumentDisplayInterface, and starts the
 * matching screen with the instrument's ISIN code, place and type, plus extras specific to that
 * tab.
 */
package com.tellelio.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tellelio.ArticleInstrumentActivity;
import com.tellelio.CoursActivity;
import com.tellelio.GraphActivity;
import com.tellelio.InstrumentDisplayInterface;
import com.tellelio.NewsActivity;
import com.tellelio.R;
import com.tellelio.SocieteActivity;
import com.tellelio.models.Instrument;

public class MenuInstrument {
	private static Activity activity;
	private static ImageButton btnCours;
	private static ImageButton btnGraph;
	private static ImageButton btnNews;
	private static ImageButton btnSociete;
	/**
	 * True only when the menu was bound with type "cours". Only in that case is btnSociete looked
	 * up, so deselectBoutons checks this flag before touching that button.
	 */
	private static boolean cours;
	
	public static void setActivity(Activity myactivity, String type) {
		MenuInstrument.activity = myactivity;
		
		btnCours = (ImageButton) activity.findViewById(R.id.boutonCours);
		btnCours.setOnClickListener(onClickListener);
		
		btnGraph = (ImageButton) activity.findViewById(R.id.boutonGraph);
		btnGraph.setOnClickListener(onClickListener);
		
		btnNews = (ImageButton) activity.findViewById(R.id.boutonNews);
		btnNews.setOnClickListener(onClickListener);
		
		// The "societe" button only exists for stock quotes; other instruments drop it from the menu
		cours = type.equals("cours");
		if (cours) {
			btnSociete = (ImageButton) activity.findViewById(R.id.boutonSociete);
			btnSociete.setOnClickListener(onClickListener);
		} else {
			LinearLayout menu = (LinearLayout) activity.findViewById(R.id.menu_instrument);
			LinearLayout menuSociete = (LinearLayout) activity.findViewById(R.id.menu_instrument_societe);
			// Removing the wrapper layout takes the societe button out of the view tree rather
			// than just hiding it.
			menu.removeView(menuSociete);
		}
		
		deselectBoutons();
		if (MenuInstrument.activity instanceof CoursActivity)
			btnCours.setSelected(true);
		if (MenuInstrument.activity instanceof GraphActivity)
			btnGraph.setSelected(true);
		if ((MenuInstrument.activity instanceof NewsActivity) || (MenuInstrument.activity instanceof ArticleInstrumentActivity))
			btnNews.setSelected(true);
		if (MenuInstrument.activity instanceof SocieteActivity)
			btnSociete.setSelected(true);
		
		
	}

	private static View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			deselectBoutons();
			v.setSelected(true);
			
			Intent intent = new Intent();

			Instrument instrument = ((InstrumentDisplayInterface) activity).getInstrument();

			if (v.equals(btnCours))
				intent.setClass(activity, CoursActivity.class);
			else if (v.equals(btnGraph))
				intent.setClass(activity, GraphActivity.class);
			else if (v.equals(btnNews)) {
				intent.setClass(activity, NewsActivity.class);
				intent.putExtra("id", instrument.getId());
			} else if (v.equals(btnSociete)) {
				intent.setClass(activity, SocieteActivity.class);
				intent.putExtra("name", instrument.getName());
				intent.putExtra("mnemo", instrument.getMnemoCode());
			}
			
			// These three extras are added whichever tab was clicked, so every target screen
			// receives the instrument's key fields. The News and Societe tabs also get the extras
			// set above.
			intent.putExtra("isin_code", instrument.getIsinCode());
			intent.putExtra("iso_place", instrument.getIsoPlace());
			intent.putExtra("type", instrument.getType());
			activity.startActivity(intent);
		}
	};
	
	private static void deselectBoutons() {
		btnCours.setSelected(false);
		btnGraph.setSelected(false);
		btnNews.setSelected(false);
		if (cours)
			btnSociete.setSelected(false);
	}

}
