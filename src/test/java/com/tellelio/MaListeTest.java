/*
 * Covers the "my list" screens: the on-device list used while logged out, member login with
 * server-side lists, and adding an instrument from search or from a quote header into the right
 * list. While logged out, the list id is "-1" and the feed is asked with list=0 and the stored
 * codes in q. Once a member is logged in, each add, delete and new list becomes a server request
 * that the tests check through requested. Login state lives in MaListeUtil, so job19 logs in
 * through the login helper first, and job18 logs out at its end.
 */
package com.tellelio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.tellelio.maliste.MaListeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import stub.FeedServer;

/** Jobs 17 to 19: my list logged out, member login and lists, adding from anywhere. */
public class MaListeTest extends AppTest {

	/**
	 * Message of the latest alert dialog, which the screens use for confirmations and errors
	 * alike.
	 */
	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Logs in as the member through the login dialog of the My list tab. */
	static MaListeActivity login(String password) throws InterruptedException {
		MaListeActivity maListe = start(MaListeActivity.class);
		// Waits for the single on-device list row before tapping the member button.
		list(maListe, R.id.listView, 1);
		click(maListe, R.id.btn_gauche);
		Dialog identification = dialog();
		((EditText) identification.findViewById(R.id.champ_login)).setText("demo");
		((EditText) identification.findViewById(R.id.champ_mdp)).setText(password);
		// Returns without waiting for login to finish; callers wait on the list rows themselves.
		identification.findViewById(R.id.btn_valider).performClick();
		return maListe;
	}

	static void search(RechercheActivity search, String text) {
		((EditText) search.findViewById(R.id.champ_recherche)).setText(text);
		click(search, R.id.btn_search);
	}

	@Test
	public void job17_onDeviceListAddsFromSearchAndDeletes() throws Exception {
		// While logged out, the screen shows exactly one on-device list and hides the plus.
		MaListeActivity maListe = start(MaListeActivity.class);
		ListView lists = list(maListe, R.id.listView, 1);
		assertEquals(Collections.singletonList("Ma liste"), rows(lists, R.id.row_liste_name));
		assertEquals("Membre", text(maListe, R.id.btn_gauche));
		assertEquals(View.INVISIBLE, maListe.findViewById(R.id.btn_plus).getVisibility());
		clickRow(lists, 0);
		Intent intent = next(maListe, MaListeInstrumentsActivity.class);
		// The on-device list is opened with the id "-1".
		assertEquals("-1", intent.getStringExtra("id"));

		ActivityController<MaListeInstrumentsActivity> controller = Robolectric.buildActivity(MaListeInstrumentsActivity.class, intent).setup();
		MaListeInstrumentsActivity instruments = controller.get();
		// An empty on-device list opens with an info alert, and the feed is asked with an empty q.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && alert().equals(instruments.getString(R.string.ajout_info)));
		requested("list.asp?list=0&q=");

		click(instruments, R.id.btn_plus);
		Intent add = next(instruments, RechercheActivity.class);
		// The plus starts search with the add-to-list action, so tapping a result adds the
		// instrument instead of opening its quote.
		assertEquals(RechercheActivity.ACTION_MA_LIST, add.getAction());
		RechercheActivity search = start(RechercheActivity.class, add);
		search(search, "air");
		ListView results = list(search, R.id.listView, 2);
		clickRow(results, 0);
		assertEquals("Air Liquide a été ajouté à la liste \"Ma liste\"", alert());

		// Pause and resume reload the list: it now holds a header row plus the added stock, and
		// the request sends "ISIN,place" pairs in q.
		controller.pause().resume();
		ListView list = (ListView) instruments.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("Ma liste", "Air Liquide"), rows(list, R.id.row_instrument_name));
		requested("list.asp?list=0&q=FR0000120073,fr");

		// Minus enters edit mode, which shows OK and hides the plus; OK leaves edit mode.
		click(instruments, R.id.btn_moins);
		assertEquals(View.VISIBLE, instruments.findViewById(R.id.btn_ok).getVisibility());
		assertEquals(View.INVISIBLE, instruments.findViewById(R.id.btn_plus).getVisibility());
		click(instruments, R.id.btn_ok);
		assertEquals(View.INVISIBLE, instruments.findViewById(R.id.btn_ok).getVisibility());
		click(instruments, R.id.btn_moins);
		// getView builds row 1 anew to reach its delete button. After the delete, only the header
		// row is left and the plus shows again.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_supprimer).getVisibility());
		row.findViewById(R.id.btn_supprimer).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, instruments.findViewById(R.id.btn_plus).getVisibility());
	}

	@Test
	public void job18_memberLogsInManagesListsAndLogsOut() throws Exception {
		MaListeActivity maListe = start(MaListeActivity.class);
		list(maListe, R.id.listView, 1);
		click(maListe, R.id.btn_gauche);
		Dialog identification = dialog();
		((EditText) identification.findViewById(R.id.champ_login)).setText("demo");
		((EditText) identification.findViewById(R.id.champ_mdp)).setText("mauvais");
		identification.findViewById(R.id.btn_valider).performClick();
		assertEquals("Identifiant ou mot de passe inconnu.", alert());
		// A wrong password leaves the dialog open and no member logged in.
		assertTrue(identification.isShowing());
		assertFalse(MaListeUtil.userLogged());
		// a password with signs that a web address gives meaning to
		FeedServer.record("member|1042|demo|bourse&co");
		((EditText) identification.findViewById(R.id.champ_mdp)).setText("bourse&co");
		// The login now succeeds with the password recorded in the stub.
		identification.findViewById(R.id.btn_valider).performClick();
		assertTrue(MaListeUtil.userLogged());
		ListView lists = (ListView) maListe.findViewById(R.id.listView);
		waitFor(() -> rows(lists, R.id.row_liste_name).equals(Collections.singletonList("Mes valeurs")));
		assertEquals("Déconnexion", text(maListe, R.id.btn_gauche));
		// After login, the member's lists come from the server, and the left button switches to
		// logout.
		requested("p=page_id_membre");

		click(maListe, R.id.btn_plus);
		Dialog nouvelle = dialog();
		// Tapping the name field does not close the dialog, and OK with an empty name closes it
		// without making a list.
		nouvelle.findViewById(R.id.champ_nom).performClick();
		assertTrue(nouvelle.isShowing());
		nouvelle.findViewById(R.id.btn_ok).performClick();
		assertFalse(nouvelle.isShowing());
		// The test reuses the earlier dialog reference, so the second plus must show the same
		// dialog instance.
		click(maListe, R.id.btn_plus);
		((EditText) nouvelle.findViewById(R.id.champ_nom)).setText("Favoris");
		nouvelle.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> rows(lists, R.id.row_liste_name).equals(Arrays.asList("Mes valeurs", "Favoris")));
		// The new list appears after the existing one, and the request carries its name.
		requested("lists.asp?mode=new&name=Favoris");

		click(maListe, R.id.btn_moins);
		View row = lists.getAdapter().getView(1, null, lists);
		// Deleting a member list asks for confirmation; the positive button sends mode=del with
		// that list's server id.
		row.findViewById(R.id.btn_supprimer).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(lists, R.id.row_liste_name).equals(Collections.singletonList("Mes valeurs")));
		requested("lists.asp?mode=del&list=100");
		click(maListe, R.id.btn_ok);

		// a member list's screen reads and changes the list on the server
		clickRow(lists, 0);
		Intent intent = next(maListe, MaListeInstrumentsActivity.class);
		MaListeInstrumentsActivity instruments = start(MaListeInstrumentsActivity.class, intent);
		assertEquals("Mes valeurs", text(instruments, R.id.titre_liste));
		// The list holds its header and two stocks. Deleting row 2 sends mode=del with that
		// instrument's place, type and id.
		ListView list = list(instruments, R.id.listView, 3);
		assertEquals(Arrays.asList("Mes valeurs", "Air Liquide", "BNP Paribas"), rows(list, R.id.row_instrument_name));
		click(instruments, R.id.btn_moins);
		list.getAdapter().getView(2, null, list).findViewById(R.id.btn_supprimer).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		requested("list.asp?list=7&mode=del&place=fr&type=cours&id=13");
		click(instruments, R.id.btn_ok);
		click(instruments, R.id.btn_plus);
		// Adding through search sends mode=add to the member list's id and names the list in the
		// alert.
		RechercheActivity search = follow(instruments, RechercheActivity.class);
		search(search, "renault");
		clickRow(list(search, R.id.listView, 1), 0);
		assertEquals("Renault a été ajouté à la liste \"Mes valeurs\"", alert());
		requested("list.asp?list=7&mode=add&place=fr&type=cours&id=15");

		// Logout switches back to the on-device list and the "Membre" label.
		click(maListe, R.id.btn_gauche);
		assertFalse(MaListeUtil.userLogged());
		waitFor(() -> rows(lists, R.id.row_liste_name).equals(Collections.singletonList("Ma liste")));
		assertEquals("Membre", text(maListe, R.id.btn_gauche));
	}

	@Test
	public void job19_addFromAnywhereGoesToTheRightList() throws Exception {
		MaListeActivity maListe = login("bourse");
		ListView lists = (ListView) maListe.findViewById(R.id.listView);
		waitFor(() -> rows(lists, R.id.row_liste_name).size() == 1);
		// This test uses the quote helper from InstrumentTest so that the plus is pressed from a
		// quote header.
		CoursActivity cours = InstrumentTest.cours("FR0000131906", "fr", "cours", "Renault");

		// one list: added to it; again: the server says it is there already
		click(cours, R.id.btn_plus);
		assertEquals("Renault a été ajouté à la liste \"Mes valeurs\"", alert());
		click(cours, R.id.btn_plus);
		assertEquals("Renault est déjà dans la liste Mes valeurs.", alert());

		// several lists: the user chooses
		maListe.setAddListeName("Favoris");
		// setAddListeName gives the member a second list, so the next plus offers a choice.
		waitFor(() -> rows(lists, R.id.row_liste_name).size() == 2);
		click(cours, R.id.btn_plus);
		Dialog choix = dialog();
		((Spinner) choix.findViewById(R.id.spinner)).setSelection(1);
		choix.findViewById(R.id.btn_valider).performClick();
		assertEquals("Renault a été ajouté à la liste \"Favoris\"", alert());
		requested("list.asp?list=100&mode=add&place=fr&type=cours&id=15");

		// no list: one is made, then the instrument goes in
		for (String id : new String[] {"7", "100"}) {
			// setDelListeId leads to a confirmation alert, and pressing its positive button
			// deletes that list on the server; both lists go in turn.
			maListe.setDelListeId(id);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			requested("mode=del&list=" + id);
		}
		waitFor(() -> rows(lists, R.id.row_liste_name).isEmpty());
		// With no list left, the plus first creates "Ma liste" (its space sent as "+") and then
		// adds the instrument to the new list's id.
		click(cours, R.id.btn_plus);
		assertEquals("Renault a été ajouté à la liste \"Ma liste\"", alert());
		requested("lists.asp?mode=new&name=Ma+liste");
		requested("list.asp?list=101&mode=add&place=fr&type=cours&id=15");
	}
}
