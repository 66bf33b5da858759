/*
 * Binds Video items to rows, recycling row views through a VideoWrapper tag. For each bind it
 * clears the thumbnail, stamps the ImageView with a new counter value, asks ImageLoaderCellule to
 * load the thumbnail URL into it, then fills the date text from DateUtil.displayDate and the
 * title.
 */
package com.tellelio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.tellelio.R;
import com.tellelio.models.Video;
import com.tellelio.util.DateUtil;
import com.tellelio.util.ImageLoaderCellule;

import java.util.List;

public class VideoAdapter extends ArrayAdapter<Video> {
	
	private Context context;
	private List<Video> items;
	private VideoWrapper wrapper = null;
	private LayoutInflater inflater;
	
	public VideoAdapter(Context context, int resource,
			List<Video> objects) {
		super(context, resource, objects);
		this.context = context;
		this.items = objects;
		inflater = LayoutInflater.from(context);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		if (row == null) {
			row = inflater.inflate(R.layout.row_video, null);
			wrapper = new VideoWrapper(row);
			row.setTag(wrapper);
		} else {
			wrapper = (VideoWrapper) row.getTag();
		}
		
		// Cleared first so a recycled row does not go on showing the previous item's thumbnail
		// while the new one loads.
		wrapper.getImage().setImageBitmap(null);
		wrapper.incrementeCompteur();
		// The counter rises on every bind, so each bind of a row puts a different tag on its
		// ImageView; a row bound a third time carries tag 3.
		wrapper.getImage().setTag(wrapper.getCompteur());
		ImageLoaderCellule.getInstance().load(this.context, wrapper.getImage(), items.get(position).getUrlThumb(), true);
		String date = DateUtil.displayDate(items.get(position).getDate());
		wrapper.getDate().setText(date);
		wrapper.getTitle().setText(items.get(position).getTitle());

		return(row);
	}

}
