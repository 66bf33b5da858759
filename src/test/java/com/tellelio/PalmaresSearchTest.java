/*
 * Checks the rankings screen across markets and modes, and the search screen's input rules and
 * results. For each view the tests assert the feed query, with its mode, place or out-of-session
 * path, and the tag request, and then the rows, the header buttons and the quote intents that rows
 * start.
 */
package com.tellelio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Jobs 14 and 16: palmares (Paris, New York, day trader) and search. */
public class PalmaresSearchTest extends AppTest {

	/**
	 * A null intent starts the screen with its default intent, and any other intent is passed on
	 * as given.
	 */
	static PalmaresActivity palmares(Intent intent) {
		return intent == null ? start(PalmaresActivity.class) : start(PalmaresActivity.class, intent);
	}

	@Test
	public void job14_palmaresMarketsModesAndDayTrader() throws Exception {
		// The default view is Paris in mode 512; row 0 of the list is a section header.
		PalmaresActivity palmares = palmares(null);
		ListView list = list(palmares, R.id.listView, 2);
		waitFor(() -> text(palmares, R.id.palmares_title).equals("Paris"));
		requested("topquote.asp?mode=512&place=fr");
		requested("p=PARIS%3A%3AHP_Liste_valeurs_SRD");
		assertEquals("Plus fortes hausses", rows(list, R.id.row_instrument_name).get(0));
		assertEquals("Renault", rows(list, R.id.row_instrument_name).get(1));
		assertEquals("Day trader : le marché hors séance", text(palmares, R.id.btn_header_droite));

		// The centre button switches to mode 1 with its own tag and becomes selected.
		click(palmares, R.id.btn_centre);
		requested("topquote.asp?mode=1&place=fr");
		requested("p=PARIS%3A%3AListe_valeurs_CAC40");
		assertTrue(palmares.findViewById(R.id.btn_centre).isSelected());

		// the day-trader view, then back to Paris and over to New York
		click(palmares, R.id.btn_header_droite);
		waitFor(() -> text(palmares, R.id.palmares_title).equals("Day trader : le marché hors séance"));
		// The day-trader view uses the out-of-session path, and its right header button turns into
		// a Live 40 link.
		requested("topquoteout.asp?mode=0");
		assertEquals("Live 40", text(palmares, R.id.btn_header_droite));
		assertTrue(palmares.findViewById(R.id.btn_header_droite).isEnabled());
		// This view adds one footer, which is the adapter's last item and holds the out-of-session
		// notice.
		assertEquals(1, list.getFooterViewsCount());
		assertTrue(rows(list, R.id.footer_mini_text).get(list.getAdapter().getCount() - 1).startsWith("Cours échangés hors séance"));
		click(palmares, R.id.btn_droite);
		requested("topquoteout.asp?mode=2");
		requested("p=PARIS%3A%3ADAY_TRADER%3A%3AListe_valeurs_baisses");
		waitFor(() -> rows(list, R.id.row_instrument_name).get(0).equals("Baisses"));
		assertEquals(Arrays.asList("Baisses", "Ubisoft", "BNP Paribas", "TotalEnergies"), rows(list, R.id.row_instrument_name).subList(0, 4));
		click(palmares, R.id.btn_header_droite);
		next(palmares, Live40Activity.class);

		// The left header brings back Paris and drops the footer; a second tap opens a market
		// picker dialog.
		click(palmares, R.id.btn_header_gauche);
		waitFor(() -> text(palmares, R.id.palmares_title).equals("Paris"));
		assertEquals(0, list.getFooterViewsCount());
		click(palmares, R.id.btn_header_gauche);
		dialog().findViewById(R.id.marche_newyork).performClick();
		waitFor(() -> text(palmares, R.id.palmares_title).equals("New York"));
		requested("topquote.asp?mode=1&place=us");
		assertEquals("Dow Jones", text(palmares, R.id.btn_gauche));
		// New York hides the day-trader button, and its rows open quotes with place "us".
		assertEquals(View.INVISIBLE, palmares.findViewById(R.id.btn_header_droite).getVisibility());
		clickRow(list, 1);
		assertEquals("us", next(palmares, CoursActivity.class).getStringExtra("iso_place"));

		// the home's day-trader button opens the day-trader view
		HomeActivity home = start(HomeActivity.class);
		ListView homeList = list(home, R.id.listViewHome, 22);
		// The day-trader button in home row 0 opens the rankings screen with the HORS_BOURSE extra
		// set to the constant itself.
		homeList.getAdapter().getView(0, null, homeList).findViewById(R.id.btn_trade_out).performClick();
		Intent dayTrader = next(home, PalmaresActivity.class);
		assertEquals(PalmaresActivity.HORS_BOURSE, dayTrader.getStringExtra(PalmaresActivity.HORS_BOURSE));
	}

	static void search(RechercheActivity search, String text) {
		((EditText) search.findViewById(R.id.champ_recherche)).setText(text);
		click(search, R.id.btn_search);
	}

	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void job16_searchChecksInputListsOrOpensTheQuote() throws Exception {
		RechercheActivity search = start(RechercheActivity.class);
		// A single character gets a warning instead of a search.
		search(search, "a");
		assertEquals("Saisissez au moins 2 caractères.", alert());

		search(search, "zzz");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && alert().equals("Aucun résultat."));

		// A search with a single result opens its quote directly.
		search(search, "renault");
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		assertEquals("FR0000131906", next(search, CoursActivity.class).getStringExtra("isin_code"));

		search(search, "AIR");
		// Two results fill a list and start nothing until a row is tapped; uppercase input finds
		// the same stock.
		ListView list = list(search, R.id.listView, 2);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("Air Liquide", "Air France-KLM"), rows(list, 0));
		assertNull(shadowOf(search).peekNextStartedActivity());
		clickRow(list, 1);
		assertEquals("FR001400J770", next(search, CoursActivity.class).getStringExtra("isin_code"));

		// The New York toggle switches the selection and sends place=us.
		click(search, R.id.btn_newyork);
		assertTrue(search.findViewById(R.id.btn_newyork).isSelected());
		assertFalse(search.findViewById(R.id.btn_paris).isSelected());
		search(search, "appl");
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		requested("search.asp?w=appl&place=us");
		assertEquals("US0378331005", next(search, CoursActivity.class).getStringExtra("isin_code"));
	}
}
