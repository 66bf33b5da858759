/*
 * Binds ListeUser items to rows for MaListeActivity, each row showing the name and a delete button
 * whose visibility follows the mode fixed at construction. The wrapper keeps the item's id, so a
 * tap on the button sends the row's current id to the activity.
 */
package com.tellelio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.tellelio.MaListeActivity;
import com.tellelio.R;
import com.tellelio.models.ListeUser;

import java.util.List;

public class ListeUserAdapter extends ArrayAdapter<ListeUser> {
	
	private MaListeActivity activity;
	private List<ListeUser> items;
	private ListeUserWrapper wrapper = null;
	private LayoutInflater inflater;
	private boolean modeSupprimer = false;
	
	public ListeUserAdapter(MaListeActivity activity, int resource,
			List<ListeUser> objects, boolean supprimer) {
		super(activity, resource, objects);
		this.activity = activity;
		this.items = objects;
		inflater = LayoutInflater.from(activity);
		modeSupprimer = supprimer;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		if (row == null) {
			row = inflater.inflate(R.layout.row_liste_user, null);
			wrapper = new ListeUserWrapper(row, activity);
			row.setTag(wrapper);
		} else {
			wrapper = (ListeUserWrapper) row.getTag();
		}
		wrapper.getName().setText(items.get(position).getName());
		// Must run on every bind, since a recycled row's wrapper still holds the previous item's
		// id and the click listener reads this field when tapped.
		wrapper.setId(items.get(position).getId());
		// INVISIBLE hides the button but keeps its space in the row layout, so names line up the
		// same way in both modes.
		if (modeSupprimer)
			wrapper.getBtnSupprimer().setVisibility(View.VISIBLE);
		else
			wrapper.getBtnSupprimer().setVisibility(View.INVISIBLE);

		return(row);
	}

}
