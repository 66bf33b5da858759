/*
 * Maps one XML element name to the matching Instrument setter so the feed parsers can share field
 * handling; matching is exact and case-sensitive, and a name outside the nine known fields leaves
 * the instrument unchanged.
 */
package com.tellelio.flux;

import com.tellelio.models.Instrument;

public class UtilFlux {

	/**
	 * id is not among the handled names, so each caller parses it as an integer itself. A null
	 * name throws at the first equals, while a null instrument fails only when a name matches.
	 */
	public static void setAttribut(Instrument instrument, String name, String value) {
		if(name.equals("name"))
			instrument.setName(value);
		else if(name.equals("last_quote"))
			instrument.setLastQuote(value);
		else if(name.equals("variation"))
			instrument.setVariation(value);
		else if(name.equals("isin_code"))
			instrument.setIsinCode(value);
		else if(name.equals("volume"))
			instrument.setVolume(value);
		else if(name.equals("mnemo_code"))
			instrument.setMnemoCode(value);
		else if(name.equals("iso_place"))
			instrument.setIsoPlace(value);
		else if(name.equals("currency"))
			instrument.setCurrency(value);
		else if(name.equals("type"))
			instrument.setType(value);
		
	}
	
}
