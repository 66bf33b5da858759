package com.smartadserver.android.library.model;

/**
 * Stand-in for the Smart AdServer ad description. The stand-in views never load one.
 */
public class SASAdElement {

	public void setOpenClickInApplication(boolean openClickInApplication) {
	}
}
