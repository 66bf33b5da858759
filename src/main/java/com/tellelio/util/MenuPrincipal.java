/*
 * Wires the main tab bar shared by the top-level screens. setActivity looks up five buttons in the
 * given activity, attaches one shared listener and highlights the tab that owns the activity's
 * class. Several screens map to one tab: the article screens fall under Home, the instrument list
 * falls under the personal list, and the video presentation falls under Videos. The activity and
 * buttons are static, so the last bound activity is the one that receives clicks, and setActivity
 * must run before deselectBoutons.
 */
package com.tellelio.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.tellelio.ArticleActivity;
import com.tellelio.HomeActivity;
import com.tellelio.ListeArticlesActivity;
import com.tellelio.ListeIndicesActivity;
import com.tellelio.ListeVideosActivity;
import com.tellelio.MaListeActivity;
import com.tellelio.MaListeInstrumentsActivity;
import com.tellelio.PalmaresActivity;
import com.tellelio.PresentationVideoActivity;
import com.tellelio.R;

public class MenuPrincipal {

	private static Activity activity;
	private static ImageButton btnHome;
	private static ImageButton btnPalmares;
	private static ImageButton btnIndices;
	private static ImageButton btnMaliste;
	private static ImageButton btnVideos;
	
	public static void setActivity(Activity myactivity) {
		MenuPrincipal.activity = myactivity;

		btnHome = (ImageButton) activity.findViewById(R.id.boutonHome);
		btnHome.setOnClickListener(onClickListener);

		btnPalmares = ((ImageButton) activity.findViewById(R.id.boutonPalmares));
		btnPalmares.setOnClickListener(onClickListener);
		
		btnIndices = ((ImageButton) activity.findViewById(R.id.boutonIndices));
		btnIndices.setOnClickListener(onClickListener);
		
		
		btnMaliste = ((ImageButton) activity.findViewById(R.id.boutonListe));
		btnMaliste.setOnClickListener(onClickListener);

		btnVideos = ((ImageButton) activity.findViewById(R.id.boutonVideos));
		btnVideos.setOnClickListener(onClickListener);
		
		deselectBoutons();
		// The checks run in order and stop at the first match, so at most one tab ends up
		// selected.
		if ((activity instanceof HomeActivity) || (activity instanceof ArticleActivity) || (activity instanceof ListeArticlesActivity))
			btnHome.setSelected(true);
		else if (activity instanceof PalmaresActivity)
			btnPalmares.setSelected(true);
		else if (activity instanceof ListeIndicesActivity)
			btnIndices.setSelected(true);
		else if ((activity instanceof MaListeActivity) || (activity instanceof MaListeInstrumentsActivity))
			btnMaliste.setSelected(true);
		else if ((activity instanceof ListeVideosActivity) || (activity instanceof PresentationVideoActivity))
			btnVideos.setSelected(true);

	}

	private static View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			deselectBoutons();
			// The clicked tab is highlighted before the new screen starts, so the current screen
			// also shows the new selection.
			v.setSelected(true);
			// Each intent names only the target class and carries no extras, unlike the instrument
			// menu, which passes the instrument's codes.
			if (v.equals(btnHome))
				activity.startActivity(new Intent(activity, HomeActivity.class));
			if (v.equals(btnPalmares))
				activity.startActivity(new Intent(activity, PalmaresActivity.class));
			if (v.equals(btnIndices))
				activity.startActivity(new Intent(activity, ListeIndicesActivity.class));
			if (v.equals(btnMaliste))
				activity.startActivity(new Intent(activity, MaListeActivity.class));
			else if (v.equals(btnVideos))
				activity.startActivity(new Intent(activity, ListeVideosActivity.class));
		}
	};
	
	private static void deselectBoutons() {
		btnHome.setSelected(false);
		btnPalmares.setSelected(false);
		btnIndices.setSelected(false);
		btnMaliste.setSelected(false);
		btnVideos.setSelected(false);
	}

}
