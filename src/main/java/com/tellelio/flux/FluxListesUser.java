/*
 * Lists, creates and deletes a user's named lists through the feed service, sending the user id
 * and hash key from MaListeUtil with each request. Each call sets urlWebService and runs
 * callWebService. The parse hooks then collect one ListeUser per list element, with its id kept as
 * text and its name, into listes.
 */
package com.tellelio.flux;

import com.tellelio.maliste.MaListeUtil;
import com.tellelio.models.ListeUser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FluxListesUser extends BaseFlux {
	
	/* ---  Constantes  --- */
	private final String url = "http://www.market-feed.example/services/mobiles/iphone/feed/v1.1/list/lists.asp?";
	
	/* ---  Variables  --- */
	private List<ListeUser> listes;
	
	private ListeUser listeUserTmp;
	
	/* ---  Methodes  --- */
	public FluxListesUser() {
		super();
	}
	
	/* Getter et Setter */
	public List<ListeUser> getListes() {
		return listes;
	}
	
	/* Envoi de la requete */
	public void call() throws Exception {
		urlWebService = url
			+ "_ui=" + MaListeUtil.getUserId()
			+ "&_uk=" + MaListeUtil.getHashKey();
		callWebService();
	}
	
	/**
	 * The new name is URL-encoded as UTF-8 so spaces and accents survive in the query; the list id
	 * in callDel is appended as is.
	 */
	public void callNew(String newListName) throws Exception {
		urlWebService = url
			+ "mode=new"
			+ "&name=" + URLEncoder.encode(newListName, "UTF-8")
			+ "&_ui=" + MaListeUtil.getUserId()
			+ "&_uk=" + MaListeUtil.getHashKey();
		callWebService();
	}
	
	public void callDel(String delListeId) throws Exception {
		urlWebService = url
			+ "mode=del"
			+ "&list=" + delListeId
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
		if(xmlPullParser.getName().equals("list")) {
			// The list is added when its element closes, after its id and name children have been
			// set.
			listes.add(listeUserTmp);
		}else if(xmlPullParser.getName().equals("id")) {
			listeUserTmp.setId(strBuilder.toString());
		}else if(xmlPullParser.getName().equals("name")) {
			listeUserTmp.setName(strBuilder.toString());
		}
		
	}

	@Override
	protected void startDocument() {
		// Reset on each parse so listes holds only the latest reply.
		listes = new ArrayList<ListeUser>();
		listeUserTmp = null;
	}

	@Override
	protected void startTag() {
		if(xmlPullParser.getName().equals("list")) {
			listeUserTmp = new ListeUser();			
		}
		
	}
}
