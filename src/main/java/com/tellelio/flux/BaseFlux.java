/*
 * Base for the XML feed readers. A subclass sets urlWebService and calls callWebService, which
 * downloads the document and passes each parse event to the subclass hooks. The hooks read the
 * current element through xmlPullParser and its collected text through strBuilder, then keep their
 * results in their own fields.
 */
package com.tellelio.flux;

import java.io.InputStream;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class BaseFlux  {

	protected String urlWebService;
	protected XmlPullParser xmlPullParser;
	protected boolean continueParse;
	protected StringBuilder strBuilder;
	
	protected abstract void startTag();
	protected abstract void endTag();
	
	protected abstract void startDocument();
	protected abstract void endDocument();
	
	/**
	 * Synchronized so that two calls on one instance never parse at the same time over the shared
	 * parser and builder fields. Exceptions reach the caller after the stream is closed.
	 */
	protected synchronized void callWebService() throws Exception {
		InputStream stream = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			xmlPullParser = factory.newPullParser();
			URL url = new URL(urlWebService.replaceAll(" ", "%20"));

			stream = url.openStream();
			xmlPullParser.setInput(stream,"iso-8859-1");
			
			continueParse=true;

			int eventType = xmlPullParser.getEventType();
			while (continueParse) {
				if (eventType == XmlPullParser.START_TAG) {
					startTag();
					// The builder is cleared after each start tag, so at an end tag it holds all
					// text since the last opening tag, for example "5" at </id> in <id>5</id>.
					strBuilder.setLength(0);
				} else if (eventType == XmlPullParser.END_TAG) {
					endTag();
				} else if (eventType == XmlPullParser.TEXT) {
					strBuilder.append(xmlPullParser.getText());
				} else if (eventType == XmlPullParser.START_DOCUMENT) {
					startDocument();
					// Created only after startDocument runs, because START_DOCUMENT is the first
					// event and TEXT events append to this builder.
					strBuilder =  new StringBuilder();
				} else if (eventType == XmlPullParser.END_DOCUMENT) {
					endDocument();
					break;
				}
				eventType = xmlPullParser.next();
			}
		} finally {
			if (stream != null)
				stream.close();
		}
	}
}
