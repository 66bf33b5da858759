/*
 * Binds a list of Article objects to rows of an Android list, recycling row views through an
 * ArticleWrapper kept as each row's tag. getView stripes rows by position, fills the date text by
 * way of DateUtil and sets the title, and getListeId returns every item's id in adapter order.
 */
package com.tellelio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.tellelio.R;
import com.tellelio.models.Article;
import com.tellelio.util.DateUtil;

import java.util.Date;
import java.util.List;

public class ArticleAdapter extends ArrayAdapter<Article> {
	
	private Context context;
	private List<Article> items;
	private ArticleWrapper wrapper = null;
	private LayoutInflater inflater;
	
	public ArticleAdapter(Context context, int resource,
			List<Article> objects) {
		super(context, resource, objects);
		this.context = context;
		this.items = objects;
		inflater = LayoutInflater.from(context);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		if (row == null) {
			// The wrapper is stored as the tag only on rows inflated here, and the else branch
			// casts that tag back, so a convertView from elsewhere would fail the cast.
			row = inflater.inflate(R.layout.row_article, null);
			wrapper = new ArticleWrapper(row);
			row.setTag(wrapper);
		} else {
			wrapper = (ArticleWrapper) row.getTag();
		}
		
		// The background is set on every call because a recycled row keeps the one from its
		// previous item; for example, position 3 gets item_grey and position 4 gets item_white.
		if (position % 2 != 0)
			wrapper.getLayout().setBackgroundResource(R.xml.item_grey);
		else
			wrapper.getLayout().setBackgroundResource(R.xml.item_white);
		
		Date date = items.get(position).getDate();
		// Only when DateUtil.compareDate returns AUJOURDHUI is heureFromDate used; every other
		// result shows jourMoisFromDate.
		if (DateUtil.compareDate(date) == DateUtil.AUJOURDHUI)
			wrapper.getDate().setText(DateUtil.heureFromDate(date));
		else
			wrapper.getDate().setText(DateUtil.jourMoisFromDate(date));
		wrapper.getTitle().setText(items.get(position).getTitle());

		return(row);
	}
	
	/** Renvoie la liste des id des articles
	 */
	public int[] getListeId() {
		// Reads through ArrayAdapter's getCount and getItem rather than the items field; an empty
		// adapter gives an array of length 0.
		int count = this.getCount();
		int[] listeId = new int[count];
		for (int i = 0; i < count; i++) {
			listeId[i] = this.getItem(i).getId();
		}
		return listeId;
	}

}
