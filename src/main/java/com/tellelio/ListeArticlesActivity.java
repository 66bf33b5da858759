/*
 * Shows the full article list of one category, given in the "categorie" extra, and loads 50
 * articles per request on a background thread. A click on the "more news" footer appends the next
 * page of older articles. onClick sets dateMax and ajoutArticles, refresh removes the footer and
 * starts the load, and afficher, posted back to the UI thread, either appends to the current
 * adapter or replaces it. afficher adds the footer again only when the feed reports more articles.
 */
package com.tellelio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tellelio.adapters.ArticleAdapter;
import com.tellelio.flux.FluxListeArticles;
import com.tellelio.master.MasterApplication;
import com.tellelio.models.Article;
import com.tellelio.util.DateUtil;
import com.tellelio.util.MenuPrincipal;
import com.xiti.android.XitiTag;

import java.util.Date;

/**
 * Activité gérant l'écran dédié à l'affichage de la liste des articles
 * 
 * 
 */
public class ListeArticlesActivity extends MasterApplication implements RefreshInterface, View.OnClickListener {

	protected boolean mustXiti = false;

	private ListView liste;
	private TextView titreView;
	private View footerNews;
	private ImageButton btnRefresh;

	private FluxListeArticles fluxListeArticles;
	private ArticleAdapter articlesAdapter;
	private ProgressDialog loadingDialog;

	private int categorieSelected;
	private String categorieTracker;
	/**
	 * True only between a click on the footer and the display of the next page; it makes afficher
	 * append rather than replace.
	 */
	private boolean ajoutArticles;
	/**
	 * "day" for the first load and each refresh; "more news" sets it to the date of the last
	 * article shown, so that it asks for older articles.
	 */
	private String dateMax;
	/**
	 * Tells whether footerNews is attached, so refresh removes it only when it is present.
	 */
	private boolean footerSet;

	private final Handler handler = new Handler();

	final Runnable afficher = new Runnable() {
		public void run() {
			// The footer is removed before each load and added back here only when the feed says
			// more articles exist, so the last page shows no footer.
			if (fluxListeArticles.autresArticles() && liste != null) {
				liste.addFooterView(footerNews, null, false);
				footerSet = true;
			} else {
				footerSet = false;
			}
			if (ajoutArticles) {
				// Adds each article of the newly loaded page to the existing adapter, so earlier
				// rows and the scroll position stay in place.
				for (Article article : fluxListeArticles.getListeArticles()) {
					articlesAdapter.add(article);
				}
				articlesAdapter.notifyDataSetChanged();
				ajoutArticles = false;
			} else {
				articlesAdapter = new ArticleAdapter(ListeArticlesActivity.this, R.layout.row_article,
						fluxListeArticles.getListeArticles());
				ListView l = (ListView) findViewById(R.id.listView);
				l.setAdapter(articlesAdapter);
				l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(getApplicationContext(), ArticleHomeActivity.class);
						intent.putExtra("position", position);
						// The ids come from the adapter, so they include the appended pages; with
						// no header row here, position matches the index in that list.
						intent.putExtra("liste", articlesAdapter.getListeId());
						intent.putExtra("categoTracker", categorieTracker);
						startActivity(intent);
					}
				});
			}
			loadingDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liste_articles);

		btnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
		btnRefresh.setOnClickListener(this);
		titreView = (TextView) findViewById(R.id.titre_liste);

		footerNews = View.inflate(this, R.layout.row_footer, null);
		footerNews.setOnClickListener(this);
		TextView footerText = (TextView) footerNews.findViewById(R.id.footer_text);
		footerText.setText(R.string.plus_news);

		liste = (ListView) findViewById(R.id.listView);
		footerSet = false;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			categorieSelected = extras.getInt("categorie");
			switch (categorieSelected) {
			case FluxListeArticles.ACTUALITES:
				titreView.setText(R.string.catego_actu);
				categorieTracker = this.getString(R.string.catego_actu_tracker);
				break;
			case FluxListeArticles.SOC_FRANCE:
				titreView.setText(R.string.catego_so_fr);
				categorieTracker = this.getString(R.string.catego_so_fr_tracker);
				break;
			case FluxListeArticles.SOC_US:
				titreView.setText(R.string.catego_so_us);
				categorieTracker = this.getString(R.string.catego_so_us_tracker);
				break;
			case FluxListeArticles.POINTS_MARCHE:
				titreView.setText(R.string.catego_marche);
				categorieTracker = this.getString(R.string.catego_marche_tracker);
				break;
			case FluxListeArticles.ECO_DEVISES:
				titreView.setText(R.string.catego_eco_dev);
				categorieTracker = this.getString(R.string.catego_eco_dev_tracker);
				break;
			case FluxListeArticles.ACTU_JOUR:
				titreView.setText(R.string.catego_actu_jour);
				categorieTracker = this.getString(R.string.catego_actu_jour_tracker);
				break;
			default:
				break;
			}
		}

		fluxListeArticles = new FluxListeArticles();
		ajoutArticles = false;
		dateMax = "day";
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MenuPrincipal.setActivity(this);
		if (mustXiti) {
			trackPage();
		}
		mustXiti = true;
	}

	protected void trackPage() {
		XitiTag.init(this, this.getString(R.string.XITI_SERVER), this.getString(R.string.XITI_ID), "3");
		XitiTag.tagPage("page_liste_news");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ListeArticlesActivity.this.dismissLoadingDialog();
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void refresh() {
		ListeArticlesActivity.this.dismissLoadingDialog();
		loadingDialog = ProgressDialog.show(this, null, "Chargement...", true, true);
		if (footerSet) {
			liste.removeFooterView(footerNews);
		}
		Thread callFlux = new Thread() {
			public void run() {
				try {
					// Each request asks for at most 50 articles in the category, dated up to
					// dateMax.
					fluxListeArticles.call(categorieSelected, 50, dateMax);
					handler.post(afficher);
				} catch (Exception e) {
					e.printStackTrace();
					// Clearing the flag makes the next successful load replace the list instead of
					// appending to it.
					ajoutArticles = false;
					loadingDialog.dismiss();
				}
				ListeArticlesActivity.this.trackPage();
			}

		};
		callFlux.start();
	}

	public void onClick(View view) {
		if (view.equals(footerNews)) {
			// For example, if the last row is dated on a given day, DateUtil turns that date into
			// dateMax and the next request starts from it.
			Date date = fluxListeArticles.getListeArticles().lastElement().getDate();
			dateMax = DateUtil.stringFromDate(date);
			ajoutArticles = true;
			refresh();
		} else if (view.equals(btnRefresh)) {
			// ajoutArticles stays false here, so the refresh reloads the newest articles and
			// rebuilds the adapter.
			dateMax = "day";
			refresh();
		}
	}
}
