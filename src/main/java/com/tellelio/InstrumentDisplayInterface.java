package com.tellelio;

import com.tellelio.models.Instrument;

/**
 * 
 * Interface possédant une méthode getInstrument
 *
 */
public interface InstrumentDisplayInterface extends RefreshInterface {
	/**
	 * Implemented by screens that can refresh and show a single instrument.
	 */
	public Instrument getInstrument();
}
