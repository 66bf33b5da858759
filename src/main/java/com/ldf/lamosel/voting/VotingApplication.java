package com.ldf.lamosel.voting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import org.json.JSONObject;

/**
 * Measures the time the app is used, kept across runs in preferences, and decides from the voting
 * rule sent with the version check whether the "rate the app" popup is due.
 */
public class VotingApplication {

	/**
	 * Key of the voting rule: the time of use, in seconds, after which the popup is shown.
	 */
	private static final String MIN_USE_TIME = "minUseTime";

	private static final String PREFERENCES = "lamosel_voting";
	private static final String USE_TIME = "use_time";
	private static final String VOTE_DONE = "vote_done";

	private static VotingApplication instance;
	private Context mContext;
	/**
	 * Start of the running period (elapsed realtime), or -1 when the chrono does not run.
	 */
	private long start = -1;
	private boolean paused;

	public static VotingApplication getInstance() {
		if (instance == null)
			instance = new VotingApplication();

		return instance;
	}

	/**
	 * Starts the chrono, unless it already runs.
	 */
	public void startChrono(Context context) {
		mContext = context.getApplicationContext();
		paused = false;
		if (start == -1)
			start = SystemClock.elapsedRealtime();
	}

	/**
	 * Adds the running period to the stored time; restartChrono resumes it.
	 */
	public void pauseChrono(Context context) {
		stopChrono(context);
		paused = true;
	}

	/**
	 * Resumes a paused chrono (return from background). A stopped one stays stopped.
	 */
	public void restartChrono() {
		if (paused && start == -1)
			start = SystemClock.elapsedRealtime();
		paused = false;
	}

	/**
	 * Adds the running period to the stored time and stops the chrono.
	 */
	public void stopChrono(Context context) {
		mContext = context.getApplicationContext();
		if (start != -1) {
			long useTime = getUseTime(mContext);
			start = -1;
			getPreferences(mContext).edit().putLong(USE_TIME, useTime).commit();
		}
		paused = false;
	}

	/**
	 * Time of use in milliseconds: the stored time plus the running period.
	 */
	public long getUseTime(Context context) {
		long useTime = getPreferences(context).getLong(USE_TIME, 0);
		if (start != -1)
			useTime += SystemClock.elapsedRealtime() - start;
		return useTime;
	}

	/**
	 * True when the rule is given, the user has not answered "OK" or "never" before, and the app
	 * has been used at least the rule's time.
	 */
	public boolean checkPopupVoting(Context context, JSONObject voting) {
		if (voting == null || !voting.has(MIN_USE_TIME))
			return false;
		if (getPreferences(context).getBoolean(VOTE_DONE, false))
			return false;
		return getUseTime(context) >= voting.optLong(MIN_USE_TIME) * 1000;
	}

	/**
	 * "OK" or "never": the popup is not shown again.
	 */
	public void setVoteDone(Context context) {
		getPreferences(context).edit().putBoolean(VOTE_DONE, true).commit();
	}

	/**
	 * "Later": the time of use counts again from zero, so the popup comes back once the rule's
	 * time has passed once more.
	 */
	public void postponeVote(Context context) {
		if (start != -1)
			start = SystemClock.elapsedRealtime();
		getPreferences(context).edit().putLong(USE_TIME, 0).commit();
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

}
