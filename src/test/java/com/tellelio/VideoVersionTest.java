/*
 * Drives the app's activities through AppTest's helpers against the feed server. The tests share
 * static state: FeedServer.versionCode, which the version check publishes; the VotingApplication
 * singleton; and the virtual system clock that ShadowSystemClock advances. Job 24 must set
 * versionCode before each checkVersion call, because the broadcast JSON is checked against it. Job
 * 25 clears the singleton by reflection to read back the stored use time.
 */
package com.tellelio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

import com.ldf.lamosel.version.VersionApplicationPopup;
import com.ldf.lamosel.voting.VotingApplication;
import com.ldf.lamosel.voting.VotingApplicationPopup;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.FeedServer;

/** Jobs 20, 24 and 25: videos, version check and prompts, use chrono and voting. */
public class VideoVersionTest extends AppTest {

	@Test
	public void job20_videosListPresentationAndPlayer() throws Exception {
		HomeActivity home = start(HomeActivity.class);
		click(home, R.id.boutonVideos);
		ListeVideosActivity videos = follow(home, ListeVideosActivity.class);
		ListView list = list(videos, R.id.listView, 4);
		assertEquals("Le point sur le CAC 40", rows(list, R.id.row_video_titre).get(0));
		assertTrue(rows(list, R.id.row_video_date).get(0).startsWith("Aujourd'hui à "));
		requested("/img/video_thumb_1.png");
		clickRow(list, 1);
		PresentationVideoActivity presentation = follow(videos, PresentationVideoActivity.class);
		String title = "Le directeur financier d'Air Liquide répond à nos questions";
		assertEquals(title, text(presentation, R.id.pres_video_title));
		assertEquals("Interview", text(presentation, R.id.pres_video_type));
		assertTrue(web(presentation, R.id.pres_video_description).contains("entretien exclusif"));
		assertTrue(presentation.findViewById(R.id.boutonVideos).isSelected());

		click(presentation, R.id.pres_video_image);
		Intent play = next(presentation, LectureVideoActivity.class);
		// The tracker value is the title with its spaces removed and "é" turned into "e", while
		// "à" and the apostrophe are kept.
		assertEquals("Ledirecteurfinancierd'AirLiquiderepondànosquestions", play.getStringExtra(PresentationVideoActivity.TITLE_TRACKER));
		LectureVideoActivity player = start(LectureVideoActivity.class, play);
		// The VideoView is found by position, as the first child of the first child of the content
		// frame. A change to the player's layout breaks this lookup.
		VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals("http://www.market-feed.example/videos/2.mp4", shadowOf(video).getVideoURIString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Fires the prepared listener by hand, with no MediaPlayer. The loading dialog shown above
		// must close on this callback alone.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The expected fragment holds only the start of the tracker title, after the "play_video_"
		// prefix.
		requested("s2=8&p=play_video_Ledirecteurfinancier");
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Registers a package named com.android.vending with the shadow package manager. Job 24 calls
	 * this first, before any version check runs.
	 */
	private static void installMarket() {
		PackageInfo market = new PackageInfo();
		market.packageName = "com.android.vending";
		market.applicationInfo = new android.content.pm.ApplicationInfo();
		market.applicationInfo.packageName = market.packageName;
		shadowOf(app().getPackageManager()).installPackage(market);
	}

	/** Runs the splash's version check and returns the prompt it started after its 10 s delay. */
	private static Intent checkVersion(Class<?> prompt) throws InterruptedException {
		SplashActivity splash = start(SplashActivity.class);
		// The broadcast comes from work off the main thread, so the check waits for it instead of
		// reading it at once.
		waitFor(() -> !shadowOf(app()).getBroadcastIntents().isEmpty());
		Intent update = shadowOf(app()).getBroadcastIntents().get(0);
		assertEquals("com.tellelioLamoselVersionningUpdateDone", update.getAction());
		// Ties the published JSON to FeedServer.versionCode. If a test changes the value after
		// this point, the check no longer matches what it set.
		assertTrue(update.getStringExtra("json").contains("\"versionCode\":" + FeedServer.versionCode));
		List<Intent> started = new ArrayList<Intent>();
		// Each pass advances 10 s of main-looper time and collects every activity the splash
		// started. Only exactly two collected intents ends the wait.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			for (Intent i = shadowOf(splash).getNextStartedActivity(); i != null; i = shadowOf(splash).getNextStartedActivity())
				started.add(i);
			return started.size() == 2;
		});
		Intent found = null;
		// If more than one intent names the prompt class, the last one wins.
		for (Intent i : started)
			if (i.getComponent().getClassName().equals(prompt.getName()))
				found = i;
		assertNotNull(found);
		return found;
	}

	private static void press(int button) {
		// Idling after the click lets the work the dialog posted, such as finish or startActivity,
		// run before the caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void job24_newerVersionPromptsUpdateElseVotingRuleCanPrompt() throws Exception {
		installMarket();
		// Code 13 is above 12, the value the second half of the test treats as up to date.
		FeedServer.versionCode = 13;
		VersionApplicationPopup popup = start(VersionApplicationPopup.class, checkVersion(VersionApplicationPopup.class));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mise à jour disponible", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Une nouvelle version"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.tellelio", shadowOf(popup).getNextStartedActivity().getDataString());
		assertTrue(popup.isFinishing());

		// up to date, and used longer than the rule's 600 s: the voting prompt
		FeedServer.versionCode = 12;
		// Without clearing, getBroadcastIntents().get(0) in checkVersion would return the first
		// run's broadcast again.
		shadowOf(app()).clearBroadcastIntents();
		VotingApplication.getInstance().startChrono(app());
		// 11 minutes is 660 s, past the 600 s rule, so the voting prompt is expected rather than
		// the update prompt.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
		start(VotingApplicationPopup.class, checkVersion(VotingApplicationPopup.class));
		assertEquals(app().getString(R.string.alert_vote), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void job25_useTimeAddsUpAndTheAnswersDecideThePrompt() throws Exception {
		VotingApplication chrono = VotingApplication.getInstance();
		chrono.startChrono(app());
		ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
		chrono.pauseChrono(app());
		ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
		chrono.restartChrono();
		ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
		chrono.stopChrono(app());
		// Only running time counts: 4 + 3 = 7 minutes. The 30 minutes between pause and restart
		// are left out.
		assertEquals(Duration.ofMinutes(7).toMillis(), chrono.getUseTime(app()));

		// a new run reads the time kept so far
		org.robolectric.util.ReflectionHelpers.setStaticField(VotingApplication.class, "instance", null);
		// A fresh instance holds no time of its own, so the 7 minutes checked next must come from
		// what stopChrono stored through the application.
		chrono = VotingApplication.getInstance();
		JSONObject rule = new JSONObject("{\"minUseTime\":600}");
		// 7 minutes is 420 s, below the rule's 600, so there is no prompt yet.
		assertFalse(chrono.checkPopupVoting(app(), rule));
		chrono.startChrono(app());
		ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
		// 420 + 180 = 600 s, so the rule is met at exactly its minimum.
		assertTrue(chrono.checkPopupVoting(app(), rule));

		// "later" asks again once the time has passed again
		start(VotingApplicationPopup.class);
		press(AlertDialog.BUTTON_NEGATIVE);
		// Right after "later" the check is false again. It turns true only after another 10
		// minutes of use.
		assertFalse(chrono.checkPopupVoting(app(), rule));
		ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
		assertTrue(chrono.checkPopupVoting(app(), rule));

		// "never" stops it for good
		start(VotingApplicationPopup.class);
		press(AlertDialog.BUTTON_NEUTRAL);
		ShadowSystemClock.advanceBy(Duration.ofMinutes(20));
		// After "never", even 20 more minutes, past any 600 s threshold, give false.
		assertFalse(chrono.checkPopupVoting(app(), rule));
	}
}
