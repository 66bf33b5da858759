/*
 * Fetches one article by id and builds an Article from it, plus an Instrument when the feed
 * includes one. Parse state is reset at document start, and fields are filled as their tags close.
 * The instrument is attached to the article only at document end.
 */
package com.tellelio.flux;

import com.tellelio.models.Article;
import com.tellelio.models.Instrument;

public class FluxArticle extends BaseFlux {

	private Article article;
	private Instrument instrument;
	private boolean inInstrument;
	
	private static final String urlBase = "http://www.market-feed.example/services/mobiles/iphone/feed/v1.1/news.asp?news=";
	
	public Article call(int idArticle) throws Exception{
		urlWebService = urlBase + idArticle;
		callWebService();
		return article;
	}

	@Override
	protected void endDocument() {
		// The instrument is kept only when one was parsed and its id is not -1.
		if (instrument!=null && instrument.getId()!=-1)
			article.setInstrument(instrument);

	}

	@Override
	protected void endTag() {
		if (xmlPullParser.getName().equals("id")) { 
			// inInstrument is set when an instrument element opens and is reset only at document
			// start, so every id that closes after that point goes to the instrument.
			if (inInstrument)
				instrument.setId(Integer.parseInt(strBuilder.toString()));
			else
				article.setId(Integer.parseInt(strBuilder.toString()));
		} else if (xmlPullParser.getName().equals("title")) { 
			article.setTitle(strBuilder.toString());
		} else if (xmlPullParser.getName().equals("date")) { 
			article.setDate(strBuilder.toString());
		} else if (xmlPullParser.getName().equals("author")) { 
			article.setAuthor(strBuilder.toString());
		} else if (xmlPullParser.getName().equals("image_url")) { 
			article.setImageUrl(strBuilder.toString());
		} else if (xmlPullParser.getName().equals("url")) { 
			article.setArticleUrl(strBuilder.toString());
		} else if (xmlPullParser.getName().equals("content")) { 
			article.setContent(strBuilder.toString());
		} else {
			// Any other closing tag, including article and instrument themselves, goes to
			// UtilFlux.setAttribut with the current instrument.
			UtilFlux.setAttribut(instrument, xmlPullParser.getName(), strBuilder.toString());
		}
	}

	@Override
	protected void startDocument() {
		article = null;
		instrument = null;
		inInstrument = false;
	}

	@Override
	protected void startTag() {
		if (xmlPullParser.getName().equals("article")) { 
			article = new Article();
		}else if (xmlPullParser.getName().equals("instrument")) { 
			instrument = new Instrument();
			inInstrument = true;
		}else if (xmlPullParser.getName().equals("variation")) {
			instrument.setVarClass(xmlPullParser.getAttributeValue(0));
		}

	}


}
