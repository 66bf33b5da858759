/*
 * Article screen for the home feed. It loads the article, reads the tracker category from the
 * intent, and records each article as a page named from the category and the article title.
 */
package com.tellelio;

import android.os.Bundle;

import com.tellelio.util.MenuPrincipal;
import com.xiti.android.XitiTag;

public class ArticleHomeActivity extends ArticleActivity {

	private String categorieTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_home);
		createContent();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			categorieTracker = extras.getString(CATEGORIE_TRACKER);
		}
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MenuPrincipal.setActivity(this);
	}

	@Override
	protected void trackPage() {
		if (!trackerOk) {
			final String PATTERN_ACCENTS = "\u00e9|\u00e9";
			// The title loses each é and every space, so "Marché en hausse" becomes
			// "Marcheenhausse".
			String titleTracker = article.getTitle().replaceAll(PATTERN_ACCENTS,
					"e").replace(" ", "");
			XitiTag.init(this, getString(R.string.XITI_SERVER),
					getString(R.string.XITI_ID), "3");
			if (article.getInstrument() != null) {
				// Articles with an instrument append the instrument's string form after an
				// underscore.
				XitiTag.tagPage(categorieTracker + "::" + titleTracker + "_"
						+ article.getInstrument());
			} else {
				XitiTag.tagPage(categorieTracker + "::" + titleTracker);
			}
			trackerOk = true;
		}
	}

}
