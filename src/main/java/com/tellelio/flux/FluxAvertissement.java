/*
 * Fetches the legal notice and returns the text of its resume element. result is not cleared
 * between calls, so it keeps its earlier value when the element is absent.
 */
package com.tellelio.flux;

public class FluxAvertissement extends BaseFlux {

	private String result;
	
	private static final String urlBase = "http://www.market-feed.example/services/mobiles/iphone/feed/legal.asp";
	
	public String call() throws Exception{
		urlWebService = urlBase;
		callWebService();
		return result;
	}

	@Override
	protected void endDocument() {}

	@Override
	protected void endTag() {
		if (xmlPullParser.getName().equals("resume")) 
			result = strBuilder.toString();
	}

	@Override
	protected void startDocument() {}

	@Override
	protected void startTag() {}

}
