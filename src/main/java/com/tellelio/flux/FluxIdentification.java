/*
 * Sends a login and password to the connect service and keeps the user id, hash key and error
 * message from the reply for the getters. All three are cleared at document start, so any value
 * missing from the reply reads as null.
 */
package com.tellelio.flux;

import java.net.URLEncoder;

public class FluxIdentification extends BaseFlux {

	private String errorMessage;
	private String userId;
	private String hashKey;
	private final String url = "http://www.market-feed.example/services/mobiles/iphone/feed/connect.aspx?";
	
	public void call(String login, String password) throws Exception{
		// Both values are URL-encoded as UTF-8, so characters such as & or = stay inside their own
		// parameter.
		urlWebService = url + "l=" + URLEncoder.encode(login, "UTF-8") + "&p=" + URLEncoder.encode(password, "UTF-8");
		callWebService();
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public String getHashKey() {
		return hashKey;
	}

	@Override
	protected void endDocument() {}

	@Override
	protected void endTag() {
		if (xmlPullParser.getName().equals("user_id")) { 
			userId = strBuilder.toString();
		}
		if (xmlPullParser.getName().equals("key")) { 
			hashKey = strBuilder.toString();
		}
		if (xmlPullParser.getName().equals("message")) { 
			errorMessage = strBuilder.toString();
		}
	}

	@Override
	protected void startDocument() {
		errorMessage = null;
		userId = null;
		hashKey = null;
	}

	@Override
	protected void startTag() {}

}
