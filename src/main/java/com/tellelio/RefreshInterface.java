/*
 * Contract for screens that can reload their data on demand.
 */
package com.tellelio;

public interface RefreshInterface {
	
	public void refresh();
}
