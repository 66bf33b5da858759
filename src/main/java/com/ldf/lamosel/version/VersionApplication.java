package com.ldf.lamosel.version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ldf.lamosel.R;
import com.ldf.lamosel.voting.VotingApplication;
import com.ldf.lamosel.voting.VotingApplicationPopup;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the result of the last version check, which the popups read back through getInstance(). A
 * check must therefore run on the shared instance for the popups to see its title, text and market
 * link.
 */
public class VersionApplication {

	/**
	 * Message envoyé aux receiver lorsque une version plus récente est
	 * disponible, il sera préfixé par le packageName.
	 */
	public static final String VERSION_UPDATE_NOTIFICATION = "version_update_available";
	private static VersionApplication instance;
	private Context mContext;
	private Activity mActivity;
	private boolean mException;
	private String mMarketLink;
	private int mVersionCode;
	private String mUrl;
	private String mAlertText;
	private String mAlertTitle;
	private int screenOrientation;
	/**
	 * In milliseconds: 10 * 1000 = 10000 ms, used as both the connect timeout and the socket read
	 * timeout.
	 */
	private static final int TIMEOUT = 10 * 1000; // 10 seconds
	private JSONObject jsonVoting;
	private boolean mOnlyNotification;

	/**
	 * An empty mUrl means the URL comes from R.string.URL_VERSION. An unspecified orientation means
	 * the popup leaves the orientation unchanged.
	 */
	public VersionApplication() {
		mMarketLink = "";
		mUrl = "";
		this.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		this.mOnlyNotification = false;
	}

	/**
	 * Lance la vérification de la version, en vue d'afficher une popup si une
	 * version est disponible sur le Store.
	 * 
	 * @param activity
	 * @param context
	 */
	public void checkVersion(Activity activity, Context context) {
		this.checkVersion(activity, context, false);
	}

	/**
	 * Lance la vérification de la version, en vue d'afficher une popup si une
	 * version est disponible sur le Store.
	 * 
	 * @param activity
	 * @param context
	 */
	public void checkVersion(Activity activity, Context context,
			int screenOrientation) {
		setScreenOrientation(screenOrientation);
		checkVersion(activity, context);
	}

	/**
	 * All other overloads set mUrl or screenOrientation and then delegate here. Those fields stay
	 * on the instance, so a later call without a URL or orientation reuses the last values given.
	 */
	public void checkVersion(Activity activity, Context context,
			boolean onlyNotification) {
		mContext = context;
		mActivity = activity;
		mOnlyNotification = onlyNotification;

		// Network call runs on a background thread
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {

					// set HttpParams
					HttpParams my_httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(my_httpParams,
							TIMEOUT);
					HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT);
					// The system proxy, on its own port.
					String proxyHost = Proxy.getHost(mContext);
					if (proxyHost != null) {
						my_httpParams
								.setParameter(ConnRoutePNames.DEFAULT_PROXY,
										new HttpHost(proxyHost, Proxy.getPort(mContext)));
					}

					// set dafault http client
					DefaultHttpClient client = new DefaultHttpClient(my_httpParams);
					HttpUriRequest request;
					if (!"".equals(mUrl)) {
						request = new HttpGet(mUrl);
					} else {
						request = new HttpGet(mActivity
								.getString(R.string.URL_VERSION));
					}

					// Get response from server
					HttpResponse resp = client.execute(request);
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					resp.getEntity().writeTo(os);
					client.getConnectionManager().shutdown();

					// Get data response as JSON
					String responseStr = os.toString();
					JSONObject oJson = new JSONObject(responseStr);

					// These three keys are required. If any is missing, a JSONException ends the
					// run before any broadcast, popup or voting check.
					mException = oJson.getBoolean("exception");
					mVersionCode = oJson.getInt("versionCode");
					mMarketLink = oJson.getString("marketLink");
					// Text and title are resolved in this order: langue[Locale.toString(), e.g.
					// "en_US"], then langue.fr_FR, then top-level alertText/alertTitle, then the
					// app's string resources.
					try {
						if (oJson.has("langue")) {
							Locale locale = Locale.getDefault();
							if (oJson.getJSONObject("langue").has(
									locale.toString())) {
								mAlertText = oJson.getJSONObject("langue")
										.getJSONObject(locale.toString())
										.getString("alertText");
								mAlertTitle = oJson.getJSONObject("langue")
										.getJSONObject(locale.toString())
										.getString("alertTitle");
							} else {
								mAlertText = oJson.getJSONObject("langue")
										.getJSONObject("fr_FR")
										.getString("alertText");
								mAlertTitle = oJson.getJSONObject("langue")
										.getJSONObject("fr_FR")
										.getString("alertTitle");
							}
						} else {
							mAlertText = oJson.getString("alertText");
							mAlertTitle = oJson.getString("alertTitle");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						try {
							mAlertText = oJson.getString("alertText");
							mAlertTitle = oJson.getString("alertTitle");
						} catch (JSONException eNoTrad) {
							e.printStackTrace();
							mAlertText = mContext.getString(R.string.alert_vote);
							mAlertTitle = mContext
									.getString(R.string.alert_dialog_update_title);
						}

					}
					// Only the first entry of "voting" is used. An empty, missing or non-array
					// value leaves jsonVoting null.
					try {
						if (oJson.getJSONArray("voting").length() != 0)
							jsonVoting = oJson.getJSONArray("voting").getJSONObject(0);
						else
							jsonVoting = null;
					} catch (JSONException e) {
						jsonVoting = null;
					}
					// The action is packageName + "LamoselVersionningUpdateDone" with the raw JSON
					// as extra "json". It is limited to this package and is sent before the market
					// check, so receivers get it even when no prompt follows.
					mContext.sendBroadcast(new Intent(mContext.getPackageName()
							+ "LamoselVersionningUpdateDone").putExtra("json",
							oJson.toString()).setPackage(
							mContext.getPackageName()));

					// Without the Play Store package, neither the update prompt nor the voting
					// prompt is shown.
					if (!isIntentAvailable()) {
						Log.i("VersionApplication", "No market available");
					} else if (!versionIsUpToDate()) {
						// Si une version plus récente est disponible, envoi un
						// broadcast
						if (mOnlyNotification) {
							// No separator is added: "com.example" + VERSION_UPDATE_NOTIFICATION
							// gives "com.exampleversion_update_available".
							mContext.sendBroadcast(new Intent(mContext
									.getPackageName()
									+ VERSION_UPDATE_NOTIFICATION));
						} else {
							// The popup starts after 10000 ms = 10 s. The Handler was bound to the
							// looper of the thread that created this instance, so the first
							// getInstance() call must happen on a thread with a looper, normally
							// the main thread.
							startUpdatePopup.sendEmptyMessageDelayed(0, 10000);
						}
					} else {
						// Voting is only considered when the app is up to date, so an update
						// prompt always takes precedence over a voting prompt.
						if (VotingApplication.getInstance().checkPopupVoting(
								mContext, jsonVoting)) {
							if (mOnlyNotification) {
								mContext.sendBroadcast(new Intent(
										mContext.getPackageName()
												+ "app_voting"));
							} else {
								startVotingPopup.sendEmptyMessageDelayed(0,
										10000);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Lance la vérification de la version, en vue d'afficher une popup si une
	 * version est disponible sur le Store.
	 * 
	 * @param activity
	 * @param context
	 * @param urlVersion
	 */
	public void checkVersion(Activity activity, Context context, String urlVersion, int screenOrientation) {
		mUrl = urlVersion;
		setScreenOrientation(screenOrientation);
		checkVersion(activity, context);
	}

	/**
	 * Lance la vérification de la version, en vue d'afficher une popup si une
	 * version est disponible sur le Store.
	 * 
	 * @param activity
	 * @param context
	 * @param urlVersion
	 */
	public void checkVersion(Activity activity, Context context, String urlVersion) {
		mUrl = urlVersion;
		checkVersion(activity, context);
	}

	/**
	 * Lance la vérification de la version
	 * 
	 * @param activity
	 * @param context
	 * @param screenOrientation
	 * @param onlyNotification
	 */
	public void checkVersion(Activity activity, Context context,
			int screenOrientation, boolean onlyNotification) {
		setScreenOrientation(screenOrientation);
		checkVersion(activity, context, onlyNotification);
	}

	/**
	 * Lance la vérification de la version
	 * 
	 * @param activity
	 * @param context
	 * @param urlVersion
	 * @param screenOrientation
	 * @param onlyNotification
	 */
	public void checkVersion(Activity activity, Context context,
			String urlVersion, int screenOrientation, boolean onlyNotification) {
		mUrl = urlVersion;
		setScreenOrientation(screenOrientation);
		checkVersion(activity, context, onlyNotification);
	}

	/**
	 * Lance la vérification de la version
	 * 
	 * @param activity
	 * @param context
	 * @param urlVersion
	 */
	public void checkVersion(Activity activity, Context context,
			String urlVersion, boolean onlyNotification) {
		mUrl = urlVersion;
		checkVersion(activity, context, onlyNotification);
	}

	/**
	 * Handlers
	 */
	private Handler startUpdatePopup = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mActivity.startActivity(new Intent(
					mActivity, VersionApplicationPopup.class));
		}
	};
	
	private Handler startVotingPopup = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mActivity.startActivity(new Intent(
					mActivity, VotingApplicationPopup.class));
		}
	};

	/**
	 * Task of this class de vérification de la version en tache de fond.
	 */
	private class CheckVersionTask extends AsyncTask<Context, Object, Boolean> {

		@Override
		public Boolean doInBackground(Context... contexts) {
			try {

				// set HttpParams
				HttpParams my_httpParams = new BasicHttpParams();
				HttpConnectionParams
						.setConnectionTimeout(my_httpParams, TIMEOUT);
				HttpConnectionParams.setSoTimeout(my_httpParams, TIMEOUT);
				String proxyHost = Proxy.getHost(mContext);
				if (proxyHost != null) {
					my_httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
							new HttpHost(proxyHost, 8080));
				}

				// set dafault http client
				DefaultHttpClient client = new DefaultHttpClient(my_httpParams);
				HttpUriRequest request;
				if (!"".equals(mUrl)) {
					request = new HttpGet(mUrl);
				} else {
					request = new HttpGet(
							mActivity.getString(R.string.URL_VERSION));
				}

				// Get response from server
				HttpResponse resp = client.execute(request);
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				resp.getEntity().writeTo(os);

				// Get data response as JSON
				String responseStr = os.toString();
				JSONObject oJson = new JSONObject(responseStr);

				mException = oJson.getBoolean("exception");
				mVersionCode = oJson.getInt("versionCode");
				mMarketLink = oJson.getString("marketLink");
				try {
					if (oJson.has("langue")) {
						Locale locale = Locale.getDefault();
						if (oJson.getJSONObject("langue").has(locale.toString())) {
							mAlertText = oJson.getJSONObject("langue")
									.getJSONObject(locale.toString())
									.getString("alertText");
							mAlertTitle = oJson.getJSONObject("langue")
									.getJSONObject(locale.toString())
									.getString("alertTitle");
						} else {
							mAlertText = oJson.getJSONObject("langue")
									.getJSONObject("fr_FR").getString("alertText");
							mAlertTitle = oJson.getJSONObject("langue")
									.getJSONObject("fr_FR").getString("alertTitle");
						}
					} else {
						mAlertText = oJson.getString("alertText");
						mAlertTitle = oJson.getString("alertTitle");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					try {
						mAlertText = oJson.getString("alertText");
						mAlertTitle = oJson.getString("alertTitle");

					} catch (JSONException eNoTrad) {
						e.printStackTrace();
						mAlertText = mContext.getString(R.string.alert_vote);
						mAlertTitle = mContext.getString(R.string.alert_dialog_update_title);
					}

				}
				try {
					if (oJson.getJSONArray("voting").length() != 0)
						jsonVoting = oJson.getJSONArray("voting").getJSONObject(0);
					else
						jsonVoting = null;
				} catch (JSONException e) {
					jsonVoting = null;
				}
				mContext.sendBroadcast(new Intent(mContext.getPackageName()
						+ "LamoselVersionningUpdateDone").putExtra("json",
						oJson.toString()).setPackage(
						mContext.getPackageName()));
				// Returns true only when the request succeeded and the three required keys were
				// parsed.
				return true;
			} catch (Exception e) {
				// Appel echoué
				return false;
			}
		}

		@Override
		public void onPostExecute(Boolean isLoaded) {
			// On false nothing is shown and no broadcast is sent.
			if (isLoaded) {
				try {
					if (!isIntentAvailable()) {
						Log.i("VersionApplication", "No market available");
					} else if (!versionIsUpToDate()) {
						// Si une version plus récente est disponible, envoi un
						// broadcast
						if (mOnlyNotification) {
							mContext.sendBroadcast(new Intent(mContext
									.getPackageName()
									+ VERSION_UPDATE_NOTIFICATION));
						} else {
							startUpdatePopup.sendEmptyMessageDelayed(0, 10000);
						}
					} else {
						if (VotingApplication.getInstance().checkPopupVoting(
								mContext, jsonVoting)) {
							if (mOnlyNotification) {
								mContext.sendBroadcast(new Intent(
										mContext.getPackageName()
												+ "app_voting"));
							} else {
								startVotingPopup.sendEmptyMessageDelayed(0, 10000);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Vérifie si le market est installé
	 * @return boolean
	 */
	public boolean isIntentAvailable() {
		// Check Intent Available
		boolean marketFound;
		try {
			// Presence of the Play Store package is all that is checked. Whether it is enabled is
			// not considered.
			mContext.getPackageManager().getApplicationInfo("com.android.vending", 0);
			marketFound = true;
		} catch (PackageManager.NameNotFoundException e) {
			marketFound = false;
		}
		return marketFound;
	}

	/**
	 * The instance is created lazily on first call. Its Handlers bind to the calling thread's
	 * looper at that moment.
	 */
	public static VersionApplication getInstance() {
		if (instance == null)
			instance = new VersionApplication();

		return instance;
	}

	/**
	 * Vérifie que la version est à jour.
	 * 
	 * @return boolean
	 * @throws PackageManager.NameNotFoundException
	 */
	public boolean versionIsUpToDate()
			throws PackageManager.NameNotFoundException {

		// A server-side "exception" flag counts as up to date, which suppresses the update prompt
		// but still allows the voting check.
		if (mException == true) {
			// The server flags an exception: the version check is skipped.
			return true;
		} else {
			// Get Code of current aplication
			PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(
					mActivity.getPackageName(), 0);
			int iVersionCodeAppli = pInfo.versionCode;
			// An update is needed only when the installed code is strictly lower. Installed 12 vs
			// server 13 gives false; 13 vs 13 gives true.
			if (iVersionCodeAppli < mVersionCode) {
				// New version on Markeplace. Update needed.
				return false;
			}
		}

		// Up to date.
		return true;
	}

	public String getmMarketLink() {
		return mMarketLink;
	}

	public String getmAlertText() {
		return mAlertText;
	}

	public Context getContext() {
		return this.mContext;
	}

	public String getmAlertTitle() {
		return mAlertTitle;
	}

	public void setmAlertTitle(String mAlertTitle) {
		this.mAlertTitle = mAlertTitle;
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}

	/**
	 * SCREEN_ORIENTATION_UNSPECIFIED is the "do not force" value checked by VersionApplicationPopup.
	 */
	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

}
