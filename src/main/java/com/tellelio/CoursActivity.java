/*
 * Displays one instrument's quote page. onCreate builds a partial Instrument from the ISIN code,
 * ISO place and type extras and calls refresh. Its worker thread fills the instrument through
 * FluxInstrument, builds order-book HTML for type "cours", and posts afficher. On the main thread,
 * afficher fills the shared header and shows either that order book or a chart image. The
 * instrument field, replaced by the flux's result, is also read by the menu, the tracking and the
 * zoom click that opens GraphRotateActivity.
 */
package com.tellelio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellelio.flux.FluxInstrument;
import com.tellelio.master.MasterApplication;
import com.tellelio.models.Instrument;
import com.tellelio.util.HeaderInstrument;
import com.tellelio.util.HtmlUtil;
import com.tellelio.util.ImageLoaderCellule;
import com.tellelio.util.MenuInstrument;
import com.xiti.android.XitiTag;

/**
 * Page de cours qui affiche un instrument
 */
public class CoursActivity extends MasterApplication implements InstrumentDisplayInterface, View.OnClickListener {
	private String contentBas;
	private WebView webViewBas;
	private ProgressDialog loadingDialog;
	private FluxInstrument fluxInstrument;
	private Instrument instrument;
	private TextView titreSection;
	private Button btnZoom;
	private TextView infosOrdres;
	private ImageView imageGraph;
	private String nomTracker;

	protected boolean mustXiti = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cours);
		
		WebView webviewHeader = (WebView) this.findViewById(R.id.instrument_web_view);
		ViewGroup.LayoutParams param = webviewHeader.getLayoutParams();
		// Gives the header WebView a fixed 160 dp height, converted to pixels for the screen
		// density, by changing its params object in place before the first layout.
		param.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				160, getResources().getDisplayMetrics());

		webViewBas = (WebView) this.findViewById(R.id.web_view_bas);
		
		titreSection = (TextView) this.findViewById(R.id.titre_section);
		btnZoom = (Button) this.findViewById(R.id.btn_zoom);
		btnZoom.setOnClickListener(this);
		imageGraph = (ImageView) this.findViewById(R.id.cours_image);
		imageGraph.setOnClickListener(this);
		infosOrdres = (TextView) this.findViewById(R.id.info_ordres);

		// Flux détail de l'instrument
		fluxInstrument = new FluxInstrument();

		Bundle extras = getIntent().getExtras(); // extras de l'activité appelante
		if (extras != null) {
			// On récupère les paramètres pour le flux détail
			instrument = new Instrument();
			instrument.setIsinCode(extras.getString("isin_code"));
			instrument.setIsoPlace(extras.getString("iso_place"));
			instrument.setType(extras.getString("type"));

			refresh();
		}

		// Clears the static close flag so that onResume, which finishes the activity when the flag
		// is set, keeps this newly created page open.
		HeaderInstrument.setNeedToClose(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//---------------- MENU ----------------------------------------
		MenuInstrument.setActivity(this, instrument.getType());
		//--------------------------------------------------------------
		// Header
		if (HeaderInstrument.needToClose()) {
			finish();
		} else {
			HeaderInstrument.setActivity(this);
		}
		
		// The resume right after onCreate is skipped because the refresh thread tags the page once
		// the load completes; later resumes, such as returning from another screen, tag it here.
		if (mustXiti) {
			trackPage();
		}
		mustXiti = true;
	}
	
	protected void trackPage() {
		// Needs the name filled in by the flux, so nothing is tagged while no load has succeeded.
		// Spaces become underscores, e.g. "CAC 40" gives "CAC_40::Cours".
		if (instrument.getName() == null)
			return;
		nomTracker = instrument.getName().trim().replace(" ", "_");
		XitiTag.init(CoursActivity.this, getString(R.string.XITI_SERVER), getString(R.string.XITI_ID), "6");
		XitiTag.tagPage(nomTracker + "::Cours");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissLoadingDialog();
	}
	
	private void dismissLoadingDialog() {
		if ((loadingDialog != null) && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	private final Handler handler = new Handler();

	/**
	 * Lance les flux
	 */
	@Override
	public void refresh() {
		dismissLoadingDialog();
		loadingDialog = ProgressDialog.show(this, null, "Chargement...", true, true);
		Thread callFlux = new Thread() {

			@Override
			public void run() {
				try {
					fluxInstrument.call(instrument);
					// Replaces the partial instrument built from the extras with the one the flux
					// filled in, so the name needed by trackPage and the graph values come from
					// here.
					instrument = fluxInstrument.getInstrument();
					
					// Only quote-type instruments get order-book HTML; for other types contentBas
					// keeps its previous value and afficher shows a chart instead.
					if (instrument.getType().equals("cours")) {
						contentBas = HtmlUtil.getCarnetOrdres(instrument);
					}
					handler.post(afficher);
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.dismiss();
				}
				trackPage();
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
			HeaderInstrument.display(instrument);
			// Type "cours" shows the order book and its info text and hides the zoom button and
			// the chart; any other type does the reverse.
			if (instrument.getType().equals("cours")) {
				titreSection.setText("Carnet d'ordres");
				btnZoom.setVisibility(View.GONE);
				imageGraph.setVisibility(View.GONE);
				webViewBas.setVisibility(View.VISIBLE);
				infosOrdres.setVisibility(View.VISIBLE);

				webViewBas.loadDataWithBaseURL(null, contentBas, null, "utf-8", null);
			} else {
				btnZoom.setVisibility(View.VISIBLE);
				webViewBas.setVisibility(View.GONE);
				infosOrdres.setVisibility(View.GONE);
				imageGraph.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams params = imageGraph.getLayoutParams();
				params.height = convertDipToPixel(135);
				// The CAC 40 and instruments on the US place get the intraday chart, and the rest
				// get the one-year history; for example, an ISO place of "US" matches after
				// lowercasing.
				if (instrument.getName().equals("CAC 40") || instrument.getIsoPlace().toLowerCase().equals("us")) {
					titreSection.setText(R.string.intraday);
					ImageLoaderCellule.getInstance().load(CoursActivity.this, imageGraph, instrument.getGraphIntraday());
				} else {
					titreSection.setText(R.string.histo_1_an);
					ImageLoaderCellule.getInstance().load(CoursActivity.this, imageGraph, instrument.getGraphHistorique());
				}
			}
			loadingDialog.dismiss();
		}
	};

	/**
	 * Rounds to the nearest pixel: 135 dip at density 1.5 gives 202.5 + 0.5 = 203.
	 */
	private int convertDipToPixel(float dip) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
	
	@Override
	public Instrument getInstrument() {
		return instrument;
	}

	@Override
	public void onClick(View v) {
		// The zoom button and the chart image both open the full-screen graph for the current
		// instrument.
		if (v.equals(btnZoom) || v.equals(imageGraph)) {
			GraphRotateActivity.startFromInstrument(CoursActivity.this, instrument);
		}
	}

}
