/*
 * Holds one market instrument as a mutable bean: its codes and name, the latest quote figures,
 * graph image addresses and two lists of buy and sell orders. Most values are Strings stored
 * exactly as given, with no parsing or checking. Two kinds of value are converted: setLastDate
 * parses its text through DateUtil, and setVarClass and setAlterClass map a text token to one of
 * the VAR_ constants. Fields start null (id at -1, the two classes at VAR_NONE) until their setter
 * runs, so callers must allow for nulls. HeaderInstrument reads the name, ISIN code, mnemonic and
 * type to fill its header.
 */
package com.tellelio.models;

import com.tellelio.util.DateUtil;

import java.util.Date;
import java.util.Vector;

public class Instrument {

    /**
     * String keys for the instrument's data. Within the shown code only COURS is read, by
     * HeaderInstrument, which compares getType() against it to decide whether the mnemonic and the
     * add button are shown.
     */
    public static final String ID = "id";
    public static final String ISIN_CODE = "isin_code";
    public static final String NAME = "name";
    public static final String COURS = "cours";
    public static final String MNEMO = "mnemo";
    public static final String ISO_PLACE = "iso_place";
    public static final String DEVISE = "devise";
    public static final String FR = "fr";
    public static final String US = "us";
    public static final String EURO = "EUR";
    public static final String DOLLAR = "USD";
    public static final String INDICE = "indice";
    public static final String GRAPH = "graph";
    public static final String CAC40 = "CAC 40";
    public static final String TYPE = "type";
    public static final String DERIVE = "derive";
    public static final String LIVE = "live";
    public static final String NO_VALUES = "_NO_VALUES_";

    /**
     * Direction codes returned by getVarClass and getAlterClass: up is 1, down is -1 and unchanged
     * is 0, so the sign of the value gives the direction.
     */
    public static final int     VAR_UP          = 1;
    public static final int     VAR_DOWN        = -1;
    public static final int     VAR_NONE        = 0;

    /**
     * -1 marks an id not yet set; setId accepts any int without checking it.
     */
    private int     id                  = -1;
    private String  isinCode            = null;
    private String  name                = null;
    /**
     * Holds the parsed Date, not the raw text. It stays null when the text given to setLastDate
     * does not match dd/MM/yyyy HH:mm:ss.
     */
    private Date    lastDate            = null;
    /**
     * The quote figures are kept as the strings given, so no arithmetic or comparison is done on
     * them here.
     */
    private String  lastQuote           = null;
    private String  veryLastQuote       = null;
    private String  openVal             = null;
    private String  higherVal           = null;
    private String  lowerVal            = null;
    private String  variation           = null;
    /**
     * Starts at VAR_NONE until setVarClass is called.
     */
    private int     varClass            = VAR_NONE;
    private String  volume              = null;
    private String  mnemoCode           = null;
    private String  currency            = null;
    private String  isoPlace            = null;
    private String  capital             = null;
    private String  type                = null;
    private String  alternative         = null;
    /**
     * Set from a token by setAlterClass with the same mapping as varClass, but independently of
     * it.
     */
    private int     alterClass          = VAR_NONE;
    private String  alterTitle          = null;

    /**
     * Image addresses for each graph period; each is stored as given and stays null until its
     * setter runs.
     */
    private String  graphIntraday       = null;
    private String  graphHistorique     = null;
    private String  graphRotateIntraday = null;
    private String  graphRotateUnMois   = null;
    private String  graphRotateTroisMois= null;
    private String  graphRotateUnAn     = null;
    private String  graphRotateDixAns   = null;
    private String  graphRotateVingtAns = null;

    /**
     * Both order lists stay null until the first add, so readers of getOrdresAchats or
     * getOrdresVentes must check for null rather than for an empty list.
     */
    private Vector<Ordre> ordresAchats  = null;
    private Vector<Ordre> ordresVentes  = null;

    /**
     * Id.
     */
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    /**
     * The isin code.
     */
    public String getIsinCode() {
        return isinCode;

    }
    public void setIsinCode(String isinCode) {
        this.isinCode = isinCode;
    }

    /**
     * The name.
     */
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    /**
     * The date of the last quote.
     */
    public Date getLastDate() {
        return lastDate;
    }
    /**
     * DateUtil.dateFromString swallows any exception while parsing. A string in another format
     * therefore replaces any earlier date with null rather than throwing.
     */
    public void setLastDate(String lastDate) {
        this.lastDate = DateUtil.dateFromString(lastDate);
    }

    /**
     * The last quote.
     */
    public String getLastQuote() {
        return lastQuote;
    }
    /**
     * lastQuote and veryLastQuote are separate fields set independently; nothing here keeps them
     * in step.
     */
    public void setLastQuote(String lastQuote) {
        this.lastQuote = lastQuote;
    }

    /**
     * The very last quote.
     */
    public String getVeryLastQuote() {
        return veryLastQuote;
    }
    public void setVeryLastQuote(String veryLastQuote) {
        this.veryLastQuote = veryLastQuote;
    }

    /**
     * The open value.
     */
    public String getOpenVal() {
        return openVal;
    }
    public void setOpenVal(String openVal) {
        this.openVal = openVal;
    }

    /**
     * The higher value.
     */
    public String getHigherVal() {
        return higherVal;
    }
    public void setHigherVal(String higherVal) {
        this.higherVal = higherVal;
    }

    /**
     * The lower value.
     */
    public String getLowerVal() {
        return lowerVal;
    }
    public void setLowerVal(String lowerVal) {
        this.lowerVal = lowerVal;
    }

    /**
     * Always one of the three VAR_ constants, because setVarClass assigns only those.
     */
    public int getVarClass() {
        return varClass;
    }
    /**
     * Maps the token: var-up gives 1, var-none gives 0, and every other string gives -1, including
     * var-down, an empty string or a misspelling. A null token throws NullPointerException because
     * equals is called on it.
     */
    public void setVarClass(String var) {
        if (var.equals("var-up"))
            varClass = VAR_UP;
        else if (var.equals("var-none"))
            varClass = VAR_NONE;
        else
            varClass = VAR_DOWN;
    }

    /**
     * The variation.
     */
    public String getVariation() {
        return variation;
    }
    public void setVariation(String variation) {
        this.variation = variation;
    }

    /**
     * The volume.
     */
    public String getVolume() {
        return volume;
    }
    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * The mnemonic code.
     */
    public String getMnemoCode() {
        return mnemoCode;
    }
    public void setMnemoCode(String mnemoCode) {
        this.mnemoCode = mnemoCode;
    }

    /**
     * The currency.
     */
    public String getCurrency() {
        return currency;
    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Country ISO code or place code. 
     */
    public String getIsoPlace() {
        return isoPlace;
    }
    public void setIsoPlace(String isoPlace) {
        this.isoPlace = isoPlace;
    }

    /**
     * The capitalization.
     */
    public String getCapital() {
        return capital;
    }
    public void setCapital(String capital) {
        this.capital = capital;
    }

    /**
     * The type of the instrument.
     */
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    /**
     * The alternative/complementary info.
     */
    public String getAlternative() {
        return alternative;
    }
    public void setAlternative(String alternative) {
        this.alternative = alternative;
    }

    public int getAlterClass() {
        return alterClass;
    }
    /**
     * Same mapping as setVarClass but writes alterClass. For example, var-none gives VAR_NONE (0),
     * while any unknown token falls to VAR_DOWN (-1).
     */
    public void setAlterClass(String var) {
        if (var.equals("var-up"))
            alterClass = VAR_UP;
        else if (var.equals("var-none"))
            alterClass = VAR_NONE;
        else
            alterClass = VAR_DOWN;
    }

    /**
     * The alternative/complementary title.
     */
    public String getAlterTitle() {
        return alterTitle;
    }
    public void setAlterTitle(String alterTitle) {
        this.alterTitle = alterTitle;
    }

    /**
     * The url of the intraday graph.
     */
    public String getGraphIntraday() {
        return graphIntraday;
    }
    public void setGraphIntraday(String graphIntraday) {
        this.graphIntraday = graphIntraday;
    }

    /**
     * The url of the historical graph.
     */
    public String getGraphHistorique() {
        return graphHistorique;
    }
    public void setGraphHistorique(String graphHistorique) {
        this.graphHistorique = graphHistorique;
    }

    /**
     * The url of the intraday graph (rotate).
     */
    public String getGraphRotateIntraday() {
        return graphRotateIntraday;
    }
    public void setGraphRotateIntraday(String graphRotateIntraday) {
        this.graphRotateIntraday = graphRotateIntraday;
    }

    /**
     * The url of the 1 month graph (rotate).
     */
    public String getGraphRotateUnMois() {
        return graphRotateUnMois;
    }
    public void setGraphRotateUnMois(String graphRotateUnMois) {
        this.graphRotateUnMois = graphRotateUnMois;
    }

    /**
     * The url of the 3 months graph (rotate).
     */
    public String getGraphRotateTroisMois() {
        return graphRotateTroisMois;
    }
    public void setGraphRotateTroisMois(String graphRotateTroisMois) {
        this.graphRotateTroisMois = graphRotateTroisMois;
    }

    /**
     * The url of the 1 year graph (rotate).
     */
    public String getGraphRotateUnAn() {
        return graphRotateUnAn;
    }
    public void setGraphRotateUnAn(String graphRotateUnAn) {
        this.graphRotateUnAn = graphRotateUnAn;
    }

    /**
     * The url of the 10 years graph (rotate).
     */
    public String getGraphRotateDixAns() {
        return graphRotateDixAns;
    }
    public void setGraphRotateDixAns(String graphRotateDixAns) {
        this.graphRotateDixAns = graphRotateDixAns;
    }

    /**
     * The url of the 20 years graph (rotate).
     */
    public String getGraphRotateVingtAns() {
        return graphRotateVingtAns;
    }
    public void setGraphRotateVingtAns(String graphRotateVingtAns) {
        this.graphRotateVingtAns = graphRotateVingtAns;
    }

    /**
     * The vector of the buy orders.
     */
    public Vector<Ordre> getOrdresAchats() {
        // Returns the live vector, not a copy, so changes made through it change this instrument's
        // orders.
        return ordresAchats;
    }
    /**
     * Creates the vector on first use. Each call appends in call order, and duplicates and null
     * are added too.
     */
    public void addOrdresAchats(Ordre ordre) {
        if (this.ordresAchats==null)
            this.ordresAchats = new Vector<Ordre>();
        this.ordresAchats.add(ordre);
    }

    /**
     * The vector of the sell orders.
     */
    public Vector<Ordre> getOrdresVentes() {
        return ordresVentes;
    }
    /**
     * Same lazy creation as addOrdresAchats, on the separate sell list.
     */
    public void addOrdresVentes(Ordre ordre) {
        if (this.ordresVentes==null)
            this.ordresVentes = new Vector<Ordre>();
        this.ordresVentes.add(ordre);
    }


    /**
     * Returns the name alone, so string conversion shows the name, and toString returns null when
     * no name was set.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Utility class for buy and sell orders.
     */
    public class Ordre {
        /**
         * Ordre is an inner class, not a static one, so each instance must be created through an
         * existing Instrument, as instrument.new Ordre(). ordre and prix are public fields read
         * and written directly, while quantite goes through accessors.
         */
        public String ordre;
        public String prix;
        private String quantite;
        
        public String getQuantite() {
            return quantite;
        }
        
        public void setQuantite(String quantite) {
            this.quantite = quantite;
        }
        
    }

}
