/*
 * Holds one user-list row, caches its name view and delete button, and keeps the id of the list
 * bound to the row.
 */
package com.tellelio.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellelio.MaListeActivity;
import com.tellelio.R;

public class ListeUserWrapper {
	private View baseView;
	private TextView name;
	private String id;
	private Button btnSupprimer;
	private MaListeActivity maListeActivity;
	
	public ListeUserWrapper(View baseView, MaListeActivity maListeActivity) {
		this.baseView = baseView;
		this.maListeActivity = maListeActivity;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public TextView getName() {
		if (name == null)
			name = (TextView) baseView.findViewById(R.id.row_liste_name);
		return name;
	}
	
	/**
	 * The listener is attached only when the button is first looked up and reads the id field at
	 * tap time, so the latest setId value is the one passed to setDelListeId.
	 */
	public TextView getBtnSupprimer() {
		if (btnSupprimer == null) {
			btnSupprimer = (Button) baseView.findViewById(R.id.btn_supprimer);
			btnSupprimer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					maListeActivity.setDelListeId(id);
				}
			});
		}
		return btnSupprimer;
	}

}
