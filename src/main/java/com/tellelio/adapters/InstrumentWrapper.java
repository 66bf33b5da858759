/*
 * Holds one instrument row and finds its name, quote and variation views on first request, caching
 * each for later calls.
 */
package com.tellelio.adapters;

import android.view.View;
import android.widget.TextView;

import com.tellelio.R;

public class InstrumentWrapper {
	
	/**
	 * Protected so that ListeUserInstrumentWrapper can look up its delete button in the same row.
	 */
	protected View baseView;
	private TextView nameView;
	private TextView quoteView;
	private TextView variationView;
	
	public InstrumentWrapper(View baseView) {
		this.baseView = baseView;
	}

	public TextView getNameView() {
		if (nameView == null)
			nameView = (TextView) baseView.findViewById(R.id.row_instrument_name);
		return nameView;
	}

	public TextView getQuoteView() {
		if (quoteView == null)
			quoteView = (TextView) baseView.findViewById(R.id.row_instrument_quote);
		return quoteView;
	}

	public TextView getVariationView() {
		if (variationView == null)
			variationView = (TextView) baseView.findViewById(R.id.row_instrument_variation);
		return variationView;
	}

}
