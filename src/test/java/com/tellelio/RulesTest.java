/*
 * Checks the helpers, branches and error paths that the screen tests rest on. These are date
 * labels, instrument row rendering, the on-device store, the order book, the glow button, the
 * rankings mode table, voting and version decisions, feed failures and article and page ends. Some
 * tests build helpers directly with the application context, and others start activities against
 * the stub feed and read alerts and requests.
 */
package com.tellelio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ldf.lamosel.voting.VotingApplication;
import com.tellelio.adapters.InstrumentAdapter;
import com.tellelio.maliste.MaListeInstruments;
import com.tellelio.maliste.MaListeLocale;
import com.tellelio.models.Instrument;
import com.tellelio.util.DateUtil;
import com.tellelio.util.GlowImageButton;
import com.tellelio.util.HtmlUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stub.FeedServer;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends AppTest {

	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void dateUtilTellsTodayYesterdayAndOtherDays() {
		// Today and one day back give AUJOURDHUI and HIER. Adding 3 to that lands two days ahead,
		// which is neither, so the result is AUTRE.
		Calendar c = Calendar.getInstance();
		assertEquals(DateUtil.AUJOURDHUI, DateUtil.compareDate(c.getTime()));
		assertTrue(DateUtil.displayDate(c.getTime()).startsWith("Aujourd'hui à "));
		c.add(Calendar.DAY_OF_YEAR, -1);
		assertEquals(DateUtil.HIER, DateUtil.compareDate(c.getTime()));
		c.add(Calendar.DAY_OF_YEAR, 3);
		assertEquals(DateUtil.AUTRE, DateUtil.compareDate(c.getTime()));
		c.set(2025, Calendar.MARCH, 4, 9, 5, 0);
		// The display format is "Le dd/MM à HHhmm"; the string form round-trips, and a date in
		// another format parses to null.
		assertEquals("Le 04/03 à 09h05", DateUtil.displayDate(c.getTime()));
		assertEquals("04/03/2025 09:05:00", DateUtil.stringFromDate(DateUtil.dateFromString("04/03/2025 09:05:00")));
		assertNull(DateUtil.dateFromString("2025-03-04"));
	}

	/**
	 * The last quote is always "10,00". varClass follows the sign of var: "+1%" gives "var-up",
	 * "-1%" gives "var-down", and anything else gives "var-none".
	 */
	private static Instrument instrument(String name, String type, String currency, String var) {
		Instrument i = new Instrument();
		i.setName(name);
		i.setType(type);
		i.setCurrency(currency);
		i.setLastQuote("10,00");
		i.setVariation(var);
		i.setVarClass(var.startsWith("+") ? "var-up" : var.startsWith("-") ? "var-down" : "var-none");
		return i;
	}

	@Test
	public void instrumentRowsShowCurrencyOnStocksAndAnUntappableNoValueForAnEmptyGroup() throws Exception {
		List<Instrument> items = Arrays.asList(instrument("A", "cours", "EUR", "+1%"), instrument("B", "cours", "USD", "-1%"),
				instrument("C", "indice", "EUR", "0%"));
		InstrumentAdapter adapter = new InstrumentAdapter(RuntimeEnvironment.getApplication(), R.layout.row_instrument, items);
		// A EUR stock gets a € suffix, a USD stock gets $, and the index gets no sign although its
		// currency is EUR. Each row's variation background follows its varClass.
		String[] quotes = {"10,00€", "10,00$", "10,00"};
		int[] backgrounds = {R.drawable.progress_up, R.drawable.progress_down, R.drawable.progress_none};
		for (int k = 0; k < 3; k++) {
			View row = adapter.getView(k, null, null);
			assertEquals(quotes[k], ((TextView) row.findViewById(R.id.row_instrument_quote)).getText().toString());
			assertEquals(backgrounds[k], shadowOf(row.findViewById(R.id.row_instrument_variation).getBackground()).getCreatedFromResId());
		}

		// Nasdaq has no fall today: its falls section shows the "no value" row
		PalmaresActivity palmares = start(PalmaresActivity.class, new Intent().putExtra(PalmaresActivity.HORS_BOURSE, "us"));
		ListView list = list(palmares, R.id.listView, 2);
		click(palmares, R.id.btn_droite);
		requested("topquote.asp?mode=4&place=us");
		waitFor(() -> list.getAdapter().getCount() == 6);
		View noValue = list.getAdapter().getView(5, null, list);
		assertEquals("Aucune valeur", ((TextView) noValue).getText().toString());
		// tapped, that row starts nothing; an instrument's row opens its quote
		tap(list, 5);
		assertNull(shadowOf(palmares).getNextStartedActivity());
		tap(list, 1);
		next(palmares, CoursActivity.class);
	}

	/** A finger's tap on the row shown at that position. */
	private static void tap(ListView list, int position) {
		// The child index is the position minus the first visible one; with the list at its top,
		// position 5 is child 5.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		long t = SystemClock.uptimeMillis();
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		// Down and up land 50 ms apart at the row centre, and the looper then idles a second so
		// that the list's delayed click runs.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void onDeviceStoreKeepsCodeAndPlaceAndDeletesByIsin() throws Exception {
		MaListeLocale store = MaListeLocale.getInstance(RuntimeEnvironment.getApplication());
		Instrument a = instrument("Air Liquide", "cours", "EUR", "+1%");
		a.setIsinCode("FR0000120073");
		a.setIsoPlace("FR");
		Instrument b = instrument("Apple", "cours", "USD", "+1%");
		b.setIsinCode("US0378331005");
		b.setIsoPlace("us");
		// A freshly opened store returns an empty string when it holds no instruments.
		store.open();
		assertEquals("", store.getInstruments());
		store.addInstrument(a);
		store.addInstrument(b);
		// Entries are stored as "ISIN,place" joined with ";", and the place is kept in lower case,
		// so "FR" is stored as "fr".
		assertEquals("FR0000120073,fr;US0378331005,us", store.getInstruments());
		assertTrue(store.exist(a));
		a.setIsoPlace("fr");
		// exist matches the place whatever its case but fails for another place. Delete still
		// removes the entry after a's place changed to "us", so it keys on the ISIN only.
		assertTrue(store.exist(a));
		a.setIsoPlace("us");
		assertFalse(store.exist(a));
		store.deleteInstrument(a);
		assertEquals("US0378331005,us", store.getInstruments());
		store.close();

		// the on-device list says so when an instrument is there already
		MaListeInstruments local = new MaListeInstruments("-1", RuntimeEnvironment.getApplication());
		// Adding an instrument that is already stored sets a message; call then clears it, and the
		// count stays at one.
		local.callAdd(b);
		assertEquals("Apple est déjé dans votre liste.", local.getMessage());
		local.call();
		assertNull(local.getMessage());
		assertEquals(1, local.count());
	}

	@Test
	public void orderBookShowsEveryLevelOfTheLongerSide() {
		Instrument stock = instrument("Air Liquide", "cours", "EUR", "+1%");
		for (String prix : new String[] {"172,36", "172,31", "172,46"}) {
			Instrument.Ordre ordre = stock.new Ordre();
			ordre.prix = prix;
			// The first two prices go to the buy side and the third to the sell side, so the sides
			// have 2 and 1 levels. The book must still show the second buy level and the single
			// sell level.
			if (stock.getOrdresAchats() == null || stock.getOrdresAchats().size() < 2)
				stock.addOrdresAchats(ordre);
			else
				stock.addOrdresVentes(ordre);
		}
		String book = HtmlUtil.getCarnetOrdres(stock);
		assertTrue(book.contains("172,31&nbsp;&#128;"));
		assertTrue(book.contains("172,46&nbsp;&#128;"));
	}

	@Test
	public void glowButtonRebuildsItsImagesFromANewBitmap() {
		GlowImageButton refresh = (GlowImageButton) start(HomeActivity.class).findViewById(R.id.btn_refresh);
		refresh.setImageBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// The 10-pixel bitmap grows by 40 dip converted to pixels, and a touch down keeps that
		// width.
		int padded = 10 + refresh.convertDipToPixel(40);
		assertEquals(padded, ((BitmapDrawable) refresh.getDrawable()).getBitmap().getWidth());
		long t = SystemClock.uptimeMillis();
		refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(padded, ((BitmapDrawable) refresh.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void palmaresModeTableAsksTheRightListAndTag() throws Exception {
		// Each row gives the market extra, the button to press, the expected query fragment and
		// the expected tag. The day-trader row uses the out-of-session path instead of a place.
		Object[][] table = {
				{"fr", R.id.btn_gauche, "mode=512&place=fr", "PARIS%3A%3AHP_Liste_valeurs_SRD"},
				{"fr", R.id.btn_droite, "mode=4&place=fr", "PARIS%3A%3AListe_valeurs_SBF250"},
				{"us", R.id.btn_centre, "mode=16&place=us", "NEWYORK%3A%3AListe_valeurs_nasdaq100"},
				{"us", R.id.btn_droite, "mode=4&place=us", "NEWYORK%3A%3AListe_valeurs_nasdaq"},
				{PalmaresActivity.HORS_BOURSE, R.id.btn_centre, "topquoteout.asp?mode=1", "PARIS%3A%3ADAY_TRADER%3A%3AListe_valeurs_hausses"}};
		for (Object[] row : table) {
			PalmaresActivity palmares = start(PalmaresActivity.class, new Intent().putExtra(PalmaresActivity.HORS_BOURSE, (String) row[0]));
			list(palmares, R.id.listView, 1);
			click(palmares, (Integer) row[1]);
			requested((String) row[2]);
			requested("p=" + row[3]);
		}
	}

	@Test
	public void versionAndVotingDecisions() throws Exception {
		// no rule, or no answer wanted: no voting prompt
		VotingApplication voting = VotingApplication.getInstance();
		voting.startChrono(RuntimeEnvironment.getApplication());
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		// After an hour of use, a null rule or an empty rule gives no prompt, while a minUseTime
		// of 600 gives one.
		assertFalse(voting.checkPopupVoting(RuntimeEnvironment.getApplication(), null));
		assertFalse(voting.checkPopupVoting(RuntimeEnvironment.getApplication(), new JSONObject("{}")));
		assertTrue(voting.checkPopupVoting(RuntimeEnvironment.getApplication(), new JSONObject("{\"minUseTime\":600}")));

		// a newer version but no market app: nothing is prompted
		FeedServer.versionCode = 13;
		SplashActivity splash = start(SplashActivity.class);
		waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		next(splash, HomeActivity.class);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void feedFailuresShowTheirErrors() throws Exception {
		FeedServer.down = true;
		HomeActivity home = start(HomeActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// With the feed down from the start, home shows the fetch error alert.
		assertEquals("Erreur de récupération des données", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		MaListeActivity maListe = start(MaListeActivity.class);
		list(maListe, R.id.listView, 1);
		click(maListe, R.id.btn_gauche);
		Dialog identification = dialog();
		identification.findViewById(R.id.btn_valider).performClick();
		// Login with the feed down reports a wrong login. With the feed back and both fields
		// empty, it asks for them, and it then logs in.
		assertEquals("Identifiant ou mot de passe incorrect.", alert());
		FeedServer.down = false;
		identification.findViewById(R.id.btn_valider).performClick();
		assertEquals("Saisissez votre identifiant et votre mot de passe.", alert());
		((EditText) identification.findViewById(R.id.champ_login)).setText("demo");
		((EditText) identification.findViewById(R.id.champ_mdp)).setText("bourse");
		identification.findViewById(R.id.btn_valider).performClick();

		FeedServer.down = true;
		ActivityController<CoursActivity> quote = Robolectric.buildActivity(CoursActivity.class, InstrumentTest.quote("FR0000131906", "fr", "cours")).setup();
		CoursActivity cours = quote.get();
		click(cours, R.id.btn_plus);
		// With a member logged in and the feed down, the plus shows the add-error string.
		assertEquals(cours.getString(R.string.ajout_error), alert());

		// a quote, graph or article that could not load: back on screen nothing is tagged, and
		// there is nothing to share
		quote.pause().resume();
		Intent graph = InstrumentTest.quote("FR0000131906", "fr", "cours").setClass(RuntimeEnvironment.getApplication(), GraphActivity.class);
		Robolectric.buildActivity(GraphActivity.class, graph).setup().pause().resume();
		ArticleHomeActivity article = start(ArticleHomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ArticleHomeActivity.class).putExtra("position", 0).putExtra("liste", new int[] {171}));
		shadowOf(article).clickMenuItem(1);
		assertNull(shadowOf(article).getNextStartedActivity());
	}

	@Test
	public void articleEndsAndPagesDecideArrowsAndFooter() throws Exception {
		Intent last = new Intent(RuntimeEnvironment.getApplication(), ArticleHomeActivity.class)
				.putExtra("position", 1).putExtra("liste", new int[] {171, 155});
		ArticleHomeActivity article = start(ArticleHomeActivity.class, last);
		web(article, R.id.web_view);
		// At position 1 of two articles, the up arrow is on and the down arrow is off.
		assertTrue(article.findViewById(R.id.btn_fleche_haut).isEnabled());
		assertFalse(article.findViewById(R.id.btn_fleche_bas).isEnabled());

		// a page shorter than asked: no "more news"
		ListeArticlesActivity news = start(ListeArticlesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ListeArticlesActivity.class).putExtra("categorie", 2));
		// Category 2 gives six rows, fewer than a full page, so no "more" footer is added.
		ListView list = list(news, R.id.listView, 6);
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("Sociétés US", text(news, R.id.titre_liste));

		// an index can't go in a list: the header has no "+"
		CoursActivity index = InstrumentTest.cours("FR0003500008", "fr", "indice", "CAC 40");
		assertEquals(View.INVISIBLE, index.findViewById(R.id.btn_plus).getVisibility());
		// This other index opens on the one-year section and requests its one-year graph.
		CoursActivity other = InstrumentTest.cours("EU0009658145", "fr", "indice", "Euro Stoxx 50");
		assertEquals("Historique 1 an", text(other, R.id.titre_section));
		requested("/graph/EU0009658145_1an.png");
	}
}
