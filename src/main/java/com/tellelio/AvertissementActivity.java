/*
 * Shows a legal-notice page. On creation, a worker thread fetches the notice through
 * FluxAvertissement and turns the result into HTML with HtmlUtil. It then posts afficher to a
 * main-thread Handler, which loads that HTML into the WebView and closes the progress dialog. The
 * content field carries the HTML from the worker thread to that runnable, so it must be set before
 * the post. Each resume, including the first, tags the page with XitiTag.
 */
package com.tellelio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.tellelio.flux.FluxAvertissement;
import com.tellelio.master.MasterApplication;
import com.tellelio.util.HtmlUtil;
import com.xiti.android.XitiTag;

public class AvertissementActivity extends MasterApplication {
	private WebView webView;
	private ProgressDialog loadingDialog;
	private FluxAvertissement flux;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * where views may be touched.
	 */
	private final Handler handler = new Handler();
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avertissement);
		flux = new FluxAvertissement();
		webView = (WebView) this.findViewById(R.id.avertissement_webview);
		refresh();
	}
	
	@Override
	protected void onResume() {
		XitiTag.init(AvertissementActivity.this, getString(R.string.XITI_SERVER), getString(R.string.XITI_ID), "3");
		XitiTag.tagPage("avertissement_legal");
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if ((loadingDialog != null) && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	private void refresh() {
		loadingDialog = ProgressDialog.show(this, null, "Chargement...", true, true);
		Thread callFlux = new Thread() {

			@Override
			public void run() {
				try {
					content = HtmlUtil.getAvertissement(flux.call());
					handler.post(afficher);
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
				}
			}

		};
		callFlux.start();
	}

	/**
	 * Affichage des données
	 */
	private Runnable afficher = new Runnable() {

		@Override
		public void run() {
			webView.loadDataWithBaseURL(null, content, null, "utf-8", null);
			loadingDialog.dismiss();
		}
		
	};
}
