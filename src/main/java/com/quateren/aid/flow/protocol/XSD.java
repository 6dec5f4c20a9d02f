/*
 * Holds the shared protocol constants: version values, text encoding, namespace and prefix, and
 * the element and attribute names. Parser and Serializer extend this class to use the names
 * unqualified, and the two must agree on them for a written request and a read reply to match.
 */
package com.quateren.aid.flow.protocol;

public class XSD {
	/**
	 * Parser compares only against PROTOCOL_VER_1, ignoring case; any other version string gets
	 * the newer handling of isSendPassword.
	 */
	public static String PROTOCOL_VER_1 = "1";
	public static String PROTOCOL_VER_2 = "2";
	
	/**
	 * Used to decode reply bytes, to feed the pull parser, and to declare and encode request
	 * output.
	 */
	public static String ENCODING = "UTF-8";	
	/**
	 * Every element Serializer writes is qualified with this namespace; Parser is namespace-aware
	 * but matches on local names only.
	 */
	public static String NS = "http://xs.vendor.example/IDProtocolSvc/1.0";
	/**
	 * Bound to NS in Serializer.process so that written elements carry this prefix.
	 */
	public static String PREFIX = "a";

	public static String PROTOCOL_MSG = "QuaterenIDProtocolMsg";
	public static String INITIAL_REQUEST = "InitialRequest";
	public static String ROAM_REQUEST = "RoamRequest";
	public static String CHECK_SIGNATURE_REQUEST = "CheckSignatureRequest";
	
	public static String ERROR_REPLY = "ErrorReply";
	public static String AUTHENTICATE_REPLY = "AuthenticateReply";
	public static String ROAM_REPLY = "RoamReply";
	public static String CHECK_SIGNATURE_REPLY = "CheckSignatureReply";
		
	public static String BUTTONS_LIST = "ButtonsList";
	public static String STATUS_ATTR_GRP = "StatusAttrsGroup";
	public static String NEXT_ACTION = "NextAction";
	public static String QUESTIONS = "Questions";
	public static String CHALLENGE_ATTR_GRP = "ChallengeAttrsGroup";
	public static String LOGO_URL = "LogoURL";
	/**
	 * Attribute name, lowercase and written without a namespace on RoamRequest.
	 */
	public static String SOURCE = "source";
	public static String ANSWERS = "Answers";
	public static String ANSWER = "Answer";
	public static String QUESTION_ID = "QuestionID";
	public static String ANSWER_TEXT = "AnswerText";

	public static String OK = "OK";
	public static String CANCEL = "CANCEL";
	/**
	 * Attribute read from the CANCEL element with a null namespace.
	 */
	public static String URL = "url";
	public static String FYP = "FYP";

	/**
	 * ARCOTIDs wraps a list of ARCOTID elements; each holds Attributes, EncodedAID and
	 * DisplayText.
	 */
	public static String ARCOTIDs = "QuaterenIDs";
	public static String ARCOTID = "QuaterenID";
	public static String ARCOTID_ATTRS = "Attributes";
	public static String USERNAME = "UserName";
	public static String ORGANIZATION = "Organization";
	public static String DOMAIN = "Domain";
	public static String SERIAL = "SerialNumber";
	public static String ENCODED_AID = "EncodedAID";
	public static String DISPLAY_TXT = "DisplayText";

	public static String STATUS_CODE = "StatusCode";
	public static String STATUS_MSG = "StatusMessage";
	public static String NEXT_URL = "NextURL";
	public static String SIGNATURE = "Signature";
	public static String CHALLENGE = "Challenge";
	public static String PROMPT_TEXT = "PromptText";
	/**
	 * The text of this element is stored on ChallengeAttr, except under protocol version 1, where
	 * it is skipped.
	 */
	public static String SEND_PASSWORD="isSendPassword";
	public static String PASSWORD = "Password";
	/**
	 * Optional first child when parsing; Serializer.process always writes it.
	 */
	public static String PROTOCOL_VERSION = "ProtocolVer";

}
