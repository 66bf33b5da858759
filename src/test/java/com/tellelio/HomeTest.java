/*
 * Job tests for the launch and home screens. Each test drives real activities under Robolectric
 * and waits for the feed loads that home() and list() poll for. It then checks what the screens
 * show and which requests reach FeedServer, matched as substrings by requested(). Several tests
 * clear FeedServer.requests before an action, so the checks that follow see only what that action
 * asked for. Ad placements are checked through the MbrandManager log lines, and page and action
 * tags through the recorded requests.
 */
package com.tellelio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ldf.conf.MbrandManager;
import com.ldf.lamosel.voting.VotingApplication;
import com.smartadserver.android.library.SASBannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;

import stub.FeedServer;

/** Jobs 1 to 5, 21, 22, 26 and 27: start, home, filter, article, news list, legal, menus, ads, tags. */
public class HomeTest extends AppTest {

	/**
	 * Title of the first home article, shown in the list header. Its chapo starts with the same
	 * text.
	 */
	private static final String FIRST_TITLE = "Les cinq chiffres à retenir aujourd'hui";

	/**
	 * Waits for at least 22 list rows and for the CAC values text, so both the news load and the
	 * quote load have finished before a test acts.
	 */
	private HomeActivity home() throws InterruptedException {
		HomeActivity home = start(HomeActivity.class);
		list(home, R.id.listViewHome, 22);
		waitFor(() -> text(home, R.id.home_valeurs_cac).length() > 0);
		return home;
	}

	private static View header(HomeActivity home) {
		ListView list = (ListView) home.findViewById(R.id.listViewHome);
		// Position 0 of the home list is the featured-article header. A new view is built on each
		// call, so clicks act on that new view.
		return list.getAdapter().getView(0, null, list);
	}

	private static View footer(HomeActivity home, int fromEnd) {
		ListView list = (ListView) home.findViewById(R.id.listViewHome);
		// fromEnd counts back from the last row. 1 is the last row, which opens the legal notice
		// in job21, and 2 is the row before it, which opens the news list in job5.
		int position = list.getAdapter().getCount() - fromEnd;
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void job1_launcherShowsVersionChecksItAndOpensHome() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher entry of the package must be the splash screen.
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		SplashActivity splash = start(SplashActivity.class, launch);
		assertEquals("Version 1.2", text(splash, R.id.version_text));
		requested("s=412845&s2=1&p=Splashscreen");
		// Waits for the version check to broadcast its result before checking its action name.
		waitFor(() -> !shadowOf((android.app.Application) app).getBroadcastIntents().isEmpty());
		assertEquals("com.tellelioLamoselVersionningUpdateDone", shadowOf((android.app.Application) app).getBroadcastIntents().get(0).getAction());
		assertTrue(ShadowLog.getLogsForTag("MbrandManager").get(0).msg.contains("47147/321777/12145"));
		// Advances the looper clock 1.5 s past the splash delay, so home is started and the splash
		// finishes. The use time measured by VotingApplication includes that time, since
		// SystemClock follows the looper clock under Robolectric.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		next(splash, HomeActivity.class);
		assertTrue(splash.isFinishing());
		assertTrue(VotingApplication.getInstance().getUseTime(app) >= 1500);

		// left before it moves on: home does not open
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		// Destroyed before the delay ends, this splash must start nothing even after the delay has
		// passed.
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull(shadowOf(left.get()).getNextStartedActivity());

		// no ad placement: it still moves on
		String page = MbrandManager.listPageId.remove("Interstitial");
		// listPageId is static, so the placement is put back in finally, whatever happens, for the
		// tests that follow.
		try {
			SplashActivity noAd = start(SplashActivity.class);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			next(noAd, HomeActivity.class);
		} finally {
			MbrandManager.listPageId.put("Interstitial", page);
		}
	}

	@Test
	public void job2_homeShowsQuoteFeaturedArticleListAndValues() throws Exception {
		HomeActivity home = home();
		// Prices use a comma for decimals and a space to separate thousands.
		assertTrue(text(home, R.id.home_cac_cours).startsWith("CAC  7 412,35"));
		assertTrue(text(home, R.id.home_valeurs_cac).contains("Air Liquide  172,46  +1,25%"));
		View header = header(home);
		assertEquals(FIRST_TITLE, ((android.widget.TextView) header.findViewById(R.id.home_titre)).getText().toString());
		assertTrue(((android.widget.TextView) header.findViewById(R.id.home_chapo)).getText().toString().startsWith(FIRST_TITLE));
		assertEquals("Day trader : le marché hors séance", ((android.widget.Button) header.findViewById(R.id.btn_trade_out)).getText().toString());
		ListView list = (ListView) home.findViewById(R.id.listViewHome);
		// Row 0 is the header, so row 1 is the first listed article.
		assertEquals("Air Liquide relève ses objectifs annuels", rows(list, R.id.row_article_titre).get(1));
		requested("/img/article_171.png");

		// Cleared so that the checks below prove the refresh itself reloaded both the news list
		// and the CAC quotes.
		FeedServer.requests.clear();
		click(home, R.id.btn_refresh);
		requested("topnewslist.asp?type=0");
		requested("topcac.asp");
	}

	@Test
	public void job3_filterReloadsTheChosenCategoryAndCancelKeepsIt() throws Exception {
		HomeActivity home = home();
		header(home).findViewById(R.id.btn_filtrer).performClick();
		Dialog filtrer = dialog();
		filtrer.findViewById(R.id.btn_so_us).performClick();
		// Waits for the label first, then for the type=2 request and an 8-row list.
		waitFor(() -> text(home, R.id.home_categorie).equals("Sociétés US"));
		requested("topnewslist.asp?type=2");
		waitFor(() -> ((ListView) home.findViewById(R.id.listViewHome)).getAdapter().getCount() == 8);
		// the featured image is the new category's, even if the first one was still loading
		requested("p=home_societes_us");
		requested("/img/article_156.png");

		FeedServer.requests.clear();
		header(home).findViewById(R.id.btn_filtrer).performClick();
		dialog().findViewById(R.id.btn_annuler).performClick();
		// Cancel closes the dialog. With requests cleared just before, the empty list proves
		// nothing was reloaded, and the label keeps the earlier choice.
		assertFalse(dialog().isShowing());
		assertEquals("Sociétés US", text(home, R.id.home_categorie));
		assertTrue(FeedServer.requests.isEmpty());
	}

	@Test
	public void job4_articleShowsMovesAndActsOnItsInstrument() throws Exception {
		HomeActivity home = home();
		clickRow((ListView) home.findViewById(R.id.listViewHome), 1);
		Intent intent = next(home, ArticleHomeActivity.class);
		// The clicked row's list position, 1, reaches the article screen as the position extra.
		assertEquals(1, intent.getIntExtra("position", -1));
		ArticleHomeActivity article = start(ArticleHomeActivity.class, intent);
		assertTrue(web(article, R.id.web_view).contains("Air Liquide relève ses objectifs annuels"));
		assertEquals("Air Liquide", text(article, R.id.article_name));
		assertEquals(View.VISIBLE, article.findViewById(R.id.btn_voir_fiche).getVisibility());
		assertTrue(text(article, R.id.article_footer).endsWith(" - Tous droits réservés"));
		// Up is enabled at position 1 because an article comes before it.
		assertTrue(article.findViewById(R.id.btn_fleche_haut).isEnabled());

		click(article, R.id.btn_voir_fiche);
		assertEquals("FR0000120073", next(article, CoursActivity.class).getStringExtra("isin_code"));
		click(article, R.id.btn_ajouter_liste);
		// With no login, the instrument goes to the local list, named "Ma liste" by
		// ListeUser.getListeLocale.
		assertEquals("Air Liquide a été ajouté à la liste \"Ma liste\"", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(article, R.id.btn_send_article);
		Intent chooser = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text carries the article's page address.
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("/news/100.html"));
		requested("s2=3&p=envoi_email_news&clic=A");

		// the first article: previous is off; moving down loads the next one
		header(home).findViewById(R.id.home_first_article).performClick();
		// The featured article opens at the start of the list, so up is disabled and the sheet
		// button is hidden.
		ArticleHomeActivity first = start(ArticleHomeActivity.class, next(home, ArticleHomeActivity.class));
		assertTrue(web(first, R.id.web_view).contains("Les cinq chiffres à retenir"));
		assertFalse(first.findViewById(R.id.btn_fleche_haut).isEnabled());
		assertEquals(View.INVISIBLE, first.findViewById(R.id.btn_voir_fiche).getVisibility());
		click(first, R.id.btn_fleche_bas);
		// Moving down loads the next article asynchronously; up becomes enabled once that article
		// is shown.
		waitFor(() -> first.findViewById(R.id.btn_fleche_haut).isEnabled());
		assertTrue(web(first, R.id.web_view).contains("Air Liquide relève ses objectifs annuels"));
	}

	@Test
	public void job5_newsListPagesOlderArticlesAndRefreshes() throws Exception {
		HomeActivity home = home();
		footer(home, 2).performClick();
		Intent intent = next(home, ListeArticlesActivity.class);
		// Category 0 is the all-news list, titled "Toute l'actualité".
		assertEquals(0, intent.getIntExtra("categorie", -1));
		ListeArticlesActivity news = start(ListeArticlesActivity.class, intent);
		assertEquals("Toute l'actualité", text(news, R.id.titre_liste));
		// The first page asks for 50 articles with cn=50.
		ListView list = list(news, R.id.listView, 51);
		requested("type=0&cn=50&fr=day");
		// the 51st row is the "plus de news" footer
		View more = list.getAdapter().getView(50, null, list);
		assertEquals("Plus de news", ((android.widget.TextView) more.findViewById(R.id.footer_text)).getText().toString());
		more.performClick();
		// After the second page the list holds 74 rows and no footer: 50 plus 24 older articles,
		// after which paging stops.
		waitFor(() -> list.getAdapter().getCount() == 74);
		assertEquals(0, list.getFooterViewsCount());

		// a newer article on the server: "Actualiser" asks for the newest page and shows it first
		FeedServer.record("article|199|5|0|0|Flash : la Bourse de Paris ouvre en hausse|Marc Dubois|Chapo.|Texte.");
		FeedServer.requests.clear();
		click(news, R.id.btn_refresh);
		requested("type=0&cn=50&fr=day");
		waitFor(() -> rows(list, R.id.row_article_titre).get(0).startsWith("Flash"));
		// The refresh replaces the paged list with a single page again: 50 articles plus the
		// footer, 51 rows.
		assertEquals(51, list.getAdapter().getCount());
	}

	@Test
	public void job21_legalNoticeFromFooterAndInfos() throws Exception {
		HomeActivity home = home();
		footer(home, 1).performClick();
		AvertissementActivity legal = start(AvertissementActivity.class, next(home, AvertissementActivity.class));
		assertTrue(web(legal, R.id.avertissement_webview).contains("fournis à titre indicatif"));
		requested("p=avertissement_legal");
		// On home, menu item 4 is the infos entry, which opens the same legal notice.
		shadowOf(home).clickMenuItem(4);
		next(home, AvertissementActivity.class);
	}

	@Test
	public void job22_optionsMenusSearchShareAndInfos() throws Exception {
		HomeActivity home = home();
		// the menu has an action bar to show in
		assertTrue(home.getActionBar().isShowing());
		// On home the search, share and infos entries are items 2, 3 and 4.
		shadowOf(home).clickMenuItem(2);
		next(home, RechercheActivity.class);
		shadowOf(home).clickMenuItem(3);
		Intent share = shadowOf(home).getNextStartedActivity();
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", send.getType());
		assertEquals(home.getString(R.string.send_recommand), send.getStringExtra(Intent.EXTRA_TEXT));
		requested("p=envoi_email_application&clic=A");
		shadowOf(home).clickMenuItem(4);
		next(home, AvertissementActivity.class);

		// the same three entries on the other screens that have them
		Object[][] screens = {{PalmaresActivity.class, 1}, {MaListeActivity.class, 3}};
		for (Object[] screen : screens) {
			android.app.Activity activity = start((Class<android.app.Activity>) screen[0]);
			int first = (Integer) screen[1];
			shadowOf(activity).clickMenuItem(first);
			next(activity, RechercheActivity.class);
			shadowOf(activity).clickMenuItem(first + 1);
			assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
			shadowOf(activity).clickMenuItem(first + 2);
			next(activity, AvertissementActivity.class);
		}
	}

	@Test
	public void job26_bannerStaysHiddenAndInterstitialsAskTheirPlacement() throws Exception {
		HomeActivity home = home();
		ViewGroup pub = (ViewGroup) home.findViewById(R.id.pubLayout);
		// The banner view is added to pubLayout, but the layout stays gone.
		assertEquals(View.GONE, pub.getVisibility());
		assertTrue(pub.getChildAt(0) instanceof SASBannerView);
		// Checks the placement path of the first ad request logged by MbrandManager.
		assertTrue(ShadowLog.getLogsForTag("MbrandManager").get(0).msg.endsWith("47147/321776/12290"));

		ShadowLog.clear();
		ActivityController<CAC40Activity> cac = Robolectric.buildActivity(CAC40Activity.class).setup();
		// resumes two to six: the sixth in-app resume asks for the overlay, once
		for (int k = 0; k < 5; k++)
			cac.pause().resume();
		// Exactly one log line with this placement proves the overlay is requested once, not at
		// each resume.
		assertEquals(1, ShadowLog.getLogsForTag("MbrandManager").stream().filter(l -> l.msg.endsWith("47147/321779/18777")).count());

		// back from another app: the startup interstitial
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.other", "com.other.Main");
		ActivityManager am = (ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
		// Another app's task is on top during the pause, so leaving counts as going to another
		// app; the task list is emptied again before the resume.
		shadowOf(am).setTasks(Collections.singletonList(other));
		ShadowLog.clear();
		cac.pause();
		shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		cac.resume();
		assertTrue(ShadowLog.getLogsForTag("MbrandManager").stream().anyMatch(l -> l.msg.endsWith("47147/321777/12145")));
		// Returning from another app also sets the visit counter back to zero.
		assertEquals(0, com.tellelio.master.MasterApplication.nombreVisites);
	}

	@Test
	public void job27_pageAndActionTagsReachTheCollector() throws Exception {
		// Starting the screen alone sends its page tag.
		start(CAC40Activity.class);
		requested("logc238.xiti.com /hit.xitif?s=412845&s2=3&p=page_listing_cac40");
		RechercheActivity search = start(RechercheActivity.class);
		((android.widget.EditText) search.findViewById(R.id.champ_recherche)).setText("renault");
		click(search, R.id.btn_search);
		// The search term is sent upper-cased and URL-encoded, with "::" becoming %3A%3A, and is
		// marked as a click with clic=A.
		requested("logc238.xiti.com /hit.xitif?s=412845&s2=3&p=recherche%3A%3ARENAULT&clic=A");
	}
}
