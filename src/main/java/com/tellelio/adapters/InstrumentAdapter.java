/*
 * Binds Instrument objects to list rows, with one special case: a list holding exactly one item
 * named "_NO_VALUES_" shows a single placeholder view, inflated in the constructor, and its rows
 * are disabled. Otherwise rows are recycled through an InstrumentWrapper tag and filled with the
 * name, the last quote, a currency suffix when the type is "cours", the variation text and a
 * background picked from the variation class.
 */
package com.tellelio.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.tellelio.R;
import com.tellelio.models.Instrument;

import java.util.List;

public class InstrumentAdapter extends ArrayAdapter<Instrument> {
	
	private Context context;
	private List<Instrument> items;
	private InstrumentWrapper wrapper = null;
	private LayoutInflater inflater;
	private View noValueView;//message s'il n'y a pas de value à afficher
	
	public InstrumentAdapter(Context context, int resource,
			List<Instrument> objects) {
		super(context, resource, objects);
		this.context = context;
		this.items = objects;
		inflater = LayoutInflater.from(context);
		// Checked once here, so isEnabled reflects the list as it was at construction, while
		// getView checks the list again on each call.
		if (items.size() == 1 && items.get(0).getName().equals("_NO_VALUES_"))
			noValueView = inflater.inflate(R.layout.row_no_value, null);
	}
	
	/** The "nothing to show" message is not an instrument: it can't be tapped. */
	public boolean isEnabled(int position) {
		return noValueView == null;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// In the placeholder case convertView is ignored and the same noValueView instance is
		// returned for any position.
		if (items.size() == 1 && items.get(0).getName().equals("_NO_VALUES_")) {
			row = noValueView;
		} else {
			if (row == null) {
				row = inflater.inflate(R.layout.row_instrument, null);
				wrapper = new InstrumentWrapper(row);
				row.setTag(wrapper);
			} else {
				wrapper = (InstrumentWrapper) row.getTag();
			}
			
			wrapper.getNameView().setText(items.get(position).getName());
			String quote = items.get(position).getLastQuote();
			// Only type "cours" gets a suffix: an HTML entity parsed by Html.fromHtml is appended
			// for "EUR" or "USD", and any other currency leaves the quote unchanged.
			if (items.get(position).getType().equals("cours")) {
				if (items.get(position).getCurrency().equals("EUR"))
					quote = quote + Html.fromHtml(" &#128;");
				else if (items.get(position).getCurrency().equals("USD"))
					quote = quote + Html.fromHtml(" &#36;");
			}
			wrapper.getQuoteView().setText(quote);
			wrapper.getVariationView().setText(items.get(position).getVariation());
			// A class matching none of the three constants sets no background, so a recycled row
			// keeps the one from its previous item.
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
		}
		return(row);
	}

}
