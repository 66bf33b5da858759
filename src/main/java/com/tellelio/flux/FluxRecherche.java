/*
 * Searches instruments by text and place and collects the matches as Instrument objects. call
 * URL-encodes both parameters as UTF-8 before running callWebService. With modeMaListe set, an
 * instrument whose id is not an integer is dropped; otherwise every instrument is kept.
 */
package com.tellelio.flux;

import com.tellelio.models.Instrument;

import java.net.URLEncoder;
import java.util.Vector;

public class FluxRecherche extends BaseFlux {
	/* ---  Constantes  --- */
	private static final String url = "http://www.market-feed.example/services/mobiles/iphone/feed/v1.1/search.asp?";
	
	/* ---  Variables  --- */

	private Vector<Instrument> listeInstruments;
	private Instrument instrumentTmp;
	private boolean modeMaListe;
	private boolean instruOk;
	
	/* ---  Methodes  --- */
	public FluxRecherche(boolean modeMaListe) {
		super();
		this.modeMaListe = modeMaListe;
	}
	
	/* Envoi de la requete */
	public void call(String recherche, String place) throws Exception {
		urlWebService = url + "w=" + URLEncoder.encode(recherche, "UTF-8") + "&place=" + URLEncoder.encode(place, "UTF-8");
		callWebService();
	}
	
	/* Getter et Setter */
	public Vector<Instrument> getListeInstruments() {
		return listeInstruments;
	}
	
	/* CallBack */
	@Override
	protected void endDocument() {
	}

	@Override
	protected void endTag() {
		// instruOk is set at each opening instrument tag and cleared only by a failed id parse;
		// outside modeMaListe it is ignored. A dropped instrument's closing tag falls through to
		// setAttribut, which ignores that name.
		if (xmlPullParser.getName().equals("instrument") && (!modeMaListe || instruOk)) {
			listeInstruments.add(instrumentTmp);
		}
		else if(xmlPullParser.getName().equals("id")) {
			try {
				instrumentTmp.setId(Integer.parseInt(strBuilder.toString()));
			} catch (Exception e) {
				instruOk = false;
			}
		}
		else {
			UtilFlux.setAttribut(instrumentTmp, xmlPullParser.getName(), strBuilder.toString());
		}
	}

	@Override
	protected void startDocument() {
		// Only the list is reset; instruOk and instrumentTmp are set afresh at each instrument
		// tag.
		listeInstruments = new Vector<Instrument>();
	}

	@Override
	protected void startTag() {
		if(xmlPullParser.getName().equals("instrument")) {
			instruOk = true;
			instrumentTmp = new Instrument();
		}
		
	}

}
