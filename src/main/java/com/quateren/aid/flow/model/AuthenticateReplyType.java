/*
 * Groups an authenticate reply's QuaterenIDList, challenge attributes, logo URL and button list.
 * Each field starts null and is filled only by its setter, so callers must null-check what the
 * getters return.
 */
package com.quateren.aid.flow.model;

public class AuthenticateReplyType {

	private QuaterenIDList quaterenIDs;
	private ChallengeAttr challengeAttr;
	private String logoURL;
	private ButtonsListType buttonsList;

	public QuaterenIDList getQuaterenIDs() {
		return quaterenIDs;
	}

	public ButtonsListType getButtonsList() {
		return buttonsList;
	}

	public ChallengeAttr getChallengeAttr() {
		return challengeAttr;
	}

	public String getLogoURL() {
		return logoURL;
	}

	public void setQuaterenIDs(QuaterenIDList list) {
		quaterenIDs = list;
	}

	public void setButtonsList(ButtonsListType value) {
		buttonsList = value;
	}

	public void setChallengeAttr(ChallengeAttr value) {
		challengeAttr = value;
	}

	public void setLogoURL(String value) {
		logoURL = value;
	}
}
