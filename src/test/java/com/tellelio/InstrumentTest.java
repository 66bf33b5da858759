/*
 * Drives the instrument screens end to end against the stub feed. Each test starts an activity,
 * waits for fed text or list rows, clicks views, and then checks three things: the extras of the
 * intent the screen started, the fed web content, and which feed paths were asked for through
 * requested. The quote helper builds the intent that the quote screens are opened with, and cours
 * starts that screen and waits for the fed instrument name before returning. Some tests flip
 * FeedServer.down or clear FeedServer.requests, which are static state that later steps of the
 * same test read.
 */
package com.tellelio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ldf.lamosel.voting.VotingApplication;
import com.tellelio.util.HeaderInstrument;
import com.tellelio.util.ImageLoaderCellule;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stub.FeedServer;

/** Jobs 6 to 13, 15 and 23: CAC 40 list, quote, graphs, news, company, header, indices, Live 40, menus. */
public class InstrumentTest extends AppTest {

	/**
	 * The keys "isin_code", "iso_place" and "type" are the same ones the tests read back from
	 * intents that lists start, so a quote built here matches one opened from a row.
	 */
	static Intent quote(String isin, String place, String type) {
		return new Intent(RuntimeEnvironment.getApplication(), CoursActivity.class)
				.putExtra("isin_code", isin).putExtra("iso_place", place).putExtra("type", type);
	}

	/**
	 * Returns only after the fed instrument name equals name, so callers can assert on loaded
	 * content without waiting themselves.
	 */
	static CoursActivity cours(String isin, String place, String type, String name) throws InterruptedException {
		CoursActivity cours = start(CoursActivity.class, quote(isin, place, type));
		waitFor(() -> text(cours, R.id.instrument_name).equals(name));
		return cours;
	}

	@Test
	public void job6_cac40ListFromHomeOpensAQuote() throws Exception {
		HomeActivity home = start(HomeActivity.class);
		// Waits until the feed has filled the home cell before tapping it.
		waitFor(() -> text(home, R.id.home_valeurs_cac).length() > 0);
		click(home, R.id.home_valeurs_cac);
		CAC40Activity cac = follow(home, CAC40Activity.class);
		// The stub feed gives eight rows in a fixed order, so clicking row 1 must start a quote
		// for the ISIN of the second fed stock.
		ListView list = list(cac, R.id.listView, 8);
		assertEquals("CAC 40", text(cac, R.id.titre_liste_cac40));
		assertEquals("Air Liquide", rows(list, R.id.row_instrument_name).get(0));
		clickRow(list, 1);
		assertEquals("FR0000120271", next(cac, CoursActivity.class).getStringExtra("isin_code"));
	}

	@Test
	public void job7_quotePageShowsOrderBookForAStockAndGraphForAnIndex() throws Exception {
		// A "cours" type shows the order book section and hides the zoom button; the lower web
		// view holds a fed price written with a non-breaking space and an HTML entity.
		CoursActivity stock = cours("FR0000120073", "fr", "cours", "Air Liquide");
		assertEquals("Carnet d'ordres", text(stock, R.id.titre_section));
		assertEquals("Cours", text(stock, R.id.instrument_title));
		assertEquals(View.GONE, stock.findViewById(R.id.btn_zoom).getVisibility());
		assertTrue(web(stock, R.id.web_view_bas).contains("172,41&nbsp;&#128;"));
		assertTrue(web(stock, R.id.instrument_web_view).contains("Ouverture"));

		// The same screen with type "indice" switches its section to an intraday graph and asks
		// the feed for the intraday image.
		CoursActivity index = cours("FR0003500008", "fr", "indice", "CAC 40");
		assertEquals("Intraday", text(index, R.id.titre_section));
		// an index shows its previous close
		assertTrue(web(index, R.id.instrument_web_view).contains("<td>7 350,60</td>"));
		requested("/graph/FR0003500008_intraday.png");
		// cours_image exists only once the graph is on screen. The zoom then starts the
		// full-screen graph, whose "graph" array slot 3 holds the one-year rotate image; tapping
		// the image itself starts the same screen.
		waitFor(() -> index.findViewById(R.id.cours_image) != null);
		click(index, R.id.btn_zoom);
		Intent rotate = next(index, GraphRotateActivity.class);
		assertTrue(rotate.getStringArrayExtra("graph")[3].endsWith("FR0003500008_rotate_1an.png"));
		click(index, R.id.cours_image);
		next(index, GraphRotateActivity.class);
	}

	@Test
	public void job8_graphPageShowsTwoGraphsInTheCodesOrder() throws Exception {
		CoursActivity cours = cours("FR0000120073", "fr", "cours", "Air Liquide");
		click(cours, R.id.boutonGraph);
		// The graph page fetches two images, intraday and one year, and gives each its own section
		// title in that order.
		GraphActivity graph = follow(cours, GraphActivity.class);
		waitFor(() -> text(graph, R.id.titre_section1).length() > 0);
		assertEquals("Graph", text(graph, R.id.instrument_title));
		assertEquals("Intraday", text(graph, R.id.titre_section1));
		assertEquals("Historique 1 an", text(graph, R.id.titre_section2));
		requested("/graph/FR0000120073_intraday.png");
		requested("/graph/FR0000120073_1an.png");
		click(graph, R.id.btn_zoom_2);
		next(graph, GraphRotateActivity.class);
	}

	@Test
	public void job9_fullScreenGraphOpensOnOneYearAndLoadsEachPeriod() throws Exception {
		CoursActivity index = cours("FR0003500008", "fr", "indice", "CAC 40");
		// the graph can't load: its place shows again
		FeedServer.down = true;
		click(index, R.id.btn_zoom);
		GraphRotateActivity rotate = follow(index, GraphRotateActivity.class);
		// The full-screen graph opens on period index 3, which is the one-year button and the same
		// array slot checked in job 7.
		assertEquals(3, rotate.getIndiceAffiche());
		assertTrue(rotate.findViewById(R.id.bouton1an).isSelected());
		assertEquals("CAC 40", text(rotate, R.id.instrument_name));
		// This screen's header has neither a close button nor a refresh button.
		assertNull(rotate.findViewById(R.id.btn_fermer));
		assertNull(rotate.findViewById(R.id.btn_refresh));
		requested("FR0003500008_rotate_1an.png");
		waitFor(() -> rotate.findViewById(R.id.graph_image) != null);
		// The feed comes back before the period taps, so the loads that follow succeed.
		FeedServer.down = false;

		// a period tapped while another one loads is the one shown
		ImageView graph = (ImageView) rotate.findViewById(R.id.graph_image);
		ImageLoaderCellule loader = ImageLoaderCellule.getInstance();
		rotate.findViewById(R.id.boutonIntraday).performClick();
		click(rotate, R.id.bouton3mois);
		// Intraday is tapped and then three months right after, before the first load ends. The
		// wait reads the loader's private _busy flag by reflection, and the assertion compares the
		// shown bitmap with the cache entry for graph slot 2, so the last tap wins. Renaming _busy
		// or _urlToBitmap breaks this test.
		waitFor(() -> rotate.findViewById(R.id.graph_image) != null && !(Boolean) ReflectionHelpers.getField(loader, "_busy"));
		Map<String, Bitmap> cache = ReflectionHelpers.getField(loader, "_urlToBitmap");
		assertSame(cache.get(rotate.getIntent().getStringArrayExtra("graph")[2]), ((BitmapDrawable) graph.getDrawable()).getBitmap());

		// These two arrays are parallel: the click on buttons[k] must select that button, deselect
		// the one-year button and request the rotate image named in graphs[k].
		int[] buttons = {R.id.boutonIntraday, R.id.bouton1mois, R.id.bouton3mois, R.id.bouton10ans};
		String[] graphs = {"rotate_intraday", "rotate_1mois", "rotate_3mois", "rotate_10ans"};
		for (int k = 0; k < buttons.length; k++) {
			// Each pass waits for the graph view before the next tap.
			waitFor(() -> rotate.findViewById(R.id.graph_image) != null);
			click(rotate, buttons[k]);
			assertTrue(rotate.findViewById(buttons[k]).isSelected());
			assertFalse(rotate.findViewById(R.id.bouton1an).isSelected());
			requested("FR0003500008_" + graphs[k] + ".png");
		}
		// The screen also sends a tag request whose "::" separator is URL-encoded.
		requested("p=CAC_40%3A%3AGraph");
	}

	@Test
	public void job10_instrumentNewsOpensItsArticlesAndBackStopsTheChrono() throws Exception {
		CoursActivity cours = cours("FR0000120073", "fr", "cours", "Air Liquide");
		click(cours, R.id.boutonNews);
		Intent intent = next(cours, NewsActivity.class);
		// The news intent carries the instrument's fed numeric id as an int extra.
		assertEquals(10, intent.getIntExtra("id", -1));
		NewsActivity news = start(NewsActivity.class, intent);
		ListView list = list(news, R.id.listView, 2);
		assertEquals(Arrays.asList("Air Liquide relève ses objectifs annuels", "Air Liquide nomme un nouveau directeur financier"), rows(list, R.id.row_article_titre));
		clickRow(list, 1);
		Intent article = next(news, ArticleInstrumentActivity.class);
		// The article intent carries the name with its space turned into an underscore.
		assertEquals("Air_Liquide", article.getStringExtra("name"));
		ArticleInstrumentActivity open = start(ArticleInstrumentActivity.class, article);
		assertTrue(web(open, R.id.web_view).contains("Air Liquide nomme un nouveau directeur financier"));
		// The News tab stays selected on the article screen.
		assertTrue(open.findViewById(R.id.boutonNews).isSelected());

		// Back finishes the screen on key up, not on key down. Once it has finished, moving the
		// shadow clock a minute leaves getUseTime unchanged, which shows the chrono started here
		// was stopped.
		VotingApplication.getInstance().startChrono(news);
		news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(news.isFinishing());
		news.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(news.isFinishing());
		long used = VotingApplication.getInstance().getUseTime(news);
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		assertEquals(used, VotingApplication.getInstance().getUseTime(news));
	}

	@Test
	public void job11_companyPageOrNoData() throws Exception {
		CoursActivity cours = cours("FR0000120073", "fr", "cours", "Air Liquide");
		click(cours, R.id.boutonSociete);
		Intent intent = next(cours, SocieteActivity.class);
		// The company intent carries the instrument's mnemonic.
		assertEquals("AI", intent.getStringExtra("mnemo"));
		SocieteActivity societe = start(SocieteActivity.class, intent);
		String page = web(societe, R.id.instrument_web_view);
		for (String part : new String[] {"Leader mondial des gaz", "Air Liquide SA", "75007&nbsp;Paris", "SRD</td><td class=\"right\">Oui",
				"Actionnaires institutionnels</td><td class=\"right\">68,5&#37;", "Jean Moreau", "Durand&nbsp;Marie</td><td class=\"right\">Directeur général"})
			assertTrue(part, page.contains(part));
		assertEquals("Société", text(societe, R.id.instrument_title));

		// Copying the intent and swapping in an ISIN for which the feed has no company data gives
		// the "no data" page.
		Intent other = new Intent(intent).putExtra("isin_code", "FR0000120271").putExtra("name", "TotalEnergies");
		assertTrue(web(start(SocieteActivity.class, other), R.id.instrument_web_view).contains("Aucune donnée disponible"));
	}

	@Test
	public void job12_headerAddsToMyListAndClosesTheInstrumentScreens() throws Exception {
		// A controller is kept so this screen can be paused and resumed later in the test.
		org.robolectric.android.controller.ActivityController<CoursActivity> controller =
				org.robolectric.Robolectric.buildActivity(CoursActivity.class, quote("FR0000120073", "fr", "cours")).setup();
		CoursActivity cours = controller.get();
		waitFor(() -> text(cours, R.id.instrument_name).equals("Air Liquide"));
		assertEquals(View.VISIBLE, cours.findViewById(R.id.btn_plus).getVisibility());
		click(cours, R.id.btn_plus);
		// With no member logged in, the plus adds to the on-device list and confirms this in an
		// alert.
		assertEquals("Air Liquide a été ajouté à la liste \"Ma liste\"", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		click(cours, R.id.boutonGraph);
		org.robolectric.android.controller.ActivityController<GraphActivity> graph =
				org.robolectric.Robolectric.buildActivity(GraphActivity.class, next(cours, GraphActivity.class)).setup();
		waitFor(() -> text(graph.get(), R.id.titre_section1).length() > 0);
		click(graph.get(), R.id.btn_fermer);
		// Close on the graph screen sets the shared static flag and finishes that screen.
		assertTrue(HeaderInstrument.needToClose());
		assertTrue(graph.get().isFinishing());
		// the screens below close as they come back
		org.robolectric.Robolectric.buildActivity(CoursActivity.class, quote("FR0000120073", "fr", "cours")).create();
		assertFalse(HeaderInstrument.needToClose());
		HeaderInstrument.setNeedToClose(true);
		controller.pause().resume();
		assertTrue(cours.isFinishing());
	}

	@Test
	public void job13_indicesTabListsSectionsAndOpensQuotesAndLive40() throws Exception {
		HomeActivity home = start(HomeActivity.class);
		click(home, R.id.boutonIndices);
		ListeIndicesActivity indices = follow(home, ListeIndicesActivity.class);
		assertTrue(indices.findViewById(R.id.boutonIndices).isSelected());
		// The nine rows mix section headers with indices. Row 0 is a disabled header, row 1 opens
		// a quote, and row 3 opens the live screen instead of a quote.
		ListView list = list(indices, R.id.listView, 9);
		List<String> rows = rows(list, R.id.row_instrument_name);
		assertEquals(Arrays.asList("Indices France", "CAC 40", "SBF 120", "Live 40", "Indices Europe", "Euro Stoxx 50",
				"Indices Etats-Unis", "Dow Jones", "Nasdaq Composite"), rows);
		assertFalse(list.getAdapter().isEnabled(0));
		clickRow(list, 1);
		assertEquals("FR0003500008", next(indices, CoursActivity.class).getStringExtra("isin_code"));
		clickRow(list, 3);
		next(indices, Live40Activity.class);
	}

	@Test
	public void job15_live40ShowsItsHeaderComponentsAndSummary() throws Exception {
		Live40Activity live = start(Live40Activity.class);
		// The sixth row is a footer text, not an instrument.
		ListView list = list(live, R.id.listView, 6);
		assertEquals("Live 40", text(live, R.id.instrument_name));
		assertEquals("Live 40", text(live, R.id.titre));
		assertEquals("Composants du Live 40", text(live, R.id.titre_section));
		assertTrue(web(live, R.id.instrument_web_view).contains("7 420,10"));
		List<String> rows = rows(list, R.id.row_instrument_name);
		assertEquals("Air Liquide", rows.get(0));
		assertTrue(rows(list, R.id.footer_mini_text).get(5).startsWith("Le Live 40 réplique"));
		clickRow(list, 2);
		assertEquals("FR0000121014", next(live, CoursActivity.class).getStringExtra("isin_code"));
		requested("p=Liste_valeurs_live40");
		// its header has a refresh that works, and no close button
		assertNull(live.findViewById(R.id.btn_fermer));
		// Requests are cleared so that the toplive40 request can only come from the refresh tap,
		// not from the first load.
		FeedServer.requests.clear();
		click(live, R.id.btn_refresh);
		requested("toplive40.asp");
	}

	@Test
	public void job23_tabsOpenTheirScreensAndTheInstrumentMenuMoves() throws Exception {
		HomeActivity home = start(HomeActivity.class);
		assertTrue(home.findViewById(R.id.boutonHome).isSelected());
		Object[][] tabs = {{R.id.boutonPalmares, PalmaresActivity.class}, {R.id.boutonIndices, ListeIndicesActivity.class},
				{R.id.boutonListe, MaListeActivity.class}, {R.id.boutonVideos, ListeVideosActivity.class}, {R.id.boutonHome, HomeActivity.class}};
		// Each tab click, Home included, selects that tab on the home screen and starts its
		// activity.
		for (Object[] tab : tabs) {
			click(home, (Integer) tab[0]);
			assertTrue(home.findViewById((Integer) tab[0]).isSelected());
			next(home, (Class<?>) tab[1]);
		}
		PalmaresActivity palmares = start(PalmaresActivity.class);
		assertTrue(palmares.findViewById(R.id.boutonPalmares).isSelected());
		assertFalse(palmares.findViewById(R.id.boutonHome).isSelected());

		// an index has no company page; the menu moves between the instrument screens
		CoursActivity index = cours("FR0003500008", "fr", "indice", "CAC 40");
		// An index has no company button in its layout at all: the view is null, not hidden.
		assertNull(index.findViewById(R.id.boutonSociete));
		assertTrue(index.findViewById(R.id.boutonCours).isSelected());
		click(index, R.id.boutonNews);
		NewsActivity news = follow(index, NewsActivity.class);
		// The index news list has three fed rows.
		list(news, R.id.listView, 3);
		assertTrue(news.findViewById(R.id.boutonNews).isSelected());
		// The Cours tab on the news screen reopens the quote with the same ISIN.
		click(news, R.id.boutonCours);
		assertEquals("FR0003500008", next(news, CoursActivity.class).getStringExtra("isin_code"));
	}
}
