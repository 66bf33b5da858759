/*
 * Links five period buttons of a GraphRotateActivity to the index of the chart it shows: 0
 * intraday, 1 one month, 2 three months, 3 one year, 4 ten years. setActivity must run first,
 * because it stores the activity and the buttons in static fields that the shared listener and
 * deselectBoutons read.
 */
package com.tellelio.util;

import android.view.View;
import android.widget.ImageButton;

import com.tellelio.GraphRotateActivity;
import com.tellelio.R;

public class MenuGraph {

	private static GraphRotateActivity activity;
	private static ImageButton btnIntraday;
	private static ImageButton btn1Mois;
	private static ImageButton btn3Mois;
	private static ImageButton btn1An;
	private static ImageButton btn10Ans;

	/**
	 * Each call replaces all six stored references, so a later activity takes over the buttons
	 * from an earlier one.
	 */
	public static void setActivity(GraphRotateActivity myActivity) {
		activity = myActivity;
		// Intra-journalier
		btnIntraday = (ImageButton) activity.findViewById(R.id.boutonIntraday);
		btnIntraday.setOnClickListener(onClickListener);
		// 1 mois
		btn1Mois = (ImageButton) activity.findViewById(R.id.bouton1mois);
		btn1Mois.setOnClickListener(onClickListener);
		// 3 mois
		btn3Mois = (ImageButton) activity.findViewById(R.id.bouton3mois);
		btn3Mois.setOnClickListener(onClickListener);
		// 1 an
		btn1An = (ImageButton) activity.findViewById(R.id.bouton1an);
		btn1An.setOnClickListener(onClickListener);
		// 10 ans
		btn10Ans = (ImageButton) activity.findViewById(R.id.bouton10ans);
		btn10Ans.setOnClickListener(onClickListener);
		// All buttons are cleared first so that only the one matching the activity's current index
		// ends up selected. An index outside 0 to 4 leaves none selected.
		deselectBoutons();
		switch (activity.getIndiceAffiche()) {
		case 0:
			btnIntraday.setSelected(true);
			break;
		case 1:
			btn1Mois.setSelected(true);
			break;
		case 2:
			btn3Mois.setSelected(true);
			break;
		case 3:
			btn1An.setSelected(true);
			break;
		case 4:
			btn10Ans.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * One listener serves all five buttons and finds the clicked one by comparing v with the
	 * stored fields. The clicked view is marked selected before the new index is passed to the
	 * activity.
	 */
	private static View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			deselectBoutons();
			v.setSelected(true);

			// Graphique intra-journalier
			if (v.equals(btnIntraday)) {
				activity.setIndiceAffiche(0);
			}
			// Graphique sur 1 mois.
			if (v.equals(btn1Mois)) {
				activity.setIndiceAffiche(1);
			}
			// Graphique sur 3 mois.
			if (v.equals(btn3Mois)) {
				activity.setIndiceAffiche(2);
			}
			// Graphique sur 1 an.
			else if (v.equals(btn1An)) {
				activity.setIndiceAffiche(3);
			}
			// Graphique sur 10 ans.
			else if (v.equals(btn10Ans)) {
				activity.setIndiceAffiche(4);
			}
		}
	};

	private static void deselectBoutons() {
		btnIntraday.setSelected(false);
		btn1Mois.setSelected(false);
		btn3Mois.setSelected(false);
		btn1An.setSelected(false);
		btn10Ans.setSelected(false);
	}
}
