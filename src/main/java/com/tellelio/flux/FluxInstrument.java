/*
 * Fetches the details of one instrument, identified by its ISIN code, place and type, into a new
 * Instrument. Buy and sell orders are built in a temporary Ordre between ask or bid tags and added
 * when those tags close. Graph data arrives as a series of cours elements, mapped by position to
 * graph setters. Once graph opens, the remaining plain fields are ignored.
 */
package com.tellelio.flux;

import com.tellelio.models.Instrument;

public class FluxInstrument extends BaseFlux {

	private Instrument instrument;
	private boolean inGraph;
	private int indiceGraph;
	private Instrument.Ordre ordreTmp;
	
	private static final String urlBase = "http://www.market-feed.example/services/mobiles/iphone/feed/v1.1/instrument.asp?";
	
	/**
	 * Only the ISIN code, place and type of the given instrument are read, and the parsed result
	 * is a new object read through getInstrument.
	 */
	public void call(Instrument i) throws Exception{
		urlWebService = urlBase + "code=" + i.getIsinCode() + "&place=" + i.getIsoPlace() + "&type=" + i.getType() ;
		callWebService();
	}

	public Instrument getInstrument() {
		return instrument;
	}

	@Override
	protected void endDocument() {}

	@Override
	protected void endTag() {
		if (xmlPullParser.getName().equals("order")) { 
			ordreTmp.ordre = strBuilder.toString();
		}else if (xmlPullParser.getName().equals("qty")) { 
			ordreTmp.setQuantite(strBuilder.toString());
		}else if (xmlPullParser.getName().equals("price")) { 
			ordreTmp.prix = strBuilder.toString();
		}else if (xmlPullParser.getName().equals("ask")) { 
			instrument.addOrdresAchats(ordreTmp);
		}else if (xmlPullParser.getName().equals("bid")) { 
			instrument.addOrdresVentes(ordreTmp);
		} else if (xmlPullParser.getName().equals("cours")) {
			// indiceGraph counts cours elements in order. The first is intraday, the second
			// historique, then rotate intraday, one month, three months, one year, ten years and
			// twenty years, and a ninth or later one is dropped.
			switch(indiceGraph){
			case 0 : 
				instrument.setGraphIntraday(strBuilder.toString());
				break;
			case 1 : 
				instrument.setGraphHistorique(strBuilder.toString());
				break;
			case 2 : 
				instrument.setGraphRotateIntraday(strBuilder.toString());
				break;
			case 3 : 
				instrument.setGraphRotateUnMois(strBuilder.toString());
				break;
			case 4 : 
				instrument.setGraphRotateTroisMois(strBuilder.toString());
				break;
			case 5 : 
				instrument.setGraphRotateUnAn(strBuilder.toString());
				break;
			case 6 : 
				instrument.setGraphRotateDixAns(strBuilder.toString());
				break;
			case 7 : 
				instrument.setGraphRotateVingtAns(strBuilder.toString());
				break;
			}
			indiceGraph++;
		}else if (!inGraph){
			if (xmlPullParser.getName().equals("id")) {
				// A non-numeric id is ignored, and the instrument keeps the id it had.
				try{
					instrument.setId(Integer.parseInt(strBuilder.toString()));
				} catch (Exception e) {}
			} else if (xmlPullParser.getName().equals("isin_code")) { 
				instrument.setIsinCode(strBuilder.toString());
			} else if (xmlPullParser.getName().equals("last_date")) { 
				instrument.setLastDate(strBuilder.toString());
			} else if (xmlPullParser.getName().equals("verylast_quote")) { 
				instrument.setVeryLastQuote(strBuilder.toString());
			} else if (xmlPullParser.getName().equals("open_val")) { 
				instrument.setOpenVal(strBuilder.toString());
			} else if (xmlPullParser.getName().equals("higher_val")) { 
				instrument.setHigherVal(strBuilder.toString());
			} else if (xmlPullParser.getName().equals("lower_val")) { 
				instrument.setLowerVal(strBuilder.toString());
			} else if (xmlPullParser.getName().equals("capi")) {
				instrument.setCapital(strBuilder.toString());
			} else if (xmlPullParser.getName().equals("alternative")) {
				instrument.setAlternative(strBuilder.toString());
			} else {
				UtilFlux.setAttribut(instrument, xmlPullParser.getName(), strBuilder.toString());
			}
		}
	}

	@Override
	protected void startDocument() {
		instrument = null;
		inGraph = false;
		indiceGraph = 0;
	}

	@Override
	protected void startTag() {
		if (xmlPullParser.getName().equals("instrument")) { 
			instrument = new Instrument();
		} 
		// This check is separate from the instrument check above. ask and bid each start a new
		// Ordre tied to the current instrument, which order, qty and price then fill.
		if (xmlPullParser.getName().equals("graph")) {
			inGraph = true;
		}else if (xmlPullParser.getName().equals("ask") || xmlPullParser.getName().equals("bid")) { 
			ordreTmp = instrument.new Ordre();
		} else if (xmlPullParser.getName().equals("variation")) {
			instrument.setVarClass(xmlPullParser.getAttributeValue(0));
		}  else if (xmlPullParser.getName().equals("alternative")) {
			instrument.setAlterClass(xmlPullParser.getAttributeValue(0));
			// The first attribute is read as the class and the second as the title.
			instrument.setAlterTitle(xmlPullParser.getAttributeValue(1));
		}
	}
}
