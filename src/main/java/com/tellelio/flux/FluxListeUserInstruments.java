/*
 * Reads and edits a user's instrument list on the feed service and parses the grouped reply. Each
 * request builds urlWebService and runs callWebService; apart from the local query, it carries the
 * list id plus the user id and hash key from MaListeUtil. During parsing, each group element opens
 * a new header and a new instrument list, and each instrument is appended to the latest group.
 * This keeps headers and listesInstruments index-aligned.
 */
package com.tellelio.flux;

import com.tellelio.maliste.MaListeUtil;
import com.tellelio.models.Instrument;

import java.util.List;
import java.util.Vector;

public class FluxListeUserInstruments extends BaseFlux {
	
	/* ---  Constantes  --- */
	private static final String url = "http://www.market-feed.example/services/mobiles/iphone/feed/v1.1/list/list.asp?";
	
	/* ---  Variables  --- */
	private Vector<String> headers;
	private Vector<List<Instrument>> listesInstruments;
	private String listeId;
	private String message;
	
	private Instrument instrumentTmp;
	
	/* ---  Methodes  --- */
	public FluxListeUserInstruments(String listeId) {
		super();
		this.listeId = listeId;
	}

	/* Getter et Setter */
	public Vector<String> getHeaders() {
		return headers;
	}

	public Vector<List<Instrument>> getListesInstruments() {
		return listesInstruments;
	}

	public String getMessage() {
		return message;
	}
	
	/* Envoi de la requete */
	public void call() throws Exception {
		urlWebService = url 
			+ "list=" + listeId
			+ "&_ui=" + MaListeUtil.getUserId()
			+ "&_uk=" + MaListeUtil.getHashKey();
		callWebService();
	}
	
	/**
	 * Uses list 0 with a q parameter in place of the user's list id and credentials; local is
	 * appended unencoded.
	 */
	public void callLocal(String local) throws Exception {
		urlWebService = url
			+ "list=0"
			+ "&q=" + local;
		callWebService();
	}
	
	public void callAdd(Instrument instrument) throws Exception {
		callMode(instrument, "add");
	}
	
	public void callDel(Instrument instrument) throws Exception {
		callMode(instrument, "del");
	}
	
	/**
	 * Shared by add and del: names the instrument by place, type and id, and sends the mode along
	 * with the user's credentials.
	 */
	private void callMode(Instrument instrument, String mode) throws Exception {
		urlWebService = url 
			+ "list=" + listeId
			+ "&mode=" + mode
			+ "&place=" + instrument.getIsoPlace()
			+ "&type=" + instrument.getType()
			+ "&id=" + instrument.getId()
			+ "&_ui=" + MaListeUtil.getUserId()
			+ "&_uk=" + MaListeUtil.getHashKey();
		callWebService();
	}
	
	/* CallBack */
	
	@Override
	protected void endDocument() {
	}

	@Override
	protected void endTag() {
		if(xmlPullParser.getName().equals("message")) {
			message = strBuilder.toString();
		}if(xmlPullParser.getName().equals("instrument")) {
			// An instrument goes into the list of the most recent group; lastElement throws
			// NoSuchElementException if no group has opened yet.
			listesInstruments.lastElement().add(instrumentTmp);
		}else if(xmlPullParser.getName().equals("id")) {
			instrumentTmp.setId(Integer.parseInt(strBuilder.toString()));
		}else {
			// Every other closing tag is passed to UtilFlux.setAttribut, which only acts on known
			// instrument field names.
			UtilFlux.setAttribut(instrumentTmp, xmlPullParser.getName(), strBuilder.toString());
		}
		
	}

	@Override
	protected void startDocument() {
		// Fresh containers on each parse; instrumentTmp is not reset and is replaced at the next
		// instrument tag.
		headers = new Vector<String>();
		listesInstruments = new Vector<List<Instrument>>();
		message = null;
	}

	@Override
	protected void startTag() {
		if(xmlPullParser.getName().equals("instrument")) {
			instrumentTmp = new Instrument();
		}else if(xmlPullParser.getName().equals("variation")){
			instrumentTmp.setVarClass(xmlPullParser.getAttributeValue(0));
		}else if(xmlPullParser.getName().equals("group")){
			// A group's first attribute becomes its header, and the empty list added next keeps
			// both vectors the same length.
			headers.add(xmlPullParser.getAttributeValue(0));
			listesInstruments.add(new Vector<Instrument>());
		}
		
	}
}
