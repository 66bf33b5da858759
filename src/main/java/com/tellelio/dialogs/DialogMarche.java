/*
 * Lets the user choose the Paris or New York market for PalmaresActivity. A market button sets the
 * code "fr" or "us" and then refreshes the activity, while cancel only closes the dialog.
 */
package com.tellelio.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tellelio.PalmaresActivity;
import com.tellelio.R;

public class DialogMarche extends Dialog implements View.OnClickListener {

	private Button btnParis;
	private Button btnNewYork;
	private Button btnAnnuler;
	
	private PalmaresActivity palmares;

	public DialogMarche(PalmaresActivity p) {
		super(p);
		palmares=p;
		this.setTitle(R.string.choix_marche);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_marche);

		btnParis = (Button)findViewById(R.id.marche_paris);
		btnParis.setOnClickListener(this);

		btnNewYork = (Button)findViewById(R.id.marche_newyork);
		btnNewYork.setOnClickListener(this);


		btnAnnuler = (Button)findViewById(R.id.btn_annuler);
		btnAnnuler.setOnClickListener(this);
	}

	public void onClick(View v) {
		// The market code is set before refresh, so the reload picks it up, and every click ends
		// with dismiss.
		if(!v.equals(btnAnnuler)){
			if(v.equals(btnParis))
				palmares.setMarche("fr");
			else if(v.equals(btnNewYork))
				palmares.setMarche("us");
			
			palmares.refresh();
		}
		dismiss();

	}
}
