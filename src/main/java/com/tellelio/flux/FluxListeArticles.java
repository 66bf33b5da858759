/*
 * Fetches an article list from the feed service and parses the XML reply into Article objects. The
 * list is either the top news for a category or the news for one instrument. Each call method
 * builds urlWebService and then runs callWebService. The parse hooks then fill listeArticles, an
 * optional Instrument block and a trade-out title. The onlyList flag set by the call decides
 * whether the first article is parsed in full and split off as premierArticle at the end of the
 * document.
 */
package com.tellelio.flux;

import com.tellelio.models.Article;
import com.tellelio.models.Instrument;

import java.util.Vector;

public class FluxListeArticles extends BaseFlux {
	
	/* ---  Constantes  --- */
	public static final int ACTUALITES = 0;
	public static final int SOC_FRANCE = 1;
	public static final int SOC_US = 2;
	public static final int POINTS_MARCHE = 3;
	public static final int ECO_DEVISES = 4;
	public static final int ACTU_JOUR = 5;
	
	public static final String POSITION = "position";
	public static final String CATEGORIE = "categorie";
	public static final String LISTE = "liste";
	
	private static final String urlListeArticles = 
		"http://www.market-feed.example/services/mobiles/iphone/feed/v1.1/topnewslist.asp?";
	private static final String urlListeArticlesInstrument = 
		"http://www.market-feed.example/services/mobiles/iphone/feed/v1.1/newslist.asp?";
	
	/* ---  Variables  --- */
	private Article articleTmp = null;
	private boolean firstArticle;
	private boolean inArticle = false;
	protected boolean inInstrument = false;
	private boolean autresArticles;
	
	private Vector<Article> listeArticles;
	protected Instrument instrument;
	private Article premierArticle;
	private String tradeOutTitle;
	protected boolean onlyList;
	
	/* ---  Methodes  --- */
	public FluxListeArticles() {
		super();
		// onlyList is still false here, so firstArticle starts true; startDocument recomputes it
		// after each call has set onlyList.
		firstArticle = !onlyList;
	}
	
	/**
	 * Full top-news request: with onlyList false, the first article keeps its chapo and image and
	 * becomes premierArticle.
	 */
	public void call(int categorie) throws Exception {
		urlWebService = urlListeArticles + "type=" + categorie;
		onlyList = false;
		callWebService();
	}
	
	/**
	 * Paged request: asks for nbArticles items up to dateMax, with spaces in the date escaped as
	 * %20 for the query string.
	 */
	public void call(int categorie, int nbArticles, String dateMax) throws Exception {
		urlWebService = urlListeArticles + "type=" + categorie
			+ "&cn=" + nbArticles + "&fr=" + dateMax.replaceAll(" ", "%20");
		onlyList = true;
		callWebService();
		// A full page means more may remain: asking for 20 and receiving 20 sets true, receiving
		// 12 sets false. This must run after callWebService, because startDocument recreates
		// listeArticles and resets autresArticles to true.
		autresArticles = listeArticles.size() == nbArticles;
	}
	
	/**
	 * Instrument news: the query carries the instrument's ISIN, id, place and type, and onlyList
	 * true keeps every article in listeArticles.
	 */
	public void call(Instrument instru) throws Exception {
		urlWebService = urlListeArticlesInstrument
			+ "code=" + instru.getIsinCode()
			+ "&stock=" + instru.getId()
			+ "&place=" + instru.getIsoPlace()
			+ "&type=" + instru.getType();
		onlyList = true;
		callWebService();
	}
	
	/* Getter et Setter */
	public Instrument getInstrument() {
		return instrument;
	}

	public Article getPremierArticle() {
		return premierArticle;
	}

	public String getTradeOutTitle() {
		return tradeOutTitle;
	}

	public Vector<Article> getListeArticles() {
		return listeArticles;
	}
	
	/**
	 * True by default from startDocument; only the paged call overwrites it.
	 */
	public boolean autresArticles() {
		return autresArticles;
	}
	
	/**
	 * Builds ids in display order, premierArticle first when set, then listeArticles. For example,
	 * premier id 7 and list ids 8, 9 give {7, 8, 9}; with no premier article the array has only
	 * the list's length.
	 */
	public int[] getListeId() {
		int[] liste;
		int i = 0;
		
		if(premierArticle != null) {
			liste = new int[listeArticles.size() + 1];
			liste[i++] = premierArticle.getId();
		}else {
			liste = new int[listeArticles.size()];
		}
		for(int j = 0; j < listeArticles.size(); j++) {
			liste[i++] = listeArticles.get(j).getId();
		}
		
		return liste;
	}
	
	/* CallBack */
	@Override
	protected void endDocument() {
		// In full mode the head of the list moves to premierArticle, so getListeArticles then
		// holds only the rest; if no article was parsed, remove(0) throws. The instrument's parsed
		// name is then overwritten with "CAC".
		if(!onlyList) {
			premierArticle = listeArticles.remove(0);
			instrument.setName("CAC");
		}
	}

	@Override
	protected void endTag() {
		// Closing an article appends it and ends the first-article phase, so later articles skip
		// chapo and image_url.
		if(xmlPullParser.getName().equals("article")) {
			listeArticles.add(articleTmp);
			firstArticle = false;
			inArticle = false;
		}
		else if(xmlPullParser.getName().equals("id")) {
			// An id goes to the open article or to the instrument block, whichever is open; an id
			// outside both is ignored.
			if(inArticle) {
				articleTmp.setId(Integer.parseInt(strBuilder.toString()));
			}
			else if(inInstrument) {
				// A non-numeric instrument id is printed and skipped, leaving the id as it was,
				// while a bad article id lets NumberFormatException escape.
				try {
					instrument.setId(Integer.parseInt(strBuilder.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else if(xmlPullParser.getName().equals("title")) {
			articleTmp.setTitle(strBuilder.toString());
		}else if(!firstArticle && xmlPullParser.getName().equals("date")) {
			articleTmp.setDate(strBuilder.toString());
		}else if(firstArticle && xmlPullParser.getName().equals("chapo")) {
			articleTmp.setChapo(strBuilder.toString());
		}else if(firstArticle && xmlPullParser.getName().equals("image_url")) {
			articleTmp.setImageUrl(strBuilder.toString());
		}else if(xmlPullParser.getName().equals("buttonTradeOutTitle")) {
			tradeOutTitle = strBuilder.toString();
		}else if(xmlPullParser.getName().equals("instrument")) {
			inInstrument = false;
		}else if(inInstrument) {
			UtilFlux.setAttribut(instrument, xmlPullParser.getName(), strBuilder.toString());
		}
		
	}

	@Override
	protected void startDocument() {
		listeArticles = new Vector<Article>();
		instrument = null;
		premierArticle = null;
		tradeOutTitle = null;
		// Resets all per-parse state so one object can serve several calls; firstArticle follows
		// the onlyList value set just before callWebService.
		firstArticle = !onlyList;
		articleTmp = null;
		inArticle = false;
		inInstrument = false;
		autresArticles = true;
	}

	@Override
	protected void startTag() {
		if(xmlPullParser.getName().equals("article")) {
			articleTmp = new Article();
			inArticle = true;
		}else if(xmlPullParser.getName().equals("instrument")) {
			instrument = new Instrument();
			inInstrument = true;
		}else if(xmlPullParser.getName().equals("variation")){
			// The first attribute of variation becomes the instrument's variation class; this
			// expects an instrument element to be open already.
			instrument.setVarClass(xmlPullParser.getAttributeValue(0));
		}
		
		
	}

}
