/*
 * Login dialog for MaListeActivity, with a login field, a password field and two buttons that both
 * report to onClick. Validate calls FluxIdentification with the typed values. When the flux then
 * holds both a user id and a hash key, the activity is switched to logged mode and the dialog
 * closes. Otherwise an alert shows the flux's error message, or the generic identif_error text,
 * and the dialog stays open. Cancel only dismisses.
 */
package com.tellelio.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tellelio.MaListeActivity;
import com.tellelio.R;
import com.tellelio.flux.FluxIdentification;

public class DialogIdentification extends Dialog implements View.OnClickListener {

	private Button btnValider;
	private Button btnAnnuler;
	private EditText champLogin;
	private EditText champMdp;

	private MaListeActivity activity;

	public DialogIdentification(MaListeActivity a) {
		super(a);
		activity = a;
		this.setTitle(R.string.identif_title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_identification);

		champLogin = (EditText)findViewById(R.id.champ_login);
		champMdp = (EditText)findViewById(R.id.champ_mdp);

		btnValider = (Button)findViewById(R.id.btn_valider);
		btnValider.setOnClickListener(this);

		btnAnnuler = (Button)findViewById(R.id.btn_annuler);
		btnAnnuler.setOnClickListener(this);
	}

	/**
	 * View.equals is identity here, so only the validate button starts a login. Every other click,
	 * and any successful login, falls through to dismiss.
	 */
	public void onClick(View v) {
		if(v.equals(btnValider)){
			String message = null;
			FluxIdentification flux = new FluxIdentification();
			try {
				flux.call(champLogin.getText().toString(), champMdp.getText().toString());
				message = flux.getErrorMessage();
			} catch (Exception e) {
				// An exception is only printed. If it happens before getErrorMessage is reached,
				// message stays null and the alert falls back to identif_error.
				e.printStackTrace();
			}
			// Logged in only when the feed gives both the user id and its key; otherwise the
			// feed's message, or the generic error, is shown and the dialog stays.
			if(flux.getUserId() != null && flux.getHashKey() != null) {
				activity.setLogMode(flux.getUserId(), flux.getHashKey());
			} else {
				new AlertDialog.Builder(activity)
					.setTitle(R.string.identif_title)
					.setMessage(message != null ? message : activity.getString(R.string.identif_error))
					.setNeutralButton("OK", null)
					.show();
				return;
			}
		}
		dismiss();
	}
}
