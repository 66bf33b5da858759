package com.tellelio.models;

/**
 * A list of instruments of the user: a member's list on the server, or the on-device list
 * (id "-1") used while the user is not logged in.
 */
public class ListeUser {

	private String id;
	private String name;

	public static ListeUser getListeLocale() {
		ListeUser liste = new ListeUser();
		liste.setId("-1");
		liste.setName("Ma liste");
		return liste;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
