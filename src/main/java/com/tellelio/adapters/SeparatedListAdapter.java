package com.tellelio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tellelio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One list made of titled sections: each section is a header row (layout row_section, not
 * clickable) followed by the rows of its own adapter, which says which of them are clickable.
 * getItem gives the section adapter's item.
 */
public class SeparatedListAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;

	private LayoutInflater inflater;
	private List<String> headers = new ArrayList<String>();
	private List<ListAdapter> sections = new ArrayList<ListAdapter>();

	public SeparatedListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void addSection(String header, ListAdapter adapter) {
		headers.add(header);
		sections.add(adapter);
	}

	@Override
	public int getCount() {
		int count = 0;
		for (ListAdapter adapter : sections)
			count += adapter.getCount() + 1;
		return count;
	}

	/**
	 * The header row of each section, then its own view types, so that rows are only recycled
	 * inside the adapter that made them.
	 */
	@Override
	public int getViewTypeCount() {
		int count = 1;
		for (ListAdapter adapter : sections)
			count += adapter.getViewTypeCount();
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (ListAdapter adapter : sections) {
			int size = adapter.getCount() + 1;
			if (position == 0)
				return TYPE_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public Object getItem(int position) {
		for (int i = 0; i < sections.size(); i++) {
			int size = sections.get(i).getCount() + 1;
			if (position == 0)
				return headers.get(i);
			if (position < size)
				return sections.get(i).getItem(position - 1);
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (ListAdapter adapter : sections) {
			if (position == 0)
				return false;
			if (position <= adapter.getCount())
				return adapter.isEnabled(position - 1);
			position -= adapter.getCount() + 1;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < sections.size(); i++) {
			int size = sections.get(i).getCount() + 1;
			if (position == 0) {
				TextView header = (TextView) convertView;
				if (header == null)
					header = (TextView) inflater.inflate(R.layout.row_section, parent, false);
				header.setText(headers.get(i));
				return header;
			}
			if (position < size)
				return sections.get(i).getView(position - 1, convertView, parent);
			position -= size;
		}
		return null;
	}

}
