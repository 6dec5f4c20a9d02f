/*
 * Maps numeric error codes from the AID library and from the flow layer to one of seven localized
 * message strings, read through the activity. Any code not listed falls back to the database
 * message.
 */
package com.quateren.aid.android;

import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.Err;

public class ErrorStr {

	private ActivityBase activity;

	protected ErrorStr(ActivityBase activity) {
		this.activity = activity;
	}

	protected String getError(AIDException ex) {
		
		return getError(ex.getCode());
	}

	protected String getError(int err) {
		String msg;
		switch (err) {
		// Parsing, PIN, crypto and encoding failures all share the database text.
		case Err.E_UNKNOWN:
		case Err.E_BAD_NS:
		case Err.E_BAD_B64AID:
		case Err.E_BAD_ID:
		case Err.E_BAD_PIN:
		case Err.E_BAD_B64CHALL:
		case Err.E_PROC_DEVLOCK:
		case Err.E_PROC_CRYPTO:
		case Err.E_ASN_READ:
		case Err.E_ASN_WRITE:
			msg = (String) activity.getText(R.string.ERR_DATABASE);
			break;
		case Err.E_STORE_WRITE:
		case Err.E_STORE_READ:
		case Err.E_STORE_DELETE:
			msg = (String) activity.getText(R.string.ERR_STORE);
			break;
		case Err.E_BAD_ACCOUNT:
			msg = (String) activity.getText(R.string.ERR_AID);
			break;
		// Codes from both Err classes share this one switch, and Java requires distinct case
		// labels, so the two sets of constants cannot overlap without the code failing to compile.
		case com.quateren.aid.flow.Err.E_BAD_PARAMS:
			msg = (String) activity.getText(R.string.ERR_INVALID_CMD_PARAM);
			break;
		case com.quateren.aid.flow.Err.E_PROC_IO:
			msg = (String) activity.getText(R.string.ERR_NETWORK);
			break;
		case com.quateren.aid.flow.Err.E_PROC_XML:
			msg = (String) activity.getText(R.string.ERR_INVALID_DATA);
			break;
		case com.quateren.aid.flow.Err.E_PROC_TIMEOUT:
			msg = (String) activity.getText(R.string.ERR_NETWORK_TIMEOUT);
			break;
		default:
			msg = (String) activity.getText(R.string.ERR_DATABASE);
			break;
		}

		return msg;
	}
	

}
