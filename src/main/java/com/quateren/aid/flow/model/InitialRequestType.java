/*
 * Wraps the QuaterenIDList sent in an initial request; it stays null until set.
 */
package com.quateren.aid.flow.model;

public class InitialRequestType {
	private QuaterenIDList quaterenIDList;

	public QuaterenIDList getQuaterenIDList() {
		return quaterenIDList;
	}

	public void setQuaterenIDList(QuaterenIDList list) {
		quaterenIDList = list;
	}
}
