/*
 * Base screen that shows one article out of a list of article ids passed in the intent. It offers
 * arrows to step through the list, reload, sharing and actions on the article's instrument.
 * Subclasses set their layout, call createContent and then refresh, and implement trackPage.
 * refresh fetches the article on a background thread, then posts afficher to the UI thread through
 * handler to fill the views. trackerOk is reset on each resume and each load, so trackPage can
 * record the page once per cycle.
 */
package com.tellelio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tellelio.flux.FluxArticle;
import com.tellelio.maliste.MaListeUtil;
import com.tellelio.master.MasterApplication;
import com.tellelio.models.Article;
import com.tellelio.models.Instrument;
import com.tellelio.util.DateUtil;
import com.tellelio.util.HtmlUtil;
import com.xiti.android.XitiTag;

public abstract class ArticleActivity extends MasterApplication implements
		InstrumentDisplayInterface, View.OnClickListener {

	/**
	 * Intent extra key that subclasses read to get the category name used in tracking.
	 */
	public static final String CATEGORIE_TRACKER = "categoTracker";

	/**
	 * Item ids shared by onCreateOptionsMenu and onMenuItemSelected.
	 */
	private static final int RECHERCHE = 0;
	private static final int PARTAGER = 1;
	private static final int INFOS = 2;

	private String content;
	private TextView footer;
	/**
	 * Index into listeId of the article shown. It is moved by the arrow buttons and read by
	 * refresh.
	 */
	private int position;

	private Button btnAjouter;
	protected Button btnFiche;
	private ImageButton btnPrecedent;
	private ImageButton btnRefresh;
	private Button btnSend;
	private ImageButton btnSuivant;
	private WebView webView;
	private ProgressDialog loadingDialog;
	private ScrollView scrollView;
	private TextView name;
	private TextView isin;
	private TextView mnemo;
	private LinearLayout header;
	protected Article article;
	private FluxArticle fluxArticle;
	private int[] listeId;
	protected boolean trackerOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Must run after setContentView, because it looks up views in the inflated layout. Without
	 * extras, listeId stays null and position stays 0.
	 */
	protected void createContent() {
		scrollView = (ScrollView) findViewById(R.id.article_scroll);
		btnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
		btnRefresh.setOnClickListener(this);
		btnSuivant = (ImageButton) findViewById(R.id.btn_fleche_bas);
		btnSuivant.setOnClickListener(this);
		btnPrecedent = (ImageButton) findViewById(R.id.btn_fleche_haut);
		btnPrecedent.setOnClickListener(this);
		header = (LinearLayout) findViewById(R.id.article_header);
		name = (TextView) findViewById(R.id.article_name);
		isin = (TextView) findViewById(R.id.article_isin);
		mnemo = (TextView) findViewById(R.id.article_mnemo);

		webView = (WebView) findViewById(R.id.web_view);

		btnAjouter = (Button) findViewById(R.id.btn_ajouter_liste);
		btnAjouter.setOnClickListener(this);
		btnFiche = (Button) findViewById(R.id.btn_voir_fiche);
		btnFiche.setOnClickListener(this);
		btnSend = (Button) findViewById(R.id.btn_send_article);
		btnSend.setOnClickListener(this);

		footer = (TextView) findViewById(R.id.article_footer);

		fluxArticle = new FluxArticle();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			position = extras.getInt("position");
			listeId = extras.getIntArray("liste");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen with an article already loaded records the page again.
		trackerOk = false;
		if (article != null) {
			trackPage();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from staying attached to the destroyed activity.
		dismissLoadingDialog();
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void refresh() {
		dismissLoadingDialog();
		// Any earlier dialog is dismissed first, so only one loading dialog is shown at a time.
		// This one is indeterminate and can be cancelled.
		loadingDialog = ProgressDialog.show(this, null, "Chargement...", true,
				true);
		Thread callFlux = new Thread() {
			@Override
			public void run() {
				try {
					// The article at the current position is fetched and turned into HTML off the
					// UI thread. Views are only touched in afficher, which handler posts back to
					// the UI thread.
					article = fluxArticle.call(listeId[position]);
					content = HtmlUtil.getArticle(article);
					handler.post(afficher);
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
				}
				// Tracking runs on this background thread after each load attempt. If the fetch
				// failed, article still holds the previous article, which is then tracked again.
				trackerOk = false;
				if (article != null) {
					trackPage();
				}
			}
		};
		callFlux.start();
		super.onResume();
	}

	protected abstract void trackPage();

	/**
	 * Created while the activity is constructed on the main thread, so the runnables it posts run
	 * on the UI thread.
	 */
	private final Handler handler = new Handler();

	private Runnable afficher = new Runnable() {
		@Override
		public void run() {

			// With 3 ids, position 0 disables previous and enables next, and position 2 disables
			// next. onClick relies on these bounds.
			if (position > 0) {
				btnPrecedent.setEnabled(true);
			} else {
				btnPrecedent.setEnabled(false);
			}
			if (position < listeId.length - 1) {
				btnSuivant.setEnabled(true);
			} else {
				btnSuivant.setEnabled(false);
			}

			webView.loadDataWithBaseURL(null, content, null, "utf-8", null);

			if (article.getInstrument() != null) {

				// Articles tied to an instrument get a 30 dp header with its name, ISIN and
				// mnemonic, plus the sheet and add buttons. Other articles collapse the header to
				// height 0.
				header.getLayoutParams().height = convertDipToPixel(30);
				name.setText(article.getInstrument().getName());
				isin.setText(article.getInstrument().getIsinCode());
				mnemo.setText("- " + article.getInstrument().getMnemoCode());
				btnFiche.setVisibility(View.VISIBLE);
				btnAjouter.setVisibility(View.VISIBLE);
			} else {
				header.getLayoutParams().height = 0;
				btnFiche.setVisibility(View.INVISIBLE);
				btnAjouter.setVisibility(View.INVISIBLE);
			}
			footer.setText(article.getAuthor() + " - "
					+ getString(R.string.copyright));
			scrollView.scrollTo(0, 0);
			loadingDialog.dismiss();
		}
	};

	private int convertDipToPixel(float dip) {
		// Converts dp to pixels and rounds to nearest. At density 1.5, 30 dp gives 30*1.5+0.5 =
		// 45.5, truncated to 45.
		return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void onClick(View v) {
		// The bounds hold while a load, whose dialog was cancelled, has not yet set the arrows.
		if (v.equals(btnPrecedent) && position > 0) {
			position--;
			refresh();
		} else if (v.equals(btnSuivant) && position < listeId.length - 1) {
			position++;
			refresh();
		} else if (v.equals(btnRefresh)) {
			refresh();
		} else if (v.equals(btnFiche)) {
			// Lancement fiche cours
			Intent intent = new Intent(this, CoursActivity.class);
			// btnFiche is visible only when the article has an instrument, so these lookups assume
			// one.
			intent.putExtra("isin_code", article.getInstrument().getIsinCode());
			intent.putExtra("iso_place", article.getInstrument().getIsoPlace());
			intent.putExtra("type", article.getInstrument().getType());
			startActivity(intent);

		} else if (v.equals(btnAjouter)) {
			MaListeUtil.addInstrument(article.getInstrument(), this);

		} else if (v.equals(btnSend)) {
			sendArticle();
		}

	}

	private void sendArticle() {
		// Nothing to share before an article has loaded.
		if (article == null)
			return;

		String sujet = getString(R.string.app_name) + " - "
				+ Html.fromHtml(article.getTitle());
		String message = getString(R.string.send_article_1) + " ";
		message += DateUtil.stringFromDate(article.getDate()) + " ";
		message += getString(R.string.send_article_2)
				+ article.getArticleUrl() + "\n\n";
		message += getString(R.string.send_recommand);

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, sujet);
		sendIntent.putExtra(Intent.EXTRA_TEXT, message);
		// The message/rfc822 type targets email apps in the chooser.
		sendIntent.setType("message/rfc822");
		startActivity(Intent.createChooser(sendIntent, ""));
		// Tracker Xiti
		XitiTag.init(getApplicationContext(), getString(R.string.XITI_SERVER),
				getString(R.string.XITI_ID), "3");
		// Tag action : envoi de news / actus
		XitiTag.tagAction("envoi_email_news",
				XitiTag.XitiTagActionType.XitiTagActionTypeAction);
	}

	@Override
	public Instrument getInstrument() {
		// Requires a loaded article, because article is dereferenced without a check.
		return article.getInstrument();
	}

	/*
	 * MENU
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, RECHERCHE, 0, R.string.rechercher).setIcon(
				R.drawable.menu_search);
		menu.add(0, PARTAGER, 0, R.string.partager_article).setIcon(
				R.drawable.menu_send);
		menu.add(0, INFOS, 0, R.string.infos).setIcon(R.drawable.menu_infos);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean rep = true;
		// Unknown ids fall through to the parent class, whose result is returned.
		switch (item.getItemId()) {
		case RECHERCHE:
			Intent intent = new Intent(this, RechercheActivity.class);
			startActivity(intent);
			break;
		case PARTAGER:
			sendArticle();
			break;
		case INFOS:
			intent = new Intent(this, AvertissementActivity.class);
			startActivity(intent);
			break;
		default:
			rep = super.onMenuItemSelected(featureId, item);
		}
		return rep;
	}

}
