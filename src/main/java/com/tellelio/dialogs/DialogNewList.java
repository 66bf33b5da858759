/*
 * Asks for the name of a new list and passes a non-empty name to MaListeActivity.setAddListeName
 * before closing. Cancel, or an empty name, closes the dialog without calling the activity.
 */
package com.tellelio.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tellelio.MaListeActivity;
import com.tellelio.R;

public class DialogNewList extends Dialog implements View.OnClickListener {

	private Button btnOk;
	private Button btnAnnuler;
	
	private MaListeActivity activity;
	private EditText champNom;

	public DialogNewList(MaListeActivity a) {
		super(a);
		activity=a;
		this.setTitle(R.string.new_list_title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_new_list);

		champNom = (EditText)findViewById(R.id.champ_nom);
		// The text field shares the click listener, but its clicks match neither branch of
		// onClick, so tapping it leaves the dialog open.
		champNom.setOnClickListener(this);
		
		btnAnnuler = (Button)findViewById(R.id.btn_annuler);
		btnAnnuler.setOnClickListener(this);

		btnOk = (Button)findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
	}

	public void onClick(View v) {
		// && binds tighter than ||, so this reads as cancel, or OK with an empty field.
		if(v.equals(btnAnnuler) || v.equals(btnOk) && champNom.getText().length()==0){
			dismiss();
		}else if(v.equals(btnOk)){
			activity.setAddListeName(champNom.getText().toString());
			dismiss();
		}
	}
}
