/*
 * Holds one article row and finds its background layout, date and title views on first request,
 * caching each so later calls skip the lookup.
 */
package com.tellelio.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellelio.R;

public class ArticleWrapper {
	
	private View baseView;
	private LinearLayout layout;
	private TextView date;
	private TextView title;
	
	public ArticleWrapper(View baseView) {
		this.baseView = baseView;
	}
	
	/**
	 * Each getter caches only a non-null result, so if the row layout lacks the id, findViewById
	 * runs again on every call.
	 */
	public LinearLayout getLayout() {
		if (layout == null)
			layout = (LinearLayout) baseView.findViewById(R.id.row_article_fond);
		return layout;
	}
	
	public TextView getDate() {
		if (date == null)
			date = (TextView) baseView.findViewById(R.id.row_article_heure);
		return date;
	}
	
	public TextView getTitle() {
		if (title == null) 
			title = (TextView) baseView.findViewById(R.id.row_article_titre);
		return title;
	}

}
