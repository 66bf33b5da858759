/*
 * Holds one news article's fields behind plain getters and setters. setDate takes the text form
 * and stores the Date that DateUtil.dateFromString returns, so getDate gives the parsed value, not
 * the string. What a badly formed string yields depends on DateUtil. instrument is held by
 * reference and stays null until setInstrument is called.
 */
package com.tellelio.models;

import com.tellelio.util.DateUtil;

import java.util.Date;

/**
 * Model for one news article. The date is parsed with the "dd/MM/yyyy HH:mm:ss" pattern of
 * DateUtil; the instrument is set only for an article linked to one.
 */
public class Article {

	private int id;
	private String title;
	private Date date;
	private String chapo;
	private String imageUrl;
	private String author;
	private String articleUrl;
	private String content;
	private Instrument instrument;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public Date getDate() {
		return date;
	}
	/**
	 * The setter takes a String while the getter returns a Date. A value that is already a Date
	 * cannot be set directly.
	 */
	public void setDate(String date) {
		this.date = DateUtil.dateFromString(date);
	}

	public String getChapo() {
		return chapo;
	}
	public void setChapo(String chapo) {
		this.chapo = chapo;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}

	public String getArticleUrl() {
		return articleUrl;
	}
	public void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public Instrument getInstrument() {
		return instrument;
	}
	public void setInstrument(Instrument instrument) {
		this.instrument = instrument;
	}

}
