/*
 * Shows a video's date, title, type, HTML description and thumbnail, all taken from intent extras.
 * Tapping the thumbnail area opens LectureVideoActivity. onCreate fills the views and derives
 * titleTracker from the title. onResume sends titleTracker as the analytics page, and onClick
 * passes it on together with the video URL.
 */
package com.tellelio;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.tellelio.master.MasterApplication;
import com.tellelio.util.HtmlUtil;
import com.tellelio.util.MenuPrincipal;
import com.xiti.android.XitiTag;

public class PresentationVideoActivity extends MasterApplication implements View.OnClickListener {

	// Tracker
	public static final String TITLE_TRACKER = "titleTracker";

	// Intent
	private String urlVideo;

	// Views
	private RelativeLayout imageLayout;
	private TextView dateView;
	private TextView headerTypeView;
	private WebView descriptionView;
	private TextView titleView;

	/**
	 * The title with é and è turned into e and spaces removed, so "Vidéo du jour" gives
	 * "Videodujour". It serves as the analytics page name here and is forwarded under
	 * TITLE_TRACKER.
	 */
	private String titleTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.presentation_video);

		MenuPrincipal.setActivity(this);

		// Views
		headerTypeView = (TextView) findViewById(R.id.pres_video_type);
		dateView = (TextView) findViewById(R.id.pres_video_date);
		titleView = (TextView) findViewById(R.id.pres_video_title);

		imageLayout = (RelativeLayout) findViewById(R.id.pres_video_image);
		imageLayout.setOnClickListener(this);

		descriptionView = (WebView) findViewById(R.id.pres_video_description);
		descriptionView.setBackgroundColor(Color.TRANSPARENT);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			dateView.setText(extras.getString("date"));
			titleView.setText(extras.getString("TITLE"));
			titleTracker = extras.getString("TITLE").replaceAll("é|è", "e").replace(" ", "");
			headerTypeView.setText(extras.getString("type"));

			urlVideo = extras.getString("url_video");

			String descriptionText = HtmlUtil.getDescriptionVideo(extras.getString("description"));
			// Loaded with a null base URL, so the converted description is rendered from the
			// string itself.
			descriptionView.loadDataWithBaseURL(null, descriptionText, null, "utf-8", null);

			ImageView image = (ImageView) findViewById(R.id.imagePres);
			ViewGroup.LayoutParams params = image.getLayoutParams();
			// 160 by 120 dp are converted to pixels for the screen density, so a density of 2.0
			// gives 320 by 240. The params object is changed in place before the image loads.
			params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
			params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());

			AQuery aq = new AQuery(this);
			// AQuery fetches the url_image picture into the resized view.
			aq.id(findViewById(R.id.imagePres)).image(extras.getString("url_image"));

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Tracker
		XitiTag.init(this, getString(R.string.XITI_SERVER), getString(R.string.XITI_ID), "8");
		// Tagged on every resume, so returning from the player tags the page again.
		XitiTag.tagPage(titleTracker);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(imageLayout)) { // Action au clic sur l'image

			Intent lectureVideoActivity = new Intent(this, LectureVideoActivity.class);
			// The player receives the URL read in onCreate, along with the same tracker name used
			// for this page.
			lectureVideoActivity.putExtra("url_video", urlVideo);
			lectureVideoActivity.putExtra(TITLE_TRACKER, titleTracker);

			startActivity(lectureVideoActivity);
		}
	}

}
