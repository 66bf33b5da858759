/*
 * Holds one video row, caches its image, date and title views on first request, and keeps a
 * per-row counter that the adapter raises on each bind.
 */
package com.tellelio.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellelio.R;

public class VideoWrapper {
	
	/**
	 * Starts at 0 for each new row and only grows through incrementeCompteur unless it is reset
	 * with setCompteur.
	 */
	private int compteur = 0;
	private View baseView;
	private ImageView image;
	private TextView date;
	private TextView title;
	
	public VideoWrapper(View baseView) {
		this.baseView = baseView;
	}
	
	public ImageView getImage() {
		if (image == null)
			image = (ImageView) baseView.findViewById(R.id.row_video_image);
		return image;
	}
	
	public TextView getDate() {
		if (date == null)
			date = (TextView) baseView.findViewById(R.id.row_video_date);
		return date;
	}
	
	public TextView getTitle() {
		if (title == null) 
			title = (TextView) baseView.findViewById(R.id.row_video_titre);
		return title;
	}

	public int getCompteur() {
		return compteur;
	}

	public void setCompteur(int compteur) {
		this.compteur = compteur;
	}
	
	public void incrementeCompteur() {
		this.compteur++;
	}

}
