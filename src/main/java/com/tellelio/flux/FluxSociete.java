/*
 * Fetches a company sheet for an ISIN code and parses it into a Societe with its identification
 * fields, shareholders and contacts. startTag raises flags for the identification, shareholders
 * and contacts sections. It also creates inner Actionnaire and Contact objects tied to the current
 * Societe. endTag routes each closing tag by whichever section flag is set, then handles profile,
 * logo, srd and pea outside those sections.
 */
package com.tellelio.flux;

import com.tellelio.models.Societe;

public class FluxSociete extends BaseFlux {
	
	/* ---  Constantes  --- */
	private static final String url = "http://www.market-feed.example/services/mobiles/iphone/feed/v1.1/company.asp?code=";
	
	/* ---  Variables  --- */

	private boolean inIdentification;
	private boolean inActionnaires;
	private boolean inContacts;
	
	private Societe societe;
	private Societe.Actionnaire actionnaireTmp;
	private Societe.Contact contactTmp;
	
	/* ---  Methodes  --- */
	public FluxSociete() {
		super();
	}

	/* Envoi de la requete */
	public void call(String isinCode) throws Exception {
		// The ISIN code is appended as is, without URL encoding.
		urlWebService = url + isinCode;
		callWebService();
	}
	
	/* Getter et Setter */
	public Societe getSociete() {
		return societe;
	}

	
	/* CallBack */
	@Override
	protected void endDocument() {
	}

	@Override
	protected void endTag() {
		if (xmlPullParser.getName().equals("instrument_company")) {
			societe = null;
		}
		
		// Section fields are matched only while their flag is set, so a tag such as city outside
		// identification is ignored.
		if(inIdentification) {
			// The section's own closing tag clears its flag; none of the field checks after it
			// match that name.
			if(xmlPullParser.getName().equals("identification")) {
				inIdentification = false;
			}
			if(xmlPullParser.getName().equals("companyname")) {
				societe.setName(strBuilder.toString());
			}
			if(xmlPullParser.getName().equals("addr")) {
				societe.setAddr(strBuilder.toString());
			}
			if(xmlPullParser.getName().equals("addr2")) {
				societe.setAddr2(strBuilder.toString());
			}
			if(xmlPullParser.getName().equals("zip")) {
				societe.setZip(strBuilder.toString());
			}
			if(xmlPullParser.getName().equals("city")) {
				societe.setCity(strBuilder.toString());
			}
			if(xmlPullParser.getName().equals("country")) {
				societe.setCountry(strBuilder.toString());
			}
			if(xmlPullParser.getName().equals("tel")) {
				societe.setTel(strBuilder.toString());
			}
			if(xmlPullParser.getName().equals("fax")) {
				societe.setFax(strBuilder.toString());
			}
			if(xmlPullParser.getName().equals("website")) {
				societe.setWebSite(strBuilder.toString());
			}
		}
		else if(inActionnaires) {
			if(xmlPullParser.getName().equals("shareholders")) {
				inActionnaires = false;
			}
			if(xmlPullParser.getName().equals("typeshareholder")) {
				actionnaireTmp.setType(strBuilder.toString());
			}
			if(xmlPullParser.getName().equals("firstnameshareholder")) {
				actionnaireTmp.setPrenom(strBuilder.toString());
			}
			if(xmlPullParser.getName().equals("lastnameshareholder")) {
				actionnaireTmp.setNom(strBuilder.toString());
			}
			if(xmlPullParser.getName().equals("companynameshareholder")) {
				actionnaireTmp.setSociete(strBuilder.toString());
			}
			if(xmlPullParser.getName().equals("interestshareholder")) {
				actionnaireTmp.setPart(strBuilder.toString());
			}
			// A shareholder is added to the Societe's list when its element closes, after its
			// child fields were set on actionnaireTmp.
			if(xmlPullParser.getName().equals("shareholder")) {
				societe.getListeActionnaires().add(actionnaireTmp);
			}
		}
		else if(inContacts) {
			if(xmlPullParser.getName().equals("contacts")) {
				inContacts = false;
			}
			if(xmlPullParser.getName().equals("firstnamecontact")) {
				contactTmp.setPrenom(strBuilder.toString());
			}
			if(xmlPullParser.getName().equals("lastnamecontact")) {
				contactTmp.setNom(strBuilder.toString());
			}
			if(xmlPullParser.getName().equals("titlefunction")) {
				contactTmp.setTitre(strBuilder.toString());
			}
			if(xmlPullParser.getName().equals("contact")) {
				societe.getListeContacts().add(contactTmp);
			}
		}
		
		else if(xmlPullParser.getName().equals("profile")) {
			societe.setProfile(strBuilder.toString());
			// parsing stops once the profile has been read
			continueParse = false;
		}
		else if(xmlPullParser.getName().equals("logo")) {
			societe.setUrlLogo(strBuilder.toString());
		}
		
		else if(xmlPullParser.getName().equals("srd")) {
			societe.setSrd(strBuilder.toString());
		}
		else if(xmlPullParser.getName().equals("pea")) {
			societe.setPea(strBuilder.toString());
		}
	}

	@Override
	protected void startDocument() {
		// A new Societe on each parse, with the section flags cleared so no section stays open
		// from an earlier parse.
		societe = new Societe();
		inActionnaires = false;
		inIdentification = false;
		inContacts = false;
	}

	@Override
	protected void startTag() {
		if(xmlPullParser.getName().equals("identification")) {
			inIdentification = true;
		}else if(xmlPullParser.getName().equals("shareholder")) {
			// Actionnaire and Contact are inner classes, so each is created from the current
			// societe instance.
			actionnaireTmp = societe.new Actionnaire();
		}else if(xmlPullParser.getName().equals("contact")) {
			contactTmp = societe.new Contact();
		}else if(xmlPullParser.getName().equals("shareholders")) {
			inActionnaires = true;
		}else if(xmlPullParser.getName().equals("contacts")) {
			inContacts = true;
		}
	}

}
