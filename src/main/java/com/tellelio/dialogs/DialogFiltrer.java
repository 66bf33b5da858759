/*
 * Shows six category buttons and a cancel button for the home screen's article list. A category
 * click stores the matching FluxListeArticles constant in HomeActivity and then asks it to
 * refresh, so the new category is already set when the reload starts. Cancel only closes the
 * dialog.
 */
package com.tellelio.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tellelio.HomeActivity;
import com.tellelio.R;
import com.tellelio.flux.FluxListeArticles;

public class DialogFiltrer extends Dialog implements View.OnClickListener {

	private Button btnActu;
	private Button btnSoFr;
	private Button btnSoUs;
	private Button btnMarche;
	private Button btnEcoDev;
	private Button btnActuJour;
	private Button btnAnnuler;
	
	private HomeActivity home;

	public DialogFiltrer(HomeActivity activity) {
		super(activity);
		this.home = activity;
		this.setTitle("Filtrer les articles :");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_filtrer);

		btnActu = (Button)findViewById(R.id.btn_actu);
		btnActu.setOnClickListener(this);

		btnSoFr = (Button)findViewById(R.id.btn_so_fr);
		btnSoFr.setOnClickListener(this);

		btnSoUs = (Button)findViewById(R.id.btn_so_us);
		btnSoUs.setOnClickListener(this);

		btnMarche = (Button)findViewById(R.id.btn_marche);
		btnMarche.setOnClickListener(this);

		btnEcoDev = (Button)findViewById(R.id.btn_eco_dev);
		btnEcoDev.setOnClickListener(this);

		btnActuJour = (Button)findViewById(R.id.btn_actu_jour);
		btnActuJour.setOnClickListener(this);

		btnAnnuler = (Button)findViewById(R.id.btn_annuler);
		btnAnnuler.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Any click other than cancel goes through the chain below, so a view matching none of the
		// category buttons still triggers a refresh with the category unchanged.
		if(!v.equals(btnAnnuler)){
			if(v.equals(btnActu))
				home.setCategorieSelected(FluxListeArticles.ACTUALITES);
			else if(v.equals(btnSoFr))
				home.setCategorieSelected(FluxListeArticles.SOC_FRANCE);
			else if(v.equals(btnSoUs))
				home.setCategorieSelected(FluxListeArticles.SOC_US);
			else if(v.equals(btnMarche))
				home.setCategorieSelected(FluxListeArticles.POINTS_MARCHE);
			else if(v.equals(btnEcoDev))
				home.setCategorieSelected(FluxListeArticles.ECO_DEVISES);
			else if(v.equals(btnActuJour))
				home.setCategorieSelected(FluxListeArticles.ACTU_JOUR);
			
			// Runs after the category has been stored, so the reload uses the new choice.
			home.refresh(false);
		}
		// Every click closes the dialog, whichever button it came from.
		dismiss();

	}
}
