/*
 * Article screen opened from an instrument. It reads the instrument type and name from the intent,
 * hides the sheet button, and loads the article. On resume it registers with the instrument menu
 * and finishes when the instrument header asks to close.
 */
package com.tellelio;

import android.os.Bundle;

import com.tellelio.util.HeaderInstrument;
import com.tellelio.util.MenuInstrument;
import com.xiti.android.XitiTag;

public class ArticleInstrumentActivity extends ArticleActivity {

	private String nomValeur;
	private String typeInstrument;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_instrument);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			typeInstrument = extras.getString("type");
			nomValeur = extras.getString("name");
		}

		createContent();
		// Shrinking the button to zero keeps it unseen even when afficher sets it visible for
		// articles with an instrument.
		btnFiche.getLayoutParams().width = 0;
		btnFiche.getLayoutParams().height = 0;
		refresh();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MenuInstrument.setActivity(this, typeInstrument);
		if (HeaderInstrument.needToClose())
			finish();
	}

	@Override
	protected void trackPage() {
		if (!trackerOk) {
			final String PATTERN_ACCENTS = "\u00e9|\u00e9";
			String titleTracker = article.getTitle().replaceAll(PATTERN_ACCENTS,
					"e").replace(" ", "");
			XitiTag.init(this, getString(R.string.XITI_SERVER),
					getString(R.string.XITI_ID), "3");
			// Pages are named from the name extra. If that extra is missing, string concatenation
			// writes "null".
			XitiTag.tagPage(nomValeur + "::" + titleTracker);
			trackerOk = true;
		}
	}

}
