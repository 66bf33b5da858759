/*
 * Builds analytics hit URLs and either sends them over HTTP or stores them in a local database to
 * be sent later. The single instance comes from init. tagPage and sendNow push an ATTagOperation
 * onto the shared mThingsToLoad stack and schedule mPopStackRunnable on a one-thread executor.
 * Each run pops one operation, and runSendOrSaveHits first replays stored hits, then sends or
 * stores the new one according to reachability and offlinemode. stop clears the stack, shuts the
 * executor down and closes the database.
 */
package com.at;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class ATTag {

	// protocole utilisé
	private String protocolUrl = "http";
	// baseUrl
	private static final String BASE_AT_URL = ".xiti.com/hit.xitif";
	/** version du tag **/
	private static final String VTAG = "1.1.009";

	/**
	 * sub domaine de données
	 */
	private String subdomain;
	/**
	 * identifiant site
	 */
	private String subsiteId;
	/**
	 * identifiant site
	 */
	private String siteId;

	public static final String LOG_TAG = "ATXITI";
	/**
	 * Static and shared by every caller of outputLog, so setModeDebug switches debug logging for
	 * the whole process and not just this instance.
	 */
	private static boolean OPEN_DEBUG_URL = false;

	public enum OfflineMode {
		/**
		 * The offline mode is never used
		 */
		OfflineModeNever,

		/**
		 * The offline mode is used if no connection is available
		 */
		OfflineModeRequired,

		/**
		 * All events are saved offline and sent later
		 */
		OfflineModeAlways
	}

	/**
	 * Read on the worker thread when an operation runs, so a change through setOfflineMode also
	 * affects operations already queued.
	 */
	public OfflineMode offlinemode;

	private ATDbHelper dbHelper;

	/**
	 * At singleton instance
	 */
	private static ATTag INSTANCE = null;

	private ATReachability mReachability;

	private ATPhoneInformation phoneInfo;

	/**
	 * privated constructor for init
	 * 
	 * @param context
	 *            context de l'appareil
	 * @param subdomain
	 *            sous domaine du compte
	 * @param siteId
	 *            id du compte
	 */
	private ATTag(Context context, String subdomain, String siteId,
			String subsiteId, OfflineMode offMode) {

		this.subdomain = subdomain;
		this.siteId = siteId;
		this.subsiteId = subsiteId;
		offlinemode = offMode;
		initDatabase(context);

		mReachability = new ATReachability(context);

		phoneInfo = new ATPhoneInformation(context);

	}

	public static ATTag init(Context context, String subdomain, String siteId,
			String subsiteId, OfflineMode offmode) {

		// The instance is built only on the first call. Later calls return it unchanged and ignore
		// their arguments, so subdomain, ids and mode can only be changed afterwards through the
		// setters.
		if (INSTANCE == null) {
			INSTANCE = new ATTag(context, subdomain, siteId, subsiteId, offmode);
		}
		return INSTANCE;
	}

	public static ATTag init(Context context, String subdomain, String siteId) {
		if (INSTANCE == null) {
			// Short overloads default to no subsite and OfflineModeNever, so failed hits from them
			// are dropped rather than stored.
			INSTANCE = new ATTag(context, subdomain, siteId, null,
					OfflineMode.OfflineModeNever);
		}
		return INSTANCE;
	}

	public static ATTag init(Context context, String subdomain, String siteId,
			String subsiteId) {
		if (INSTANCE == null) {
			INSTANCE = new ATTag(context, subdomain, siteId, subsiteId,
					OfflineMode.OfflineModeNever);
		}
		return INSTANCE;
	}

	public static ATTag init(Context context, int subdomain, int siteId,
			int subsiteId, OfflineMode offMode) {
		// Resource-id overloads turn each id into its string through the context's resources and
		// then delegate to the String overloads.
		return init(context, context.getResources().getString(subdomain),
				context.getResources().getString(siteId), context
						.getResources().getString(subsiteId), offMode);
	}

	public static ATTag init(Context context, int subdomain, int siteId,
			OfflineMode offMode) {
		return init(context, context.getResources().getString(subdomain),
				context.getResources().getString(siteId), null, offMode);
	}

	public static ATTag init(Context context, int subdomain, int siteId) {
		return init(context, context.getResources().getString(subdomain),
				context.getResources().getString(siteId), null);
	}

	/**
	 * Init INSTANCE
	 * 
	 * @param context
	 *            context de l'appareil
	 * @param subdomain
	 *            sous domaine du compte
	 * @param siteId
	 *            id du compte
	 * @param subsiteId
	 *            id du sous site
	 */
	public static ATTag init(Context context, int subdomain, int siteId,
			int subsiteId) {
		return init(context, context.getResources().getString(subdomain),
				context.getResources().getString(siteId), context
						.getResources().getString(subsiteId));
	}

	/**
	 * Force l'envoi des hits enregistrés en attente
	 */
	public static void sendNow() {
		if (INSTANCE != null) {

			// Enqueues an operation with an empty string, no params and no stored id. Running it
			// still goes through runSendOrSaveHits, which replays the stored hits. The empty URL
			// itself is never stored, because saveHit requires "http" in it.
			INSTANCE.add(new ATTagOperation("", true, ATTagOperation.NULL));

		} else {
			throw new IllegalStateException(
					"AT tag must be initialized before use.");
		}
	}

	/**
	 * envoi de requette au page
	 * 
	 * @param params
	 *            parametre a envoyer
	 */
	public static void tagPage(ATParams params) {

		if (INSTANCE != null) {

			// Returns at once. The URL is built and sent later on the executor thread, except in
			// OfflineModeAlways.
			INSTANCE.launchRequest(params);

		} else {
			throw new IllegalStateException(
					"AT tag must be initialized before use.");
		}
	}

	public void setOfflineMode(OfflineMode offmode) {
		offlinemode = offmode;
	}

	public void setModeDebug(boolean mode) {
		OPEN_DEBUG_URL = mode;
	}

	public void setModeHttps(boolean mode) {
		if (mode == true) {
			// Affects every URL built afterwards, including those of operations already queued,
			// because buildUrl runs when the operation is processed.
			protocolUrl = "https";
		} else {
			protocolUrl = "http";
		}
	}

	public void setSubDomain(String newsub) {
		subdomain = newsub;
	}

	public void setSiteId(String newSite) {
		siteId = newSite;
	}

	// -----------------------------------------------------------

	private final ScheduledThreadPoolExecutor mAsyncLoader = new ScheduledThreadPoolExecutor(
			1);
	/**
	 * Serves as the lock for all access to the queue. add inserts at index 0 and pop takes from
	 * the top, so operations come out oldest first.
	 */
	private final Stack<ATTagOperation> mThingsToLoad = new Stack<ATTagOperation>();

	// -----------------------------------------------------------
	/**
	 * stop all operations in progress, and clear all data.
	 */
	public void stop() {
		synchronized (mThingsToLoad) {
			mThingsToLoad.clear();
			// After shutdownNow, execute in add throws. add swallows the exception, so later hits
			// are silently dropped.
			mAsyncLoader.shutdownNow();
			if (dbHelper.isOpen())
				dbHelper.close();
		}
	}

	// -----------------------------------------------------------
	private void launchRequest(ATParams params) {
		// OfflineModeAlways builds and stores the URL on the calling thread, marked "offline", and
		// never touches the queue or the network.
		if (offlinemode == OfflineMode.OfflineModeAlways) {

			// Sauvegarde
			params.setNetwork("offline");
			saveHit(buildUrl(params));

		} else {
			if (offlinemode == OfflineMode.OfflineModeRequired) {

				add(new ATTagOperation(params, false, ATTagOperation.NULL));

			} else {
				if (offlinemode == OfflineMode.OfflineModeNever) {

					add(new ATTagOperation(params, true, ATTagOperation.NULL));

				}

			}
		}
	}

	// -----------------------------------------------------------
	private String buildUrl(ATParams params) {
		StringBuilder buf = new StringBuilder(protocolUrl);

		buf.append("://").append(subdomain).append(BASE_AT_URL).append("?s=")
				.append(siteId).append("&vtag=").append(VTAG);

		if (params != null) {
			buf.append(params.toString());
			// s2 is added from subsiteId only when the params carry no level 2 of their own, so an
			// explicit level 2 wins.
			if (!params.hasLevel2() && !TextUtils.isEmpty(subsiteId)) {
				buf.append('&').append(ATParams.KEY.S2).append('=');
				buf.append(URLEncoder.encode(subsiteId));
			}
		} else {
			if (!TextUtils.isEmpty(subsiteId)) {
				buf.append('&').append(ATParams.KEY.S2).append('=');
				buf.append(URLEncoder.encode(subsiteId));
			}
		}

		// Appends the text form of phoneInfo, which is expected to start with its own
		// '&'-separated pairs.
		buf.append(phoneInfo);

		buf.append('&').append(ATParams.KEY.NA).append('=');
		// na holds Unix seconds with the millisecond part as a decimal fraction; see
		// addTimestampUnix.
		ATTag.addTimestampUnix(buf, System.currentTimeMillis());
		// The pattern writes local time with literal x separators, for example 14x05x09, which is
		// then URL-encoded.
		String date = localTimePattern.format(new Date());

		buf.append('&').append(ATParams.KEY.HL).append('=')
				.append(URLEncoder.encode(date));

		return buf.toString();
	}

	// -----------------------------------------------------------
	private boolean doRequest(String url) {

		// Returns true whenever any response arrives, whatever its status code. The code is only
		// logged. Returns false on a null response or on a protocol or I/O error.
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse mResponse = ATHttpManager.getHttpManager().execute(
					httpGet);

			if (mResponse == null) {
				outputLog("AT.RequestNoResponse(" + url + ")", 1);
				return false;
			}
			outputLog("AT.RequestSent " + 
			mResponse.getStatusLine().getStatusCode() + " url("
					+ url + ")", 1);

		} catch (ClientProtocolException e) {
			outputLog("ClientProtocolException AT.doRequest(" + url + ") !", e);
			return false;
		} catch (IOException e) {
			outputLog("IOException AT.doRequest(" + url + ") !", e);
			return false;
		} finally {
			// Runs on every path and releases the connection held by the request.
			httpGet.abort();
		}
		return true;

	}

	// -----------------------------------------------------------
	private void initDatabase(Context context) {
		dbHelper = new ATDbHelper(context);
	}

	// -----------------------------------------------------------
	private void saveHit(String url) {
		dbHelper.insertUrl(url);
	}

	// -----------------------------------------------------------
	private void saveHit(ATTagOperation atoObj) {
		// Only operations that are not yet in the database are inserted, so a stored hit that
		// fails again during replay is not stored a second time.
		if (atoObj.getId() == ATTagOperation.NULL) {
			// insertion du Url car inexistante

			ATParams mParams = atoObj.getParams();

			if (mParams != null) {
				// The URL is rebuilt with network "offline" before storing, so the saved hit
				// records that it was deferred. Its timestamp becomes the time of saving.
				mParams.setNetwork("offline");
				atoObj.setUrl(buildUrl(mParams));
			}
			if (atoObj.getUrl().indexOf("http", 0) != -1) {
				dbHelper.insertUrl(atoObj);
			}

		}
	}

	private void saveOfflineHit(ATTagOperation atoObj) {
		// en mode OfflineModeNever le hit est abandonné
		if (offlinemode != OfflineMode.OfflineModeNever) {
			saveHit(atoObj);
		}

	}


	private void deleteSingleHitsFromDatabase(int id) {
		dbHelper.deleteUrl(id);
	}

	// ----------------------------------------------------------------
	private boolean sendHits(ATTagOperation atOpt) {
		boolean request = doRequest(atOpt.getUrl());
		// Operations built live carry id NULL and were never stored, so they have nothing to
		// delete.
		if (atOpt.getId() != ATTagOperation.NULL & request) {
			// Supprimer url de la base seulement si request est accompli
			deleteSingleHitsFromDatabase(atOpt.getId());
		}
		return request;
	}

	// ----------------------------------------------------------------
	private void runSendOrSaveHits(ATTagOperation atOpt) {
		// Example: stored hits A, B, C and a new hit N. A succeeds and is deleted. B fails, so the
		// loop stops, C is not tried, and N is stored, unless the mode is Never. If every stored
		// hit succeeds, N is sent and is stored only if its own send fails.
		ATReachability.NetworkStatus mStatus = mReachability
				.currentReachbilityStatus();

		// REACHABLE
		if (mStatus != ATReachability.NetworkStatus.NotReachable) {

			// allhits loop
			boolean emptyDb = true; // determine si toutes les envoie sont
									// effectué normalement
			ArrayList<ATTagOperation> mDbWaitQueue = dbHelper.getWaitTask();
			for (ATTagOperation atopt : mDbWaitQueue) {
				// emptyDb holds only the last result, which the break makes true only when every
				// stored hit was sent.
				emptyDb = sendHits(atopt);
				if (!emptyDb) // arreter des que doRequest renvoie false
					break;
			}

			if (emptyDb) {
				if (!atOpt.isEmpty()) // Si AtOpt n'est pas vide
				{
					ATParams mParams = atOpt.getParams();
					if (mParams != null) {
						// The URL is built here, at send time, with a network value derived from
						// the mode and the current reachability, so na and hl reflect the moment
						// of sending.
						mParams.setNetwork(offlinemode, mStatus);
						atOpt.setUrl(buildUrl(mParams));
					}
					if (!sendHits(atOpt)) // échec de l'envoi
					{
						// Sauvegarder atOpt
						saveOfflineHit(atOpt);

					}
				}
			}
			// Si doRequest renvoie false
			else {
				if (!atOpt.isEmpty()) // Si AtOpt n'est pas vide
				// alors on l'enregistre
				{
					// Sauvegarder atOpt
					saveOfflineHit(atOpt);
				}
			}

		}
		// NOTREACHABLE
		else {

			// Sauvegarder atOpt
			saveOfflineHit(atOpt);

		}

        // Runs after every operation, whichever branch was taken.
        dbHelper.close();
	}

	// -----------------------------------------------------------
	private void add(ATTagOperation atOpt) {
		try {
			synchronized (mThingsToLoad) {
				mThingsToLoad.add(0, atOpt);
			}
			// One runnable is scheduled per add, and the executor has a single thread, so
			// operations are processed one at a time in insertion order.
			mAsyncLoader.execute(mPopStackRunnable);
		} catch (Exception e) {
		}
	}

	private final Runnable mPopStackRunnable = new Runnable() {
		@Override
		public void run() {
			ATTagOperation data = null;
			synchronized (mThingsToLoad) {
				// Covers runs still scheduled after stop cleared the queue.
				if (mThingsToLoad.empty()) {
					return;
				}
				data = mThingsToLoad.pop();
			}

			if (data != null) {
				runSendOrSaveHits(data);
			}
		}
	};

	public static void outputLog(String msg, int flag) {
		// Logs only when flag is 1 and debug mode is on. The exception overload below always logs.
		if (flag == 1 && OPEN_DEBUG_URL == true )
			Log.d(LOG_TAG, "AT Debug Info :" + msg);
	}

	public static void outputLog(String msg, Exception e)
	{
			Log.d(LOG_TAG, "AT Exception :" + msg + " \t  Error message :"+ e.getMessage());
	}
	// -----------------------------------------------------------
	/**
	 * timestamp
	 */
	SimpleDateFormat localTimePattern = new SimpleDateFormat("HH'x'mm'x'ss");

	/**
	 * add timestamp
	 * 
	 * @param sb
	 *            buffer
	 * @param timestamp
	 *            timestamp to add
	 */
	public static void addTimestampUnix(StringBuilder sb, long timestamp) {

		// Example: 1234567 ms gives "1234" followed by the text of 0.567 without its leading 0;
		// 1234001 ms gives "1234.001". A whole second, 1234000 ms, gives "1234.0".
		double result = ((double) timestamp / 1000);
		long d = (long) result;
		sb.append(d);

		String afterZero = Double.toString((timestamp % 1000) / 1000.0);
		sb.append(afterZero.length() > 1 ? afterZero.substring(1) : "");

	}

	public int getNbHitsOffline() {
		return dbHelper.getCount();
	}

	public void deleteHitsOffline(int nbToDel) {
		dbHelper.deleteUrls(nbToDel);
	}

	/**
	 * The stored timestamp is parsed as milliseconds since the epoch. null is returned when the
	 * helper has none for that row, and a non-numeric value makes parseLong throw.
	 */
	public Date getDateFromHit(int row) {
		Date date = null;
		String str_time = dbHelper.getHitTimestamp(row);
		if(str_time != null)
		{
			long lg_time = Long.parseLong(str_time);
			date = new Date(lg_time);
		}
		return date;
	}	
	
	public String getUniqueId() {
		return phoneInfo.getUniqueId();
	}

}
