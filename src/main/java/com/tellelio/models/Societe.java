/*
 * Data holder for a listed company: contact details, profile text, logo URL and the srd and pea
 * values as strings, plus two lists that are filled in place. Both Vectors are created with the
 * object and returned directly by their getters, so callers add Actionnaire and Contact entries to
 * the returned list; neither list has a setter. Actionnaire and Contact are inner, non-static
 * classes, so each instance needs an enclosing Societe, as in societe.new Actionnaire().
 */
package com.tellelio.models;

import java.util.Vector;

/**
 * Model for the company of a stock: profile, address, eligibility, shareholders and executives.
 */
public class Societe {

	private String name;
	private String addr;
	private String addr2;
	private String zip;
	private String city;
	private String country;
	private String tel;
	private String fax;
	private String webSite;
	private String profile;
	private String urlLogo;
	private String srd;
	private String pea;

	/**
	 * Never null: created here and never replaced, so callers can add to it without a null check.
	 */
	private Vector<Actionnaire> listeActionnaires = new Vector<Actionnaire>();
	private Vector<Contact> listeContacts = new Vector<Contact>();

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getAddr2() {
		return addr2;
	}
	public void setAddr2(String addr2) {
		this.addr2 = addr2;
	}

	public String getZip() {
		return zip;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}

	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getWebSite() {
		return webSite;
	}
	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public String getProfile() {
		return profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getUrlLogo() {
		return urlLogo;
	}
	public void setUrlLogo(String urlLogo) {
		this.urlLogo = urlLogo;
	}

	public String getSrd() {
		return srd;
	}
	public void setSrd(String srd) {
		this.srd = srd;
	}

	public String getPea() {
		return pea;
	}
	public void setPea(String pea) {
		this.pea = pea;
	}

	public Vector<Actionnaire> getListeActionnaires() {
		return listeActionnaires;
	}

	public Vector<Contact> getListeContacts() {
		return listeContacts;
	}

	/**
	 * A shareholder: a company (societe) or a person (prenom, nom), with its interest in percent.
	 */
	public class Actionnaire {
		private String type;
		private String prenom;
		private String nom;
		private String societe;
		/**
		 * The percentage is kept as the string it was set with; no number parsing happens here.
		 */
		private String part;

		public void setType(String type) {
			this.type = type;
		}
		public void setPrenom(String prenom) {
			this.prenom = prenom;
		}
		public void setNom(String nom) {
			this.nom = nom;
		}
		public void setSociete(String societe) {
			this.societe = societe;
		}

		public String getPart() {
			return part;
		}
		public void setPart(String part) {
			this.part = part;
		}

		/**
		 * The company name for a company, else the person's first and last names.
		 */
		public String getName() {
			// A societe made only of spaces counts as absent, and the person's names are used
			// instead. Example: societe "  ", prenom "A", nom null gives "A " after the join,
			// trimmed to "A".
			if (societe != null && societe.trim().length() > 0)
				return societe.trim();
			// Missing parts become empty strings before the join and trim. With both null the
			// result is "", never null.
			return ((prenom == null ? "" : prenom) + " " + (nom == null ? "" : nom)).trim();
		}
	}

	/**
	 * An executive of the company and its function.
	 */
	public class Contact {
		/**
		 * All three fields are plain strings with no derived value; how a contact's name is shown
		 * is left to callers.
		 */
		private String prenom;
		private String nom;
		private String titre;

		public String getPrenom() {
			return prenom;
		}
		public void setPrenom(String prenom) {
			this.prenom = prenom;
		}

		public String getNom() {
			return nom;
		}
		public void setNom(String nom) {
			this.nom = nom;
		}

		public String getTitre() {
			return titre;
		}
		public void setTitre(String titre) {
			this.titre = titre;
		}
	}

}
