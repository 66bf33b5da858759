/*
 * Binds a user list's Instrument objects to rows for MaListeInstrumentsActivity, recycling rows
 * through a ListeUserInstrumentWrapper tag. Each row gets the name, the last quote with a currency
 * suffix for type "cours", the variation text and background, and a delete button shown or hidden
 * by the mode fixed at construction. The wrapper keeps the bound instrument so a tap on that
 * button hands it to the activity.
 */
package com.tellelio.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.tellelio.MaListeInstrumentsActivity;
import com.tellelio.R;
import com.tellelio.models.Instrument;

import java.util.List;

public class ListeUserInstrumentAdapter extends ArrayAdapter<Instrument> {
	
	private MaListeInstrumentsActivity activity;
	private List<Instrument> items;
	private ListeUserInstrumentWrapper wrapper = null;
	private LayoutInflater inflater;
	private boolean modeSupprimer = false;
	
	public ListeUserInstrumentAdapter(MaListeInstrumentsActivity activity, int resource,
			List<Instrument> objects, boolean supprimer) {
		super(activity, resource, objects);
		this.activity = activity;
		this.items = objects;
		inflater = LayoutInflater.from(activity);
		modeSupprimer = supprimer;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(R.layout.row_liste_user_instrument, null);
			wrapper = new ListeUserInstrumentWrapper(row, activity);
			row.setTag(wrapper);
		} else {
			wrapper = (ListeUserInstrumentWrapper) row.getTag();
		}
		wrapper.getNameView().setText(items.get(position).getName());
		String quote = items.get(position).getLastQuote();
		// Only type "cours" gets a suffix: "EUR" or "USD" appends an HTML entity parsed by
		// Html.fromHtml, and any other currency leaves the quote as is.
		if (items.get(position).getType().equals("cours")) {
			if (items.get(position).getCurrency().equals("EUR"))
				quote = quote + Html.fromHtml(" &#128;");
			else if (items.get(position).getCurrency().equals("USD"))
				quote = quote + Html.fromHtml(" &#36;");
		}
		wrapper.getQuoteView().setText(quote);
		wrapper.getVariationView().setText(items.get(position).getVariation());
		// A class matching none of the three constants sets no background, so a recycled row keeps
		// its previous one.
		switch (items.get(position).getVarClass()) {
		case Instrument.VAR_DOWN:
			wrapper.getVariationView().setBackgroundResource(R.drawable.progress_down);
			break;
		case Instrument.VAR_UP:
			wrapper.getVariationView().setBackgroundResource(R.drawable.progress_up);
			break;
		case Instrument.VAR_NONE:
			wrapper.getVariationView().setBackgroundResource(R.drawable.progress_none);
			break;
		}
		// Rebinds the instrument on each call, because the button's listener, attached once per
		// row, reads the wrapper's field when tapped.
		wrapper.setInstrument(items.get(position));
		// INVISIBLE keeps the button's space in the layout, so the row layout is the same in both
		// modes.
		if (modeSupprimer)
			wrapper.getBtnSupprimer().setVisibility(View.VISIBLE);
		else
			wrapper.getBtnSupprimer().setVisibility(View.INVISIBLE);
		return(row);
	}

}
