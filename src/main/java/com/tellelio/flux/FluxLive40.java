/*
 * Fetches a fixed live-40 feed and parses it into a headline instrument, a title and resume, and a
 * list of instruments. Parsing has two phases switched by onListe. Before the first group element,
 * instrument tags and fields go to live40Instrument. Once a group opens, its first attribute
 * becomes titleListe, and each later instrument is built in instrumentTmp and added to
 * listeInstruments.
 */
package com.tellelio.flux;

import com.tellelio.models.Instrument;

import java.util.ArrayList;
import java.util.List;

public class FluxLive40 extends BaseFlux {
	
	/* ---  Constantes  --- */
	private static final String urlBase = 
		"http://www.market-feed.example/services/mobiles/iphone/feed/v1.1/toplive40.asp";
	
	/* ---  Variables  --- */
	private	String title;
	private	String resume;
	private String titleListe;
	
	private boolean onListe;
	
	private List<Instrument> listeInstruments;
	private Instrument instrumentTmp;
	
	private Instrument live40Instrument;

	/* ---  Methodes  --- */
	public FluxLive40() {
		super();
	}
	
	/* Envoi de la requete */
	public void call() throws Exception {
		urlWebService = urlBase;
		callWebService();
	}
	
	/* Getter et Setter */
	public String getTitle() {
		return title;
	}

	public String getResume() {
		return resume;
	}

	public Instrument getLive40Instrument() {
		return live40Instrument;
	}

	public String getTitleListe() {
		return titleListe;
	}

	public List<Instrument> getListeInstruments() {
		return listeInstruments;
	}
	
	/* CallBack */
	@Override
	protected void endDocument() {
	}

	@Override
	protected void endTag() {
		// Only instruments inside the group are appended; the headline instrument's closing tag
		// falls through to setAttribut, which ignores the name instrument.
		if (xmlPullParser.getName().equals("instrument") && onListe) {
			listeInstruments.add(instrumentTmp);
		}else if(xmlPullParser.getName().equals("title")) {
			title = strBuilder.toString();
		}else if(xmlPullParser.getName().equals("resume")) {
			resume = strBuilder.toString();
		}
		else {
			if(onListe) {
				UtilFlux.setAttribut(instrumentTmp, xmlPullParser.getName(), strBuilder.toString());
			}
			else {
				UtilFlux.setAttribut(live40Instrument, xmlPullParser.getName(), strBuilder.toString());
			}
		}
	}

	@Override
	protected void startDocument() {
		title = null;
		resume = null;
		titleListe = null;
		listeInstruments = new ArrayList<Instrument>();
		instrumentTmp = null;
		// live40Instrument is not reset here and is replaced when the next headline instrument
		// opens.
		onListe = false;
	}

	@Override
	protected void startTag() {
		if(xmlPullParser.getName().equals("instrument")) {
			if(onListe) {
				instrumentTmp = new Instrument();
			}else {
				live40Instrument = new Instrument();
			}
		}else if(xmlPullParser.getName().equals("variation")){
			String tmp = xmlPullParser.getAttributeValue(0);
			if(onListe) {
				instrumentTmp.setVarClass(tmp);
			}else {
				live40Instrument.setVarClass(tmp);
			}
		}else if(xmlPullParser.getName().equals("group")){
			// Entering the group switches all following instrument handling to the list phase, and
			// nothing switches it back.
			titleListe = xmlPullParser.getAttributeValue(0);
			onListe = true;
		}
		
	}

}
