/*
 * Fetches the top CAC list into a fresh list of Instrument objects, one for each instrument
 * element, and takes the title from the first attribute of the group element. Callers run call()
 * and then read getListeInstruments and getTitle.
 */
package com.tellelio.flux;

import com.tellelio.models.Instrument;

import java.util.ArrayList;
import java.util.List;

public class FluxCAC40 extends BaseFlux {
	
	private static final String urlBase = "http://www.market-feed.example/services/mobiles/iphone/feed/v1.1/topcac.asp";

	private List<Instrument> listeInstruments;
	private Instrument instrument;
	
	private String title;
	
	public List<Instrument> getListeInstruments(){
		return listeInstruments;
	}
	
	public String getTitle() {
		return title;
	}

	public void call() throws Exception{
		urlWebService = urlBase;
		callWebService();
	}

	@Override
	protected void endDocument() {}

	@Override
	protected void endTag() {
		if (xmlPullParser.getName().equals("instrument")) { 
			// An instrument joins the list only when its tag closes, after its child tags have
			// filled it.
			listeInstruments.add(instrument);
		} else {
			UtilFlux.setAttribut(instrument, xmlPullParser.getName(), strBuilder.toString());
		}
	}

	@Override
	protected void startDocument() {
		listeInstruments=new ArrayList<Instrument>();
		instrument=null;
	}

	@Override
	protected void startTag() {
		if (xmlPullParser.getName().equals("instrument")) { 
			instrument = new Instrument();
		} else if (xmlPullParser.getName().equals("variation")) {
			instrument.setVarClass(xmlPullParser.getAttributeValue(0));
		} else if (xmlPullParser.getName().equals("group")) {
			// title is not reset at document start, so it keeps its previous value when no group
			// element arrives.
			title = xmlPullParser.getAttributeValue(0);
		}
	}

}
