/*
 * Lets the user pick one of the given ListeUser lists in a spinner. On confirm it adds the
 * instrument to that list through MaListeUtil and records an action with XitiTag. The spinner rows
 * are built in onCreate from the names in listes, in the same order, so a spinner position is also
 * an index into listes. Both buttons close the dialog, and only the confirm button changes
 * anything.
 */
package com.tellelio.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.tellelio.R;
import com.tellelio.maliste.MaListeUtil;
import com.tellelio.models.ListeUser;
import com.xiti.android.XitiTag;

import java.util.List;

public class DialogChoixListe extends Dialog implements View.OnClickListener {

	private List<ListeUser> listes;
	private Activity activity;

	private Button btnValider;
	private Button btnAnnuler;
	private Spinner spinner;

	public DialogChoixListe(Activity activity, List<ListeUser> listes) {
		super(activity);
		this.activity = activity;
		this.setTitle(R.string.choix_liste);
		this.listes = listes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choix_liste);
		// Names are copied in list order, so spinner position i maps back to listes.get(i) in
		// onClick.
		String[] items=new String[listes.size()];
		for(int i=0; i<listes.size(); i++)
			items[i]=listes.get(i).getName();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner = (Spinner) findViewById(R.id.spinner);
		spinner.setAdapter(adapter);
		spinner.setSelection(0);

		btnValider = (Button)findViewById(R.id.btn_valider);
		btnValider.setOnClickListener(this);

		btnAnnuler = (Button)findViewById(R.id.btn_annuler);
		btnAnnuler.setOnClickListener(this);
	}

	public void onClick(View v) {
		if(v.equals(btnValider)){
			ListeUser liste = listes.get(spinner.getSelectedItemPosition());
			MaListeUtil.addInstrumentToList(liste);
			// XitiTag is initialised just before the tag is sent, using server and id strings read
			// from resources.
			XitiTag.init(this.getContext(), this.getContext().getString(R.string.XITI_SERVER), getContext().getString(R.string.XITI_ID), "7");
			XitiTag.tagAction("ajout_valeur", XitiTag.XitiTagActionType.XitiTagActionTypeAction);
		}
		dismiss();

	}
}
