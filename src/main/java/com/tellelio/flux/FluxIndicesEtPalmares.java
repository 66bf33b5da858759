/*
 * Parses the index, ranking and off-market ranking feeds into groups of instruments. Each group
 * element adds a header and an empty list at the same index. Each instrument is appended to the
 * latest list when it closes, and other tags set page texts or instrument attributes. At document
 * end every empty group gets a placeholder row, so headers and getListesIndices line up index for
 * index and no list is empty.
 */
package com.tellelio.flux;

import com.tellelio.models.Instrument;

import java.util.List;
import java.util.Vector;

public class FluxIndicesEtPalmares extends BaseFlux {
	
	private Vector<String> headers;
	private Vector<List<Instrument>> listesIndices;

	private String dayTraderButtonTitle, title, resume;
	private boolean showLive40Button;

	private Instrument instrumentTmp;
	private static final String urlIndices = "http://www.market-feed.example/services/mobiles/iphone/feed/v1.1/topindexe.asp";
	private static final String urlPalmares = "http://www.market-feed.example/services/mobiles/iphone/feed/v1.1/topquote.asp?";
	private static final String urlHorsBourse = "http://www.market-feed.example/services/mobiles/iphone/feed/v1.1/topquoteout.asp?";
	
	public void callIndices() throws Exception{
		urlWebService=urlIndices;
		callWebService();
	}
	
	public void callPalmares(int mode, String place) throws Exception{
		// For example, mode 2 and place "fr" give the query mode=2&place=fr.
		urlWebService=urlPalmares+"mode="+mode+"&place="+place;
		callWebService();
	}
	
	public void callHorsBourse(int mode) throws Exception{
		urlWebService=urlHorsBourse+"mode="+mode;
		callWebService();
	}

	public boolean getShowLive40Button() {
		return this.showLive40Button;
	}

	public String getDayTraderButtonTitle() {
		return this.dayTraderButtonTitle;
	}

	public String getTitle() {
		return this.title;
	}

	public String getResume() {
		return this.resume;
	}

	public Vector<String> getHeaders(){
		return headers;
	}
	
	public Vector<List<Instrument>> getListesIndices(){
		return listesIndices;
	}

	@Override
	protected void endDocument() {
		for(List<Instrument> liste:listesIndices)
			if(liste.size()==0){
				// The placeholder is an Instrument named "_NO_VALUES_" that fills a group with no
				// rows.
				Instrument noValue=new Instrument();
				noValue.setName("_NO_VALUES_");
				liste.add(noValue);
			}
	}

	@Override
	protected void endTag() {
		if (xmlPullParser.getName().equals("instrument")) { 
			// lastElement throws NoSuchElementException when no group has opened yet, so
			// instruments must appear inside or after a group element.
			listesIndices.lastElement().add(instrumentTmp);
		} else if (xmlPullParser.getName().equals("dayTraderButtonTitle")) {
			dayTraderButtonTitle = strBuilder.toString();
		} else if (xmlPullParser.getName().equals("showLive40Button")) {
			// parseBoolean returns true only for "true" in any letter case, and this flag is not
			// reset at document start.
			showLive40Button = Boolean.parseBoolean(strBuilder.toString());
		} else if (xmlPullParser.getName().equals("title")) {
			title = strBuilder.toString();
		} else if (xmlPullParser.getName().equals("resume")) {
			resume = strBuilder.toString();
		} else {
			UtilFlux.setAttribut(instrumentTmp, xmlPullParser.getName(), strBuilder.toString());
		}
		
	}

	@Override
	protected void startDocument() {
		headers=new Vector<String>();
		listesIndices=new Vector<List<Instrument>>();
		dayTraderButtonTitle=null;
		title=null;
		resume=null;
	}

	@Override
	protected void startTag() {
		if (xmlPullParser.getName().equals("instrument")) { 
			instrumentTmp = new Instrument();
		} else if (xmlPullParser.getName().equals("variation")) {
			instrumentTmp.setVarClass(xmlPullParser.getAttributeValue(0));
		} else if (xmlPullParser.getName().equals("group")) {
			headers.add(xmlPullParser.getAttributeValue(0));
			listesIndices.add(new Vector<Instrument>());
		}
	}
}
