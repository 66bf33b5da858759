package com.ldf.lamosel.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.ldf.lamosel.R;

/**
 * A dialog-only activity whose title, text and link all come from the VersionApplication
 * singleton.
 */
public class VersionApplicationPopup extends Activity {
    
	/**
	 * The orientation is applied before super.onCreate, and only when it is not unspecified.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation
    	if(VersionApplication.getInstance().getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
    		setRequestedOrientation(VersionApplication.getInstance().getScreenOrientation());
    	}
		
		super.onCreate(savedInstanceState);
		
		// This must be requested before any content is set, so it precedes setMessage.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setMessage(this);
	}

    public void setMessage(Context mContext) {
        
        // Création d'une boite de dialogue
        AlertDialog.Builder builderAlert = new AlertDialog.Builder(mContext);
        // The dialog cannot be cancelled, so back and outside taps do nothing. Both buttons finish
        // the activity so it does not stay behind.
        builderAlert.setCancelable(false);
        builderAlert.setTitle(VersionApplication.getInstance().getmAlertTitle());                
        builderAlert.setMessage(VersionApplication.getInstance().getmAlertText());
        builderAlert.setIcon(R.drawable.icon);
        builderAlert.setPositiveButton(R.string.alert_dialog_ok,
                new DialogInterface.OnClickListener() {
                    // Si l'utilisateur clique sur le bouton positive de
                    // la boite de dialogue
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int whichButton) {
                        // utilise le Market Link
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(VersionApplication
                                        .getInstance()
                                        .getmMarketLink()));
                        // Opens the server-provided marketLink with ACTION_VIEW. An empty or
                        // unparsable link gives no matching activity, and the popup just closes.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                        finish();
                    }
                }).setNegativeButton(
                R.string.alert_dialog_cancel,
                new DialogInterface.OnClickListener() {
                    // Si l'utilisateur clique sur le bouton negative de
                    // la boite de dialogue
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int whichButton) {
                        finish();
                    }
                });
        
        // Et l'afficher
        builderAlert.create().show();
    }

}
