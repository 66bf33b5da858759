/*
 * Fetches the video list from a fixed feed address and turns each video element into a Video
 * object. The URL is set once in the constructor, so call only runs callWebService. startDocument
 * clears the result list, startTag creates a Video, and endTag copies child text into it,
 * appending it when the video element closes.
 */
package com.tellelio.flux;

import com.tellelio.models.Video;

import java.util.ArrayList;
import java.util.List;

public class FluxListeVideos extends BaseFlux {
	
	/* ---  Constantes  --- */
	private static final String urlBase = 
		"http://www.market-feed.example/services/mobiles/iphone/feed/v1.1/videoslist.asp";
	
	/* ---  Variables  --- */
	private List<Video> listeVideos; 

	private Video videoTmp;
	
	/* ---  Methodes  --- */
	public FluxListeVideos() {
		super();
		urlWebService = urlBase;
	}
	
	/* Envoi de la requete */
	public void call() throws Exception {
		callWebService();
	}
	
	/* Getter et Setter */
	public List<Video> getVideos() {
		return listeVideos;
	}
	
	/* CallBack */
	@Override
	protected void endDocument() {
	}

	@Override
	protected void endTag() {
		if(xmlPullParser.getName().equals("video")) {
			listeVideos.add(videoTmp);
		}else if(xmlPullParser.getName().equals("id")) {
			// The id text must be an integer; otherwise NumberFormatException escapes the hook.
			videoTmp.setId(Integer.parseInt(strBuilder.toString()));
		}else if(xmlPullParser.getName().equals("video_url")) {
			videoTmp.setUrlVideo(strBuilder.toString());
		}else if(xmlPullParser.getName().equals("thumb_url")) {
			videoTmp.setUrlThumb(strBuilder.toString());
		}else if(xmlPullParser.getName().equals("image_url")) {
			videoTmp.setUrlImage(strBuilder.toString());
		}else if(xmlPullParser.getName().equals("date")) {
			videoTmp.setDate(strBuilder.toString());
		}else if(xmlPullParser.getName().equals("title")) {
			videoTmp.setTitle(strBuilder.toString());
		}else if(xmlPullParser.getName().equals("description")) {
			videoTmp.setDescription(strBuilder.toString());
		}else if(xmlPullParser.getName().equals("type")) {
			videoTmp.setType(strBuilder.toString());
		}
		
	}

	@Override
	protected void startDocument() {
		// A new list on each parse, so a list returned earlier by getVideos keeps its old
		// contents.
		listeVideos = new ArrayList<Video>();
		videoTmp = null;
	}

	@Override
	protected void startTag() {
		if(xmlPullParser.getName().equals("video")) {
			videoTmp = new Video();
		}else if(xmlPullParser.getName().equals("type")) {
			// type carries a numeric code in its first attribute, read when the tag opens, while
			// its text becomes the type string when it closes.
			videoTmp.setTypeCode(Integer.parseInt(xmlPullParser.getAttributeValue(0)));
		}
		
	}
	
}
