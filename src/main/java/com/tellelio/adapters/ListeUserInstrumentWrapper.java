/*
 * Extends the instrument row holder with a delete button whose tap passes the row's current
 * instrument to MaListeInstrumentsActivity.setInstrumentDel.
 */
package com.tellelio.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellelio.MaListeInstrumentsActivity;
import com.tellelio.R;
import com.tellelio.models.Instrument;

public class ListeUserInstrumentWrapper extends InstrumentWrapper {
	
	private MaListeInstrumentsActivity maListeInstrumentActivity;
	private Instrument instrument;
	private Button btnSupprimer;
	
	public ListeUserInstrumentWrapper(View baseView,
			MaListeInstrumentsActivity activity) {
		super(baseView);
		this.maListeInstrumentActivity = activity;
	}
	
	public void setInstrument(Instrument instrument) {
		this.instrument = instrument;
	}
	
	/**
	 * The listener is attached only on the first lookup and reads the instrument field at tap
	 * time, so the most recent setInstrument call decides what is sent; the Button is returned as
	 * its superclass TextView.
	 */
	public TextView getBtnSupprimer() {
		if (btnSupprimer == null) {
			btnSupprimer = (Button) baseView.findViewById(R.id.btn_supprimer);
			btnSupprimer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					maListeInstrumentActivity.setInstrumentDel(instrument);
				}
			});
		}
		return btnSupprimer;
	}

}
