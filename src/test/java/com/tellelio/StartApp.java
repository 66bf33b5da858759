/*
 * Prints rather than asserts, so the run fails only on an exception, such as a null lookup or a
 * failed cast. Its value lies in the console output: the splash's version text, the home's quote
 * header and values, the top article with its category, and one line per list row.
 */
package com.tellelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.FeedServer;

/**
 * The start: with the feed server stand-in running, launches the manifest's launcher activity as
 * Android would, lets the splash hand over to the home screen, and prints what the home shows.
 * Run with: mvn -q test -Dtest=StartApp (README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server must be up before any activity starts so that the home's feed requests get
		// answers. Each call reloads the data, even when the server is already running.
		FeedServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Takes the class name from the launch intent's component. asSubclass throws
		// ClassCastException if the launcher named in the manifest is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("== " + launcher.getSimpleName() + ": " + ((TextView) splash.findViewById(R.id.version_text)).getText());
		// Runs the main-looper tasks posted within 1.6 s of virtual time, which must include the
		// splash starting the next screen. If it has not, getNextStartedActivity returns null and
		// the next line throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		ListView list = (ListView) home.findViewById(R.id.listViewHome);
		TextView valeurs = (TextView) home.findViewById(R.id.home_valeurs_cac);
		// Polls for up to 200 × 50 ms, about 10 s of real time, so that background loads can
		// finish. Each idle delivers their posted results. It stops once the adapter has more than
		// 3 rows and the CAC values text is not empty.
		for (int k = 0; k < 200 && (list.getAdapter() == null || list.getAdapter().getCount() <= 3 || valeurs.length() == 0); k++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("== " + home.getClass().getSimpleName());
		System.out.println(((TextView) home.findViewById(R.id.home_cac_cours)).getText());
		System.out.println(valeurs.getText());
		System.out.println("-- " + ((TextView) home.findViewById(R.id.home_titre)).getText());
		System.out.println("   " + ((TextView) home.findViewById(R.id.home_chapo)).getText());
		System.out.println("-- " + ((TextView) home.findViewById(R.id.home_categorie)).getText());
		// rows between the header and the two footers
		for (int i = 1; i < list.getAdapter().getCount() - 2; i++) {
			// With a count of 6, i runs from 1 to 3. A null convertView makes the adapter build a
			// fresh row for each index.
			android.view.View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.row_article_heure)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.row_article_titre)).getText());
		}
	}
}
