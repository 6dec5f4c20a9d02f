/*
 * Collects every field a roam reply may carry: the chosen QuaterenID, a next action, a question
 * list, a logo URL, buttons, a status code, a message, a next URL and challenge attributes. All
 * object fields start null and fypResp starts false. Each setter stores its argument as given and
 * each getter returns the stored reference, so callers must null-check any field a reply did not
 * fill.
 */
package com.quateren.aid.flow.model;

public class RoamReplyType {
	private QuaterenIDType quaterenID;
	private boolean fypResp = false;
	/**
	 * The action's value() string names the next step, but both this field and that string may be
	 * null when the reply set no action.
	 */
	private NextActionType nextAction;
	private ArQuestionListType questions;
	private String logoURL;
	private ButtonsListType buttonsList;
	private String code;
	private String message;
	private String nextURL;
	private ChallengeAttr challengeAttr;

	public QuaterenIDType getQuaterenID() {
		return quaterenID;
	}

	public ButtonsListType getButtonsList() {
		return buttonsList;
	}

	public ChallengeAttr getChallengeAttr() {
		return challengeAttr;
	}

	public String getCode() {
		return code;
	}

	public String getLogoURL() {
		return logoURL;
	}

	public String getMessage() {
		return message;
	}

	public NextActionType getNextAction() {
		return nextAction;
	}

	public String getNextURL() {
		return nextURL;
	}

	public ArQuestionListType getQuestions() {
		return questions;
	}

	public boolean isFYPResp() {
		return fypResp;
	}

	public void setQuaterenID(QuaterenIDType value) {
		quaterenID = value;
	}

	public void setButtonsList(ButtonsListType value) {
		buttonsList = value;
	}

	public void setChallengeAttr(ChallengeAttr chalAttr) {
		challengeAttr = chalAttr;
	}

	public void setCode(String value) {
		code = value;
	}

	public void setFYPResp(boolean value) {
		fypResp = value;
	}

	public void setLogoURL(String value) {
		logoURL = value;
	}

	public void setMessage(String value) {
		message = value;
	}

	public void setNextAction(NextActionType value) {
		nextAction = value;
	}

	public void setNextURL(String value) {
		nextURL = value;
	}

	public void setQuestions(ArQuestionListType value) {
		questions = value;
	}

}
