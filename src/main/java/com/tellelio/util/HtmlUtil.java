/*
 * Builds HTML, as strings, from the app's Instrument, Article and Societe models, either as short
 * fragments or as whole pages. A whole page gets a head holding one of three fixed style sheets,
 * then its body markup. Private helpers add the shared pieces: a colored variation value, the
 * two-row quote table and the currency symbol. Most text from Article and Societe goes through
 * escapeHtml before it is inserted, while instrument values and the strings handed to the wrapper
 * methods are inserted as given. The class keeps no state between calls, so its methods can be
 * called in any order.
 */
package com.tellelio.util;

import com.tellelio.models.Article;
import com.tellelio.models.Instrument;
import com.tellelio.models.Societe;

import java.util.List;

public class HtmlUtil {

	/**
	 * Returns a one-line summary: the bold name, then the last quote with two non-breaking spaces
	 * on each side, then the colored variation. No html or body tags are added.
	 */
	public static String getInstrumentMini(Instrument myInstrument) {
		StringBuilder htmlText = new StringBuilder();
		htmlText.append("<b>" + myInstrument.getName() + "</b>");
		htmlText.append("&nbsp;&nbsp;" + myInstrument.getLastQuote() + "&nbsp;&nbsp;");
		setVariation(htmlText, myInstrument, false);
		return htmlText.toString();
	}

	/**
	 * Opens a font tag whose color follows the variation class (up, none or down), then appends
	 * the value and a closing font tag. With alternative true it reads the alternative class and
	 * value instead of the regular ones, as in the extra row of getInstrument.
	 */
	private static void setVariation(StringBuilder htmlText, Instrument myInstrument, boolean alternative) {
		int varClass;
		if (alternative) {
			varClass = myInstrument.getAlterClass();
		} else {
			varClass = myInstrument.getVarClass();
		}
		switch (varClass) {
		case Instrument.VAR_UP:// positive.
			htmlText.append("<font color='#1D702D'>");
			break;
		case Instrument.VAR_NONE:// Neutral.
			htmlText.append("<font color='#FF9900'>");
			break;
		case Instrument.VAR_DOWN:// Negative.
			htmlText.append("<font color='#C9001A'>");
			break;
		default:
			break;
		}
		if (alternative) {
			htmlText.append(myInstrument.getAlternative() + "</font>");
		} else {
			htmlText.append(myInstrument.getVariation() + "</font>");
		}
	}

	/**
	 * Joins the mini summary of each instrument, each followed by a grey separator bar, so a bar
	 * also ends the output after the last item. An empty list gives an empty string.
	 */
	public static String getListeInstrumentsMini(List<Instrument> listeInstrument) {
		StringBuilder htmlText = new StringBuilder();
		for (Instrument i : listeInstrument) {
			htmlText.append(getInstrumentMini(i));
			htmlText.append("<font color='#646464'>&nbsp;&nbsp;&nbsp;|&nbsp;&nbsp;</font>");
		}
		return htmlText.toString();
	}

	/**
	 * Wraps the text in a justified div at 75% font size. The text is inserted unescaped, so any
	 * markup in it is kept.
	 */
	public static String getAvertissement(String myText) {
		return "<div style=\"text-align:justify; font-size:75%;\">" + myText + "</div>";
	}
	
	/**
	 * Uses the same wrapper as getAvertissement, but at 80% size with black text.
	 */
	public static String getDescriptionVideo(String myText) {
		return "<div style=\"text-align:justify; font-size:80%; color:#000000;\">" + myText + "</div>";
	}

	/**
	 * Builds an article page: the quote table of its instrument when there is one, then the date,
	 * title, image and content. The content is escaped before its line feeds become br tags.
	 * Replacing them first would let escapeHtml turn those tags into visible text.
	 */
	public static String getArticle(Article myArticle) {
		StringBuilder htmlText = new StringBuilder();
		htmlText.append("<html>");
		setCSS(htmlText);
		htmlText.append("<body>");
		// An article with no instrument gets no table at all, not an empty one.
		if (myArticle.getInstrument() != null) {
			htmlText.append("<table>");
			String monnaie = getMonnaie(myArticle.getInstrument());
			setTableauInstrument(htmlText, myArticle.getInstrument(), monnaie);
			htmlText.append("</table>");
		}
		htmlText.append("<div class=\"date\">" + DateUtil.displayDate(myArticle.getDate()) + "</div>");
		htmlText.append("<div class=\"titre bold\">" + escapeHtml(myArticle.getTitle()) + "</div>");
		htmlText.append("<img class=\"image\" src=\"" + escapeHtml(myArticle.getImageUrl()) + "\" alt=\"\" />");
		htmlText.append("<div class=\"content\">" + escapeHtml(myArticle.getContent()).replaceAll("\n", "<br>") + "</div>");
		htmlText.append("</body></html>");
		return htmlText.toString();
	}

	/**
	 * Builds an instrument page. With allInfos false it holds only the header and value rows from
	 * setTableauInstrument. With true it also adds open, high and low values, a row with the quote
	 * date and capital, and an alternative row when one exists.
	 */
	public static String getInstrument(Instrument myInstrument, boolean allInfos) {
		StringBuilder htmlText = new StringBuilder();
		htmlText.append("<html>");
		setCSS(htmlText);
		htmlText.append("<body><table>");
		String monnaie = getMonnaie(myInstrument);
		setTableauInstrument(htmlText, myInstrument, monnaie);
		// Si toutes les infos doivent être affichées
		if (allInfos) {
			// Sous-tableau
			htmlText.append("<tr class=\"space\"></tr>");
			htmlText.append("<tr><th>Ouverture</th><th>Plus haut</th><th>Plus bas</th></tr>");
			htmlText.append("<tr class=\"bold\"><td>" + myInstrument.getOpenVal() + "&nbsp;" + monnaie + "</td>");
			htmlText.append("<td>" + myInstrument.getHigherVal() + "&nbsp;" + monnaie + "</td>");
			htmlText.append("<td>" + myInstrument.getLowerVal() + "&nbsp;" + monnaie + "</td></tr>");
			// Date
			htmlText.append("<tr class=\"space\"></tr>");
			if (myInstrument.getLastDate() != null) {
				htmlText.append("<tr><td colspan=2 class=\"none bold\" align=\"left\">" + DateUtil.cotationFromDate(myInstrument.getLastDate()) + "</td>");
			}
			// Capitalisation
			if (myInstrument.getCapital() != null) {
				// Here the capital is followed directly by the symbol, without the non-breaking
				// space used in the cells above.
				htmlText.append("<td class=\"none bold\" align=\"right\">Capi : " + myInstrument.getCapital() + monnaie + "</td></tr>");
			} else {
				htmlText.append("<td class=\"none\"></td></tr>");
			}
			// Valeur alternative
			if (myInstrument.getAlternative() != null) {
				htmlText.append("<tr class=\"space\"></tr>");
				// The alternative title spans two columns, and the third cell holds the
				// alternative value, colored by its alternative class.
				htmlText.append("<tr><th colspan=2>" + myInstrument.getAlterTitle() + "</th><td class=\"bold\">");
				setVariation(htmlText, myInstrument, true);
				htmlText.append("</td></tr>");
			}
		}
		htmlText.append("</table></body></html>");
		return htmlText.toString();
	}

	/**
	 * Builds the company page. A null company gives only the noData message, inserted unescaped.
	 * Otherwise the sections come in a fixed order: profile with logo, contact details, the SRD
	 * and PEA rows, shareholders, and leaders.
	 */
	public static String getSociete(Societe mySociete, String noData) {
		StringBuilder htmlText = new StringBuilder();
		htmlText.append("<html>");
		setSocieteCSS(htmlText);
		htmlText.append("<body>");
		if (mySociete == null) {
			htmlText.append("<div class=\"nodata bold\">" + noData + "</div>");
		} else {
			// Profil.
			htmlText.append("<div class=\"section\">Profil</div>");
			htmlText.append("<img class=\"image\" src=\"" + escapeHtml(mySociete.getUrlLogo()) + "\" alt=\"\" />");
			// The profile is trimmed before escaping, so line feeds at either end add no breaks.
			// Each remaining line feed becomes two br tags, which leaves a blank line between
			// paragraphs.
			htmlText.append("<div class=\"content\">" + escapeHtml(mySociete.getProfile().trim()).replaceAll("\n", "<br><br>") + "</div>");
			// Coordoonnées.
			htmlText.append("<div class=\"section\">Coordonnées</div>");
			htmlText.append("<div class=\"coord\"><span class=\"bold\">" + escapeHtml(mySociete.getName()) + "</span><br>");
			htmlText.append(escapeHtml(mySociete.getAddr()) + "<br>" + escapeHtml(mySociete.getAddr2()) + "<br>");
			htmlText.append(escapeHtml(mySociete.getZip()) + "&nbsp;" + escapeHtml(mySociete.getCity()) + "<br>" + escapeHtml(mySociete.getCountry()) + "<br><br>");
			htmlText.append(escapeHtml(mySociete.getTel()) + "<br>" + escapeHtml(mySociete.getFax()) + "<br><br>");
			htmlText.append("<a href=\"" + escapeHtml(mySociete.getWebSite()) + "\">" + escapeHtml(mySociete.getWebSite()) + "</a><br><br></div>");
			// Eligibilité.
			htmlText.append("<div class=\"section\">Elligibilité</div>");
			// A missing SRD or PEA value shows as "-". tmp is reset before the PEA lookup so that
			// an SRD value does not carry over into the PEA cell.
			String tmp = "-";
			if (mySociete.getSrd() != null) {
				tmp = mySociete.getSrd();
			}
			htmlText.append("<table><tr class=\"grey\"><td class=\"left\">SRD</td><td class=\"right\">" + escapeHtml(tmp) + "</td></tr>");
			tmp = "-";
			if (mySociete.getPea() != null) {
				tmp = mySociete.getPea();
			}
			htmlText.append("<tr class=\"white\"><td class=\"left\">PEA</td><td class=\"right\">" + escapeHtml(tmp) + "</td></tr></table>");
			// Actionnaires
			htmlText.append("<div class=\"section\">Actionnaires</div><table>");
			// Even indexes (0, 2, 4 and so on) get the grey row class and odd ones a plain tr,
			// which stripes the table. An empty list leaves an empty table.
			for (int i = 0; i < mySociete.getListeActionnaires().size(); i++) {
				if ((i % 2) == 0) {
					htmlText.append("<tr class=\"grey\">");
				} else {
					htmlText.append("<tr>");
				}
				Societe.Actionnaire myActionnaire = mySociete.getListeActionnaires().get(i);
				htmlText.append("<td class=\" left\">" + escapeHtml(myActionnaire.getName()) + "</td>");
				// &#37; is the character reference for the percent sign, appended after the
				// escaped share value.
				htmlText.append("<td class=\"right\">" + escapeHtml(myActionnaire.getPart()) + "&#37;</td></tr>");
			}
			htmlText.append("</table>");
			// Contacts
			htmlText.append("<div class=\"section\">Dirigeants</div><table>");
			for (int i = 0; i < mySociete.getListeContacts().size(); i++) {
				if ((i % 2) == 0) {
					htmlText.append("<tr class=\"grey\">");
				} else {
					htmlText.append("<tr>");
				}
				Societe.Contact myContact = mySociete.getListeContacts().get(i);
				htmlText.append("<td class=\" left\">" + escapeHtml(myContact.getNom()) + "&nbsp;" + escapeHtml(myContact.getPrenom()) + "</td>");
				htmlText.append("<td class=\"right\">" + escapeHtml(myContact.getTitre()) + "</td></tr>");
			}
			htmlText.append("</table>");
		}
		htmlText.append("</body></html>");
		return htmlText.toString();
	}

	/**
	 * Builds the order-book page: a title row, a header row, then one row per level. The buy
	 * columns (order, quantity, price) are mirrored by the sell columns (price, quantity, order).
	 */
	public static String getCarnetOrdres(Instrument myInstrument) {
		StringBuilder htmlText = new StringBuilder();
		htmlText.append("<html>");
		setCarnetOrdresCSS(htmlText);
		htmlText.append("<body><table>");
		// Header
		htmlText.append("<tr><td class=\"title\" colspan=3>Achat</td><td class=\"title\" colspan=3>Vente</td>");
		htmlText.append("<tr><td class=\"header left\">Ordre</td><td class=\"header\">Quantité</td><td class=\"header right\">Prix</td>");
		htmlText.append("<td class=\"header\">Prix</td><td class=\"header\">Quantité</td><td class=\"header right\">Ordre</td></tr>");
		// Ordres
		String monnaie = getMonnaie(myInstrument);
		// Une ligne par niveau du côté le plus long ; un côté sans ordre a des cases vides.
		int nbAchats = myInstrument.getOrdresAchats() == null ? 0 : myInstrument.getOrdresAchats().size();
		int nbVentes = myInstrument.getOrdresVentes() == null ? 0 : myInstrument.getOrdresVentes().size();
		// Example: 5 buys and 3 sells give 5 rows, and rows 3 and 4 (counting from 0) get empty
		// sell cells. A null list counts as 0, so two null lists give no rows.
		for (int i = 0; i < Math.max(nbAchats, nbVentes); i++) {
			if ((i % 2) == 0) {
				htmlText.append("<tr class=\"grey\">");
			} else {
				htmlText.append("<tr>");
			}
			// Achat
			if (i < nbAchats) {
				Instrument.Ordre ordreAchat = myInstrument.getOrdresAchats().get(i);
				htmlText.append("<td class=\"ordre left\">" + ordreAchat.ordre + "</td><td class=\"qte\">" + ordreAchat.getQuantite() + "</td><td class=\"prix right\">" + ordreAchat.prix + "&nbsp;"
						+ monnaie + "</td>");
			} else {
				htmlText.append("<td class=\"ordre left\"></td><td class=\"qte\"></td><td class=\"prix right\"></td>");
			}
			// Vente.
			if (i < nbVentes) {
				Instrument.Ordre ordreVente = myInstrument.getOrdresVentes().get(i);
				htmlText.append("<td class=\"prix\">" + ordreVente.prix + "&nbsp;" + monnaie + "</td><td class=\"qte\">" + ordreVente.getQuantite() + "</td><td class=\"ordre right\">"
						+ ordreVente.ordre + "</td></tr>");
			} else {
				htmlText.append("<td class=\"prix\"></td><td class=\"qte\"></td><td class=\"ordre right\"></td></tr>");
			}
		}
		htmlText.append("</table></body></html>");
		return htmlText.toString();
	}

	/**
	 * Puts the URL unescaped into a centered img inside a div. The alt text shows when the chart
	 * fails to load.
	 */
	public static String getImage(String myUrl) {
		return "<div><img style=\"margin:auto;\" src=\"" + myUrl + "\" alt=\"Erreur de chargement du graphique.\"></div>";
	}

	/**
	 * Escapes the five HTML-special characters, so the result can go into text or into attributes
	 * with double or single quotes. String.valueOf turns null into the text "null" and any other
	 * object into its toString.
	 */
	private static String escapeHtml(Object value) {
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&#39;");
				break;
			default:
				out.append(c);
				break;
			}
		}
		return out.toString();
	}

	/**
	 * Maps EUR and USD to numeric character references. Any other currency gives an empty string,
	 * so amounts then appear with no symbol.
	 */
	private static String getMonnaie(Instrument myInstrument) {
		String monnaie = "";
		if (myInstrument.getCurrency().equals("EUR")) {
			monnaie = "&#128;";
		} else if (myInstrument.getCurrency().equals("USD")) {
			monnaie = "&#36;";
		}
		return monnaie;
	}

	/**
	 * Appends the header row and value row shared by article and instrument pages. When the type
	 * is "indice" the third column shows the very last quote; otherwise it shows the volume. A
	 * null third value becomes "-".
	 */
	private static void setTableauInstrument(StringBuilder htmlText, Instrument myInstrument, String monnaie) {
		String tmp;
		if (myInstrument.getType().equals("indice")) {
			// Headers.
			htmlText.append("<tr><th>Dernier</th><th>Variation</th><th>Précédent</th></tr>");
			// Valeurs : clôture précédente.
			tmp = myInstrument.getVeryLastQuote();
		} else {
			// Headers.
			htmlText.append("<tr><th>Dernier</th><th>Variation</th><th>Volume</th></tr>");
			tmp = myInstrument.getVolume();
		}
		if (tmp == null) {
			tmp = "-";
		}
		// Valeurs.
		htmlText.append("<tr class=\"bold\"><td>" + myInstrument.getLastQuote() + "&nbsp;" + monnaie + "</td><td>");
		setVariation(htmlText, myInstrument, false);
		htmlText.append("</td><td>" + tmp + "</td></tr>");
	}

	/**
	 * This is the style sheet for article and instrument pages. Every cell gets a border and 30%
	 * width. The space class makes blank 5px spacer rows, and none removes borders for the date
	 * and capital row.
	 */
	private static void setCSS(StringBuilder htmlText) {
		htmlText.append("<head><style type=\"text/css\">");
		htmlText.append("table { text-align:center; vertical-align:middle; width:100%; }");
		htmlText.append("td, th { border:1px solid #E0E0E0; width:30%; }");
		htmlText.append("th { padding:4px; color:#646464; background-color:#F4F2F0; font-size:70% }");
		htmlText.append("td { padding:5px; font-size:85% }");
		htmlText.append(".space { border-style:none; height:5px; }");
		htmlText.append(".none { padding:0px; color:#646464; font-size:65%; border-style:none; }");
		htmlText.append(".image { float:left; margin-right:7px; margin-bottom:7px; border: 2px solid #E0E0E0; }");
		htmlText.append(".large { width:60%; }");
		htmlText.append(".bold { font-weight:bold; }");
		htmlText.append(".date { color:#646464; font-size:80%; margin-top:7px; }");
		htmlText.append(".titre { font-size:105%; margin-top:5px; margin-bottom:10px; }");
		htmlText.append(".content { text-align:justify; font-size:85%; }");
		htmlText.append("</style></head>");
	}

	/**
	 * This is the style sheet for company pages. Section headers use an image from the app's asset
	 * folder as their background.
	 */
	private static void setSocieteCSS(StringBuilder htmlText) {
		htmlText.append("<head><style type=\"text/css\">");
		htmlText.append("div.section { height:23px; width:100%; margin:10px 0 10px; color:#2F80BA; font-size:85%; font-weight:bold; padding-left:10px; padding-top:7px; background-image:url(\"file:///android_asset/degrade_partie.png\"); }");
		htmlText.append("div.nodata { color:#646464; width:220px; margin:10px auto; font-size:80%; text-align:center;}");
		htmlText.append(".image { float:left; margin-right:7px; margin-bottom:7px; border: 2px solid #E0E0E0; }");
		htmlText.append(".bold { font-weight:bold; }");
		htmlText.append(".content { text-align:justify; font-size:85%; }");
		htmlText.append(".coord { margin-left:20px; font-size:85%; }");
		htmlText.append("table { vertical-align:middle; width:100%; border-collapse:collapse; border:1px solid #E0E0E0;}");
		htmlText.append("td { border-bottom:1px solid #E0E0E0; padding:5px; font-size:80%;}");
		htmlText.append("tr.grey { background-color:#F4F2F0; }");
		htmlText.append("td.right { border-right:1px solid #E0E0E0; color:#646464; text-align:right; }");
		htmlText.append("td.left { border-left:1px solid #E0E0E0; }");
		htmlText.append("</style></head>");
	}

	/**
	 * This is the style sheet for the order book. The widths 11%, 17% and 22% appear on both
	 * sides, so the six columns add up to 100%.
	 */
	private static void setCarnetOrdresCSS(StringBuilder htmlText) {
		htmlText.append("<head><style type=\"text/css\">");
		htmlText.append("table { text-align:center; vertical-align:middle; width:100%; border-collapse:collapse; }");
		htmlText.append("td { border-bottom:1px solid #E0E0E0; padding:5px; font-size:80%}");
		htmlText.append("td.title { font-weight:bold; }");
		htmlText.append("td.header { padding:2px; font-size:70% }");
		htmlText.append("tr.grey { background-color:#F4F2F0; }");
		htmlText.append("td.right { border-right:1px solid #E0E0E0; }");
		htmlText.append("td.left { border-left:1px solid #E0E0E0; }");
		htmlText.append("td.ordre { width:11%; }");
		htmlText.append("td.qte { width:17%; }");
		htmlText.append("td.prix { width:22%; }");
		htmlText.append("</style></head>");
	}
}
