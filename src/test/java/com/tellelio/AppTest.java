/*
 * Abstract Robolectric base for the job tests. FeedServer is started once per class. Before each
 * test its state is reset, the singletons of ImageLoaderCellule, VersionApplication,
 * VotingApplication and MaListeLocale are cleared by reflection, MaListeUtil is reinitialized and
 * the MasterApplication fields are restored, so each test sees a first launch. After each test it
 * waits for the image loader to go idle and drains the main looper. The static helpers start
 * activities, follow started intents and read views. They also wait for asynchronous results by
 * polling while idling the looper.
 */
package com.tellelio;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ldf.lamosel.version.VersionApplication;
import com.ldf.lamosel.voting.VotingApplication;
import com.tellelio.maliste.MaListeLocale;
import com.tellelio.maliste.MaListeUtil;
import com.tellelio.master.MasterApplication;
import com.tellelio.util.HeaderInstrument;
import com.tellelio.util.ImageLoaderCellule;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.FeedServer;

/**
 * Helpers for the job tests: the server stand-in, the app's statics put back to a first start,
 * and waiting for the screens' background loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() throws Exception {
		FeedServer.start();
	}

	@Before
	public void firstStart() throws Exception {
		FeedServer.reset();
		// the app keeps these in statics, which live as long as the JVM
		ReflectionHelpers.setStaticField(ImageLoaderCellule.class, "_instance", null);
		ReflectionHelpers.setStaticField(VersionApplication.class, "instance", null);
		// Dropping this instance also drops a running chrono, since start lives in the instance.
		// The use time already stored in preferences is not touched here.
		ReflectionHelpers.setStaticField(VotingApplication.class, "instance", null);
		ReflectionHelpers.setStaticField(MaListeLocale.class, "instance", null);
		MaListeUtil.init(RuntimeEnvironment.getApplication());
		HeaderInstrument.setNeedToClose(false);
		MasterApplication.nombreVisites = 0;
		// The visit counter and the enable flag go back to 0 and true, the values the ad tests in
		// HomeTest start from.
		MasterApplication.enable = true;
	}

	/** Lets the loads still running end here, so that none lands in the next test. */
	@After
	public void quiet() throws InterruptedException {
		final ImageLoaderCellule loader = ImageLoaderCellule.getInstance();
		// _busy is read by reflection. If the loader stays busy past the waitFor limit, the test
		// fails here.
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(loader, "_busy"));
		// Twelve fixed rounds of a 25 ms sleep plus an idle, about 300 ms. Callbacks posted from
		// background threads after the loader went idle still get to run.
		for (int k = 0; k < 12; k++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 400 rounds of 25 ms, about 10 s. The main looper is idled before each check so
		// posted results are applied first; on timeout the test fails rather than hangs.
		for (int k = 0; k < 400; k++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(25);
		}
		fail("timed out");
	}

	static <T extends Activity> T start(Class<T> activity, Intent intent) {
		// setup() drives create, start, resume and makes the activity visible, so the returned
		// activity is already on screen.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> activity) {
		return Robolectric.buildActivity(activity).setup().get();
	}

	/** Starts the activity that the given one started last, with its intent. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = next(from, expected);
		return start(expected, intent);
	}

	static Intent next(Activity from, Class<?> expected) {
		// getNextStartedActivity consumes the intent. A second call returns the start after it, or
		// null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The message prints the intent, so a failure shows whether it was null or aimed at
		// another class.
		assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(expected.getName()));
		return intent;
	}

	static String text(Activity activity, int id) {
		// Non-breaking spaces become plain ones, so expected strings such as "CAC  7 412,35" can
		// be written with ordinary spaces.
		return ((TextView) activity.findViewById(id)).getText().toString().replace('\u00a0', ' ');
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the click runs whatever the click posted to the main looper before the test
		// reads the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list once its adapter holds at least count rows. */
	static ListView list(Activity activity, int id, int count) throws InterruptedException {
		final ListView list = (ListView) activity.findViewById(id);
		// The count is the adapter's own, so any header or footer rows the ListView wraps around
		// the adapter are included.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
		return list;
	}

	static void clickRow(ListView list, int position) {
		// A fresh row view is built with a null convertView, and the position also serves as the
		// id passed to the listener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text that each row shows, headers and sections included. */
	static List<String> rows(ListView list, int id) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			View text = row.findViewById(id);
			// Takes the text of the child with the given id when the row has one. Otherwise it
			// takes the row itself when it is a TextView, such as a SeparatedListAdapter header,
			// and else uses "". The list keeps exactly one entry per position.
			rows.add(text instanceof TextView ? ((TextView) text).getText().toString()
					: row instanceof TextView ? ((TextView) row).getText().toString() : "");
		}
		return rows;
	}

	static String web(Activity activity, int id) throws InterruptedException {
		final WebView web = (WebView) activity.findViewById(id);
		// Waits for the first loadDataWithBaseURL on the WebView, then returns the HTML of the
		// latest such call.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** Waits until the server has received a request containing every part. */
	static void requested(String... parts) throws InterruptedException {
		waitFor(() -> {
			// The request list is locked while scanning so it is not read while it is being added
			// to.
			synchronized (FeedServer.requests) {
				for (String r : FeedServer.requests) {
					boolean all = true;
					for (String p : parts)
						all &= r.contains(p);
					if (all)
						return true;
				}
			}
			return false;
		});
	}

	static Dialog dialog() {
		// Idling first lets a dialog shown from a posted task appear. The result is null when no
		// dialog has been shown.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}
}
