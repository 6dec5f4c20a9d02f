package com.quateren.aid.android;

import com.quateren.aid.lib.AIDException;

/**
 * Maps AIDException codes to message strings from the activity's resources.
 */
public class ErrorStr {

	private ActivityBase activity;

	protected ErrorStr(ActivityBase activity) {
		this.activity = activity;
	}

	protected String getError(AIDException ex) {
		
		int err = ex.getCode();
		return getError(err);
	}

	protected String getError(int err) {
		String msg;
		// Codes are grouped by message. Any unlisted code falls back to ERR_DATABASE, as do 1 and
		// 31 to 44 except 34.
		switch (err) {
		case 1:
		case 31:
		case 32:
		case 33:
		case 35:
		case 36:
		case 41:
		case 42:
		case 43:
		case 44:
			// The String cast assumes these resources hold plain text without styling.
			msg = (String) activity.getText(R.string.ERR_DATABASE);
			break;
		case 11:
		case 12:
		case 13:
			msg = (String) activity.getText(R.string.ERR_STORE);
			break;
		case 34:
			msg = (String) activity.getText(R.string.ERR_AID);
			break;
		case 101:
			msg = (String) activity.getText(R.string.ERR_INVALID_CMD_PARAM);
			break;
		case 102:
			msg = (String) activity.getText(R.string.ERR_NETWORK);
			break;
		case 103:
			msg = (String) activity.getText(R.string.ERR_INVALID_DATA);
			break;
		case 106:
			msg = (String) activity.getText(R.string.ERR_NETWORK_TIMEOUT);
			break;
		default:
			msg = (String) activity.getText(R.string.ERR_DATABASE);
			break;
		}

		return msg;
	}
	

}
