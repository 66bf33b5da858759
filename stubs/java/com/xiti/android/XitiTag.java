package com.xiti.android;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small working replacement for the Xiti analytics tagger (its library can't be had here). Each
 * page or action hit is sent, off the UI thread and in order, as a GET to
 * http://SERVER.xiti.com/hit.xitif?s=SITE&s2=LEVEL2&p=NAME (an action adds clic=TYPE).
 */
public class XitiTag {

	public enum XitiTagActionType {
		XitiTagActionTypeAction("A");

		private final String code;

		XitiTagActionType(String code) {
			this.code = code;
		}
	}

	private static final ExecutorService sender = Executors.newSingleThreadExecutor();
	private static String server;
	private static String siteId;
	private static String level2;

	public static void init(Context context, String xitiServer, String xitiSiteId, String xitiLevel2) {
		server = xitiServer;
		siteId = xitiSiteId;
		level2 = xitiLevel2;
	}

	public static void tagPage(String page) {
		send(page, null);
	}

	public static void tagAction(String action, XitiTagActionType type) {
		send(action, type.code);
	}

	private static void send(String name, String clic) {
		try {
			String hit = "http://" + server + ".xiti.com/hit.xitif?s=" + siteId + "&s2=" + level2
					+ "&p=" + URLEncoder.encode(String.valueOf(name), "UTF-8") + (clic == null ? "" : "&clic=" + clic);
			final URL url = new URL(hit);
			sender.execute(new Runnable() {
				public void run() {
					try {
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						InputStream is = conn.getInputStream();
						is.close();
						conn.disconnect();
					} catch (Exception e) {
						Log.e("XitiTag", "hit not sent: " + e.getMessage());
					}
				}
			});
		} catch (Exception e) {
			Log.e("XitiTag", "bad hit: " + e.getMessage());
		}
	}
}
