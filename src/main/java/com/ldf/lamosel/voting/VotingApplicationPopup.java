package com.ldf.lamosel.voting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ldf.lamosel.R;
import com.ldf.lamosel.version.VersionApplication;
import com.ldf.lamosel.version.VersionApplicationPopup;

/**
 * A dialog-only activity asking the user to rate the app, opened by VersionApplication when the
 * voting rule is met. It is built as VersionApplicationPopup, with its own message and buttons; the
 * market link comes from the VersionApplication singleton.
 */
public class VotingApplicationPopup extends VersionApplicationPopup {

	@Override
	public void setMessage(final Context mContext) {

		// Création d'une boite de dialogue
		AlertDialog.Builder builderAlert = new AlertDialog.Builder(mContext);
		// Each button answers and finishes the activity, so back and outside taps do nothing.
		builderAlert.setCancelable(false);
		builderAlert.setTitle(R.string.app_name);
		builderAlert.setMessage(R.string.alert_vote);
		builderAlert.setIcon(R.drawable.icon);
		builderAlert.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					// Ouvre le Market et ne redemande plus
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						VotingApplication.getInstance().setVoteDone(mContext);
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(VersionApplication.getInstance().getmMarketLink())));
						finish();
					}
				}).setNeutralButton(R.string.alert_dialog_jamais,
				new DialogInterface.OnClickListener() {
					// Ne redemande plus
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						VotingApplication.getInstance().setVoteDone(mContext);
						finish();
					}
				}).setNegativeButton(R.string.alert_dialog_cancel,
				new DialogInterface.OnClickListener() {
					// Redemande plus tard
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						VotingApplication.getInstance().postponeVote(mContext);
						finish();
					}
				});

		// Et l'afficher
		builderAlert.create().show();
	}

}
