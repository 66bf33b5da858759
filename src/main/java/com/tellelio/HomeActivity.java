/*
 * Shows the home screen: a CAC40 quote line, a header with the first article of the selected
 * category, the article list, and two footers that open the full list and the legal notice.
 * refresh starts a background thread that loads the article feed and, if asked, the CAC40 quotes.
 * The results go back to the UI thread through the Handler as Runnables, which fill the views and
 * close the progress dialog; a failure posts errorFlux instead. categorieSelected and
 * categorieTracker are the shared state: they are restored or defaulted in onCreate, changed by
 * setCategorieSelected and saved in onSaveInstanceState. They drive what is loaded, the category
 * label and the page tag.
 */
package com.tellelio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellelio.adapters.ArticleAdapter;
import com.tellelio.dialogs.DialogFiltrer;
import com.tellelio.flux.FluxCAC40;
import com.tellelio.flux.FluxListeArticles;
import com.tellelio.maliste.MaListeUtil;
import com.tellelio.master.MasterApplication;
import com.tellelio.models.Article;
import com.tellelio.models.Instrument;
import com.tellelio.util.HtmlUtil;
import com.tellelio.util.ImageLoaderCellule;
import com.tellelio.util.MenuPrincipal;
import com.xiti.android.XitiTag;

/**
 * Activité gérant la page d'accueil de l'application
 * 
 */
public class HomeActivity extends MasterApplication implements RefreshInterface, View.OnClickListener {

    /**
     * ERROR_FLUX and FILTRER are dialog ids for showDialog and onCreateDialog; RECHERCHE, PARTAGER
     * and INFOS are the ids of the menu items added in onCreateOptionsMenu and matched in
     * onMenuItemSelected.
     */
    private static final int ERROR_FLUX = 0;
    private static final int FILTRER = 1;
    private static final int RECHERCHE = 2;
    private static final int PARTAGER = 3;
    private static final int INFOS = 4;

    /**
     * False on the first onResume, because the refresh started in onCreate already tags the page
     * when its thread ends; later resumes, such as coming back from an article, tag the page
     * again.
     */
    protected boolean mustXiti = false;

    private ListView liste;
    // Layout header
    private View headerNews;
    private TextView cacCoursView;
    private TextView cacValeursView;
    private ImageView imageView;
    private TextView titreView;
    private TextView chapoView;
    private Button btnTradeOut;
    private TextView categorieView;
    private Button btnFiltrer;
    private LinearLayout firstArticleLayout;
    // Layout footer
    private View footerNews;
    private View footerLegal;

    private ImageButton btnSearch;
    private ImageButton btnRefresh;
    private ProgressDialog loadingDialog;

    private final Handler handler = new Handler();

    private FluxListeArticles fluxListeArticles;
    private FluxCAC40 fluxCAC40;

    /**
     * Category constant from FluxListeArticles; it picks the feed to load, the label in the header
     * and, through setCategorieSelected, the tracker name.
     */
    private int categorieSelected;
    private String categorieTracker;
    /**
     * Written by the loading thread before it posts afficherValeurs, and read only inside that
     * Runnable.
     */
    private String htmlValeurs;

    /**
     * Runs on the UI thread after fluxListeArticles.call has returned, so every getter here reads
     * the data of the latest load.
     */
    final Runnable afficherListe = new Runnable() {
        public void run() {
            // Affichage du cours du CAC40
            String html = HtmlUtil.getInstrumentMini(fluxListeArticles.getInstrument());
            cacCoursView.setText(Html.fromHtml(html));
            // Affichage du premier article
            titreView.setText(fluxListeArticles.getPremierArticle().getTitle());
            // Affichage de l image
            ImageLoaderCellule.getInstance().load(HomeActivity.this, imageView,
                    fluxListeArticles.getPremierArticle().getImageUrl(), true);
            // Affichage du Chapo
            chapoView.setText(fluxListeArticles.getPremierArticle().getChapo());
            // Affichage du bouton TradeOut
            if (fluxListeArticles.getTradeOutTitle() == null) {
                // A height of 0 hides the button but keeps it in the header; the else branch
                // restores WRAP_CONTENT, so a later load that has a title shows the button again.
                btnTradeOut.getLayoutParams().height = 0;
            } else {
                btnTradeOut.setText(fluxListeArticles.getTradeOutTitle());
                btnTradeOut.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // Affichage de la categorie
            switch (categorieSelected) {
            case FluxListeArticles.ACTUALITES:
                categorieView.setText(R.string.catego_actu);
                break;
            case FluxListeArticles.SOC_FRANCE:
                categorieView.setText(R.string.catego_so_fr);
                break;
            case FluxListeArticles.SOC_US:
                categorieView.setText(R.string.catego_so_us);
                break;
            case FluxListeArticles.POINTS_MARCHE:
                categorieView.setText(R.string.catego_marche);
                break;
            case FluxListeArticles.ECO_DEVISES:
                categorieView.setText(R.string.catego_eco_dev);
                break;
            case FluxListeArticles.ACTU_JOUR:
                categorieView.setText(R.string.catego_actu_jour);
                break;

            default:
                break;
            }
            // On cree la liste des articles
            ListView l = (ListView) findViewById(R.id.listViewHome);
            l.setAdapter(new ArticleAdapter(HomeActivity.this, R.layout.row_article, fluxListeArticles
                    .getListeArticles()));
            l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position counts the header row, so the first list row is 1, while the
                    // header's own article is opened with position 0 in onClick.
                    Article article = (Article) parent.getItemAtPosition(position);
                    HomeActivity.this.startActivityArticle(article.getId(), position);
                }
            });

            // The dialog closes as soon as the articles are shown; when quotes were requested they
            // may still be loading and appear later through afficherValeurs.
            loadingDialog.dismiss();
        }
    };

    /**
     * Posted only when refresh was called with true, and only after the article list has been
     * posted.
     */
    final Runnable afficherValeurs = new Runnable() {
        public void run() {
            // Affichage des cours de certaines valeurs du CAC40
            cacValeursView.setText(Html.fromHtml(htmlValeurs));
            cacValeursView.setSelected(true);

            loadingDialog.dismiss();
        }
    };
    /**
     * Posted for a failure in either feed, so the error dialog can appear even after the article
     * list was already shown.
     */
    final Runnable errorFlux = new Runnable() {
        public void run() {
            loadingDialog.dismiss();
            showDialog(ERROR_FLUX);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and the two static flags are set before super.onCreate, so the superclass
        // already sees them when its onCreate runs.
        setContentView(R.layout.home);
        MasterApplication.nombreVisites = 0;
        MasterApplication.enable = true;
        super.onCreate(savedInstanceState);

        MaListeUtil.init(HomeActivity.this);
        // Definition des boutons de la page d'accueil
        btnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(this);
        btnSearch = (ImageButton) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        cacCoursView = (TextView) findViewById(R.id.home_cac_cours);
        cacCoursView.setOnClickListener(this);
        cacValeursView = (TextView) findViewById(R.id.home_valeurs_cac);
        cacValeursView.setOnClickListener(this);
        // Definition du layout du header (ListView)
        headerNews = View.inflate(this, R.layout.row_header, null);
        titreView = (TextView) headerNews.findViewById(R.id.home_titre);
        imageView = (ImageView) headerNews.findViewById(R.id.home_image);
        chapoView = (TextView) headerNews.findViewById(R.id.home_chapo);
        btnTradeOut = (Button) headerNews.findViewById(R.id.btn_trade_out);
        btnTradeOut.setOnClickListener(this);
        categorieView = (TextView) headerNews.findViewById(R.id.home_categorie);
        btnFiltrer = (Button) headerNews.findViewById(R.id.btn_filtrer);
        btnFiltrer.setOnClickListener(this);
        firstArticleLayout = (LinearLayout) headerNews.findViewById(R.id.home_first_article);
        firstArticleLayout.setOnClickListener(this);
        // Definition du layout du footer (ListView)
        footerNews = View.inflate(this, R.layout.row_footer, null);
        footerNews.setOnClickListener(this);
        footerLegal = View.inflate(this, R.layout.row_footer_mini, null);
        TextView avertissement = (TextView) footerLegal.findViewById(R.id.footer_mini_text);
        avertissement.setText(getString(R.string.avertissement));
        footerLegal.setOnClickListener(this);
        // Définition de la liste
        liste = (ListView) findViewById(R.id.listViewHome);
        // Headers and footers are added here, before afficherListe sets any adapter; older Android
        // versions reject addHeaderView after setAdapter. Passing false makes these rows
        // unselectable, so they get their own click listeners instead of the item listener.
        liste.addHeaderView(headerNews, null, false);
        liste.addFooterView(footerNews, null, false);
        liste.addFooterView(footerLegal, null, false);

        // On a restart the category kept in onSaveInstanceState is reused; on a first launch the
        // activity starts on the news category.
        if (savedInstanceState != null) {
            categorieSelected = savedInstanceState.getInt("categorieSelected");
            categorieTracker = savedInstanceState.getString("categorieTracker");
        } else {
            categorieSelected = FluxListeArticles.ACTUALITES;
            categorieTracker = this.getString(R.string.catego_actu_tracker);
        }

        fluxListeArticles = new FluxListeArticles();
        fluxCAC40 = new FluxCAC40();

        // Always loads both the articles and the quotes on creation.
        refresh(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MenuPrincipal.setActivity(this);
        // Skips the first resume after onCreate; see mustXiti.
        if (mustXiti) {
            trackPage();
        }
        mustXiti = true;
    }

    protected void trackPage() {
        XitiTag.init(this, this.getString(R.string.XITI_SERVER), this.getString(R.string.XITI_ID), "3");
        XitiTag.tagPage("home_" + categorieTracker);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing a dialog that is still showing avoids a leaked window when the activity ends
        // during a load.
        HomeActivity.this.dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate.
        outState.putInt("categorieSelected", categorieSelected);
        outState.putString("categorieTracker", categorieTracker);
        super.onSaveInstanceState(outState);
    }

    /**
     * 
     * Rafraichit la liste des articles
     */
    public void refresh() {
        // The no-argument form always reloads the quotes as well.
        refresh(true);
    }

    /**
     * Rafraichit la liste des articles et, si demandé, les valeurs du CAC40
     */
    public void refresh(final boolean valeurs) {
        // Any dialog still open from an earlier refresh is closed before the new one replaces the
        // reference. The new dialog is indeterminate and cancelable, and cancelling it does not
        // stop the thread.
        HomeActivity.this.dismissLoadingDialog();
        loadingDialog = ProgressDialog.show(this, null, "Chargement...", true, true);
        // On cree un thread pour charger les articles
        Thread callFlux = new Thread() {
            public void run() {
                try {
                    // The articles are loaded and posted first, so the list shows without waiting
                    // for the quotes. If fluxCAC40.call then throws, the list stays on screen and
                    // errorFlux adds the error dialog.
                    fluxListeArticles.call(categorieSelected);
                    handler.post(afficherListe);
                    if (valeurs) {
                        fluxCAC40.call();
                        htmlValeurs = HtmlUtil.getListeInstrumentsMini(fluxCAC40.getListeInstruments());
                        handler.post(afficherValeurs);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(errorFlux);
                }
                // Tags the page from the loading thread once the load ends, whether it succeeded
                // or failed.
                HomeActivity.this.trackPage();
            }

        };
        callFlux.start();
    }

    /**
     * The article screen receives the ids of the whole list and the position to open, not
     * idArticle alone, along with the tracker name of the current category.
     */
    private void startActivityArticle(int idArticle, int position) {
        Intent intent = new Intent(this, ArticleHomeActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("liste", fluxListeArticles.getListeId());
        intent.putExtra("categoTracker", categorieTracker);
        startActivity(intent);
    }

    public void onClick(View view) {
        // View.equals compares identity, so each branch matches one of the views registered with
        // this listener in onCreate.
        if (view.equals(btnRefresh)) {
            refresh(true);
        } else if (view.equals(btnSearch)) {
            Intent intent = new Intent(this, RechercheActivity.class);
            startActivity(intent);
        } else if (view.equals(firstArticleLayout)) {
            // Position 0 stands for the header article; list rows start at 1 because of the
            // header.
            startActivityArticle(fluxListeArticles.getPremierArticle().getId(), 0);
        } else if (view.equals(btnFiltrer)) {
            showDialog(FILTRER);
        } else if (view.equals(footerNews)) {
            Intent intent = new Intent(this, ListeArticlesActivity.class);
            // ListeArticlesActivity reads this extra with getInt("categorie") to pick its feed and
            // title.
            intent.putExtra("categorie", categorieSelected);
            startActivity(intent);
        } else if (view.equals(footerLegal)) {
            Intent intent = new Intent(this, AvertissementActivity.class);
            startActivity(intent);
        } else if (view.equals(cacValeursView)) {
            Intent intent = new Intent(this, CAC40Activity.class);
            startActivity(intent);
        } else if (view.equals(cacCoursView)) {
            // The instrument comes from the most recent article feed load, not from the CAC40
            // quote list.
            Instrument instrument = fluxListeArticles.getInstrument();
            Intent intent = new Intent(this, CoursActivity.class);
            intent.putExtra("isin_code", instrument.getIsinCode());
            intent.putExtra("iso_place", instrument.getIsoPlace());
            intent.putExtra("type", instrument.getType());
            startActivity(intent);
        } else if (view.equals(btnTradeOut)) {
            Intent intent = new Intent(this, PalmaresActivity.class);
            intent.putExtra(PalmaresActivity.HORS_BOURSE, PalmaresActivity.HORS_BOURSE);
            startActivity(intent);
        }
    }

    /**
     * This only updates state and does not reload anything; a caller must call refresh afterwards
     * to load the new category. An unknown value is stored, but the previous tracker is kept.
     */
    public void setCategorieSelected(int catego) {
        categorieSelected = catego;
        switch (categorieSelected) {
        case FluxListeArticles.ACTUALITES:
            categorieTracker = this.getString(R.string.catego_actu_tracker);
            break;

        case FluxListeArticles.SOC_FRANCE:
            categorieTracker = this.getString(R.string.catego_so_fr_tracker);
            break;

        case FluxListeArticles.SOC_US:
            categorieTracker = this.getString(R.string.catego_so_us_tracker);
            break;

        case FluxListeArticles.POINTS_MARCHE:
            categorieTracker = this.getString(R.string.catego_marche_tracker);
            break;

        case FluxListeArticles.ECO_DEVISES:
            categorieTracker = this.getString(R.string.catego_eco_dev_tracker);
            break;

        case FluxListeArticles.ACTU_JOUR:
            categorieTracker = this.getString(R.string.catego_actu_jour_tracker);
            break;

        default:
            break;
        }
    }

    /**
     * With showDialog, the Activity calls this once per id and then reuses the created dialog on
     * later calls.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case ERROR_FLUX:
            dialog = new AlertDialog.Builder(this).setTitle("Erreur de récupération des données").setMessage(
                    "Un probléme est survenu lors de la récupération des données. Vous n'étes peut-étre pas connecté.").setNeutralButton(
                    "Ok", new DialogInterface.OnClickListener() {
                        // The listener does nothing; clicking the neutral button still closes the
                        // AlertDialog by default.
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create();
            break;
        case FILTRER:
            dialog = new DialogFiltrer(this);
            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    // Surcharge des fonctions de menu de MasterApplication
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass menu items are added first, and these three follow them.
        super.onCreateOptionsMenu(menu);
        // Ajout du menu "Rechercher"
        menu.add(0, RECHERCHE, 0, R.string.rechercher).setIcon(R.drawable.menu_search);
        // Ajout du menu "Partager"
        menu.add(0, PARTAGER, 0, R.string.partager_appli).setIcon(R.drawable.menu_send);
        // Ajout du menu "Informations"
        menu.add(0, INFOS, 0, R.string.infos).setIcon(R.drawable.menu_infos);
        return true;
    }

    /**
     * Méthode appelée lors de l'appui sur un bouton du menu. Réccupere la
     * valeur de l'item et execute l'action demandé.
     */
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
        case RECHERCHE:
            // The menu entries reuse the click handlers, so Search behaves exactly like the search
            // button and Infos like the legal footer.
            onClick(btnSearch);
            break;
        case PARTAGER:
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_appli_title));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.send_recommand));
            // The message/rfc822 type limits the chooser to apps that can send email.
            sendIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(sendIntent, ""));
            XitiTag.init(getApplicationContext(), getString(R.string.XITI_SERVER), getString(R.string.XITI_ID), "3");
            XitiTag.tagAction("envoi_email_application", XitiTag.XitiTagActionType.XitiTagActionTypeAction);
            break;
        case INFOS:
            // Appel de l'écouteur du bouton infos
            onClick(footerLegal);
            break;

        default:
            // Ids that do not belong to this activity are passed to MasterApplication, whose
            // return value is kept.
            ret = super.onMenuItemSelected(featureId, item);
            break;
        }
        return ret;
    }

}
