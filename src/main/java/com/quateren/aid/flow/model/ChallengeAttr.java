/*
 * Carries a challenge string, its prompt text and whether a password is sent. A new instance
 * prompts with "Password" and sends no password, and its challenge stays null until setChallenge
 * is called. setSendPassword parses the flag from text.
 */
package com.quateren.aid.flow.model;

public class ChallengeAttr {
	private String challenge;
	private String promptText;
	private boolean sendPassword;

	public ChallengeAttr() {
		promptText = "Password";
		sendPassword = false;
	}

	public String getChallenge() {
		return challenge;
	}

	public String getPromptText() {
		return promptText;
	}

	public boolean isSendPassword() {
		return sendPassword;
	}

	public void setChallenge(String value) {
		challenge = value;
	}

	public void setPromptText(String value) {
		promptText = value;
	}

	// Any value other than "NO" (case-insensitive, trimmed) enables it; null counts as "NO".
	public void setSendPassword(String s) {
		s = s == null ? "NO" : s.trim();
		sendPassword = !"NO".equalsIgnoreCase(s);
	}
}
