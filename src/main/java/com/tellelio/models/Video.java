/*
 * Data holder for one video entry: URLs for the video, its thumbnail and a larger image, plus
 * title, description, and the category as both a label and a code. setDate takes text and stores
 * what DateUtil.dateFromString returns, so getDate gives a Date.
 */
package com.tellelio.models;

import com.tellelio.util.DateUtil;

import java.util.Date;

/**
 * Model for one video of the videos list. The type is the label of the video's category and
 * typeCode its code.
 */
public class Video {

	private int id;
	private String urlVideo;
	private String urlThumb;
	private String urlImage;
	private Date date;
	private String title;
	private String description;
	private String type;
	private int typeCode;

	public void setId(int id) {
		this.id = id;
	}

	public String getUrlVideo() {
		return urlVideo;
	}
	public void setUrlVideo(String urlVideo) {
		this.urlVideo = urlVideo;
	}

	public String getUrlThumb() {
		return urlThumb;
	}
	public void setUrlThumb(String urlThumb) {
		this.urlThumb = urlThumb;
	}

	public String getUrlImage() {
		return urlImage;
	}
	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}

	public Date getDate() {
		return date;
	}
	/**
	 * Same conversion as Article.setDate, so both models parse dates the same way and fail the
	 * same way on a bad string.
	 */
	public void setDate(String date) {
		this.date = DateUtil.dateFromString(date);
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}

}
