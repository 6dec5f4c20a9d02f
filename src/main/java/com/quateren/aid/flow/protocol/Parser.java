/*
 * Turns one reply document from an input stream into a QuaterenIDProtocolMsg model. parse reads
 * the whole stream, trims it, re-encodes it as UTF-8 and hands it to a namespace-aware pull
 * parser. parseMessage then walks the root: an optional ProtocolVer child, then exactly one reply
 * element chosen by its local name. Each helper is entered with the parser on its element's start
 * tag and returns with it on that element's end tag, so callers can keep looping with nextTag.
 * Children are matched by name and copied into model setters, and the protocol version read first
 * is passed down to decide how isSendPassword is treated.
 */
package com.quateren.aid.flow.protocol;

import com.quateren.aid.flow.Flow;
import com.quateren.aid.flow.model.ArQuestionListType;
import com.quateren.aid.flow.model.ArQuestionType;
import com.quateren.aid.flow.model.QuaterenIDAttrsType;
import com.quateren.aid.flow.model.QuaterenIDList;
import com.quateren.aid.flow.model.QuaterenIDProtocolMsg;
import com.quateren.aid.flow.model.QuaterenIDType;
import com.quateren.aid.flow.model.AuthenticateReplyType;
import com.quateren.aid.flow.model.ButtonsListType;
import com.quateren.aid.flow.model.ChallengeAttr;
import com.quateren.aid.flow.model.CheckSignatureReplyType;
import com.quateren.aid.flow.model.ErrorReplyType;
import com.quateren.aid.flow.model.NextActionType;
import com.quateren.aid.flow.model.QuestionIDType;
import com.quateren.aid.flow.model.RoamReplyType;
import com.quateren.base.io.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Parser extends XSD {

	/**
	 * Shared cursor for all helpers; where it stands between calls is the contract that links
	 * them.
	 */
	private XmlPullParser pullParser;

	private InputStream input;

	/**
	 * Only keeps the stream; nothing is read until parse is called.
	 */
	public Parser(InputStream is) throws XmlPullParserException {
		this.input = is;
		XmlPullParserFactory pf = XmlPullParserFactory.newInstance();
		pf.setNamespaceAware(true);
		pullParser = pf.newPullParser();
	}

	private QuaterenIDProtocolMsg parseMessage() throws IOException, XmlPullParserException {

		// Steps from the document start onto the root start tag.
		pullParser.nextTag();

		QuaterenIDProtocolMsg protocolMsg = new QuaterenIDProtocolMsg();

		// Moves onto the root's first child, which is either ProtocolVer or the reply itself.
		pullParser.nextTag();
		
		String name = pullParser.getName();

		// nextText leaves the parser on ProtocolVer's end tag, so one more nextTag is needed to
		// reach the reply element; e.g. <ProtocolVer> 2 </ProtocolVer> stores "2" after trimming.
		if (name.equals(PROTOCOL_VERSION)) {
			protocolMsg.setProtocolVersion(pullParser.nextText().trim());
			pullParser.nextTag();
			name = pullParser.getName();
		}
		
		Object choice;
		
		if(name.equals(ERROR_REPLY))
		{
			choice = parseErrorReply();
		}
		else if(name.equals(AUTHENTICATE_REPLY))
		{
			// If the version getter yields null because no ProtocolVer came,
			// PROTOCOL_VER_1.equalsIgnoreCase returns false, so the reply gets the non-version-1
			// handling of isSendPassword.
			choice = parseAuthenticateReply(protocolMsg.getProtocolVersion());
		}
		else if(name.equals(ROAM_REPLY))
		{
			choice = parseRoamReply(protocolMsg.getProtocolVersion());
		}
		else if(name.equals(CHECK_SIGNATURE_REPLY))
		{
			choice = parseCheckSignatureReply(protocolMsg.getProtocolVersion());
		}		
		else
		{
			// Any other reply name fails the whole parse; parse then logs the position and
			// rethrows.
			throw new XmlPullParserException("invalid tag name");
		}

		pullParser.nextTag();  // move past the reply's end tag

		protocolMsg.setChoice(choice);

		return protocolMsg;

	}
	
	/**
	 * Entered on the AuthenticateReply start tag; protocolVer decides whether isSendPassword is
	 * kept.
	 */
	private AuthenticateReplyType parseAuthenticateReply(String protocolVer) throws IOException,XmlPullParserException {

		AuthenticateReplyType authReplyType = new AuthenticateReplyType();
		
		// The QuaterenIDs list must be the first child of this reply, because parseQuaterenIDs steps
		// onto it without checking its name.
		authReplyType.setQuaterenIDs(parseQuaterenIDs());

		// Each pass lands on the next child's start tag; reaching the reply's own end tag ends the
		// loop.
		while (pullParser.nextTag() != XmlPullParser.END_TAG ) 
		{
			String name = pullParser.getName();
			
			if (name.equals(BUTTONS_LIST)) {
				authReplyType.setButtonsList(parseButtonsList());
			} else if (name.equals(LOGO_URL)) {
				authReplyType.setLogoURL(pullParser.nextText());
			} else if (name.equals(CHALLENGE)) {
				// The current ChallengeAttr is passed in so that Challenge and isSendPassword fill
				// one shared object, whichever comes first.
				authReplyType.setChallengeAttr(parseChallengeAttr(authReplyType.getChallengeAttr()));
			} else if (name.equals(SEND_PASSWORD)) {
				if (PROTOCOL_VER_1.equalsIgnoreCase(protocolVer))
				{
					// version 1 ignores this element; skip its text
					pullParser.nextText();				
				}
				else
				{
					// Reuses a ChallengeAttr made by an earlier Challenge element, or creates one;
					// e.g. isSendPassword followed by Challenge still leaves both values on one
					// object.
					ChallengeAttr currChAttr = authReplyType.getChallengeAttr();
					if(currChAttr == null)
					{
						currChAttr = new ChallengeAttr();
					}
					currChAttr.setSendPassword(pullParser.nextText());
					authReplyType.setChallengeAttr(currChAttr);
				}
			} 
		}

		return authReplyType;
	}
	
	/**
	 * Entered on a Challenge start tag and reads two siblings by position: the Challenge text,
	 * then the next element's text as the prompt, with no name check; e.g.
	 * <Challenge>x</Challenge><PromptText>Enter PIN</PromptText> gives challenge x and prompt
	 * Enter PIN.
	 */
	private ChallengeAttr parseChallengeAttr(ChallengeAttr currChAttr) throws IOException,XmlPullParserException
	{
		if(currChAttr == null)
		{
			currChAttr = new ChallengeAttr();
		}
		
		String challenge = pullParser.nextText();
		currChAttr.setChallenge(challenge);
		
		// Moves from the Challenge end tag to the following sibling's start tag.
		pullParser.nextTag();
		
		String promptText = pullParser.nextText();
		currChAttr.setPromptText(promptText);
		
		// Returns on the prompt element's end tag, so the caller's loop continues with the next
		// sibling.
		return currChAttr;
	}

	/**
	 * Same loop shape as parseAuthenticateReply, plus status code, message and next URL; this
	 * reply has no leading QuaterenIDs list.
	 */
	private CheckSignatureReplyType parseCheckSignatureReply(String protocolVer) throws IOException,XmlPullParserException 
	{
		CheckSignatureReplyType checkSigReplyType = new CheckSignatureReplyType();

		while (pullParser.nextTag() != XmlPullParser.END_TAG) {

			String name = pullParser.getName();
			if (name.equals(STATUS_CODE)) {
				checkSigReplyType.setCode(pullParser.nextText());
			} else if (name.equals(STATUS_MSG)) {
				checkSigReplyType.setMessage(pullParser.nextText());
			} else if (name.equals(NEXT_URL)) {
				checkSigReplyType.setNextURL(pullParser.nextText());
			} else if (name.equals(BUTTONS_LIST)) {
				checkSigReplyType.setButtonsList(parseButtonsList());
			} else if (name.equals(CHALLENGE)) {
				checkSigReplyType.setChallengeAttr(parseChallengeAttr(checkSigReplyType.getChallengeAttr()));
			} else if (name.equals(SEND_PASSWORD)) {
				// Version 1 consumes the text and drops it, which still leaves the parser on the
				// element's end tag for the loop.
				if (PROTOCOL_VER_1.equalsIgnoreCase(protocolVer))
				{
					pullParser.nextText();				
				}
				else
				{
					ChallengeAttr currChAttr = checkSigReplyType.getChallengeAttr();
					if(currChAttr == null)
					{
						currChAttr = new ChallengeAttr();
					}
					currChAttr.setSendPassword(pullParser.nextText());
					checkSigReplyType.setChallengeAttr(currChAttr);
				}
			}
		}

		return checkSigReplyType;
	}

	/**
	 * Collects status fields and buttons only; it takes no protocol version because nothing here
	 * depends on it.
	 */
	private ErrorReplyType parseErrorReply() throws IOException,
			XmlPullParserException {

		ErrorReplyType errReplyType = new ErrorReplyType();

		while (pullParser.nextTag() != XmlPullParser.END_TAG) {

			String name = pullParser.getName();

			if (name.equals(STATUS_CODE)) {
				errReplyType.setCode(pullParser.nextText());
			} else if (name.equals(STATUS_MSG)) {
				errReplyType.setMessage(pullParser.nextText());
			} else if (name.equals(NEXT_URL)) {
				errReplyType.setNextURL(pullParser.nextText());
			} else if (name.equals(BUTTONS_LIST)) {
				errReplyType.setButtonsList(parseButtonsList());
			}
		}

		return errReplyType;
	}
	
	/**
	 * Entered on the NextAction start tag; its text becomes the value and the parser stays on its
	 * end tag.
	 */
	private NextActionType parseNextAction() throws IOException, XmlPullParserException {

		NextActionType nextAction = new NextActionType();
		nextAction.setValue(pullParser.nextText());
		return nextAction;
	}

	
	/**
	 * Accepts its children in any order; a repeated element overwrites the value set before it.
	 */
	private RoamReplyType parseRoamReply(String protocolVer) throws IOException,
			XmlPullParserException {

		RoamReplyType roamReplyType = new RoamReplyType();

		while (pullParser.nextTag() != XmlPullParser.END_TAG) {

			String name = pullParser.getName();
			
			if (name.equals(STATUS_CODE)) {
				roamReplyType.setCode(pullParser.nextText());
			} else if (name.equals(STATUS_MSG)) {
				roamReplyType.setMessage(pullParser.nextText());
			} else if (name.equals(NEXT_URL)) {
				roamReplyType.setNextURL(pullParser.nextText());
			} else if (name.equals(NEXT_ACTION)) {
				roamReplyType.setNextAction(parseNextAction());
			} else if (name.equals(QUESTIONS)) {
				roamReplyType.setQuestions(parseQuestions());
			} else if (name.equals(LOGO_URL)) {
				roamReplyType.setLogoURL(pullParser.nextText());
			} else if (name.equals(BUTTONS_LIST)) {
				roamReplyType.setButtonsList(parseButtonsList());
			} else if (name.equals(CHALLENGE)) {
				roamReplyType.setChallengeAttr(parseChallengeAttr(roamReplyType.getChallengeAttr()));
			} else if (name.equals(SEND_PASSWORD)) {
				if (PROTOCOL_VER_1.equalsIgnoreCase(protocolVer))
				{
					pullParser.nextText();				
				}
				else
				{
					ChallengeAttr currChAttr = roamReplyType.getChallengeAttr();
					if(currChAttr == null)
					{
						currChAttr = new ChallengeAttr();
					}
					currChAttr.setSendPassword(pullParser.nextText());
					roamReplyType.setChallengeAttr(currChAttr);
				}
			} else if (name.equals(ARCOTID)) {
				// A single QuaterenID element here goes through the same parser used for each
				// entry of the QuaterenIDs list.
				roamReplyType.setQuaterenID(parseQuaterenID());
			}
		}

		return roamReplyType;
	}
	
	/**
	 * Every child of Questions is taken as one question, whatever its name, and added in document
	 * order.
	 */
	private ArQuestionListType parseQuestions() throws IOException,
			XmlPullParserException {
		
		ArQuestionListType questions = new ArQuestionListType();

		while (pullParser.nextTag() != XmlPullParser.END_TAG) {
			questions.add(parseQuestion());
		}

		return questions;
	}
	
	/**
	 * Reads a question by position: the first child is the question ID with an optional unmask
	 * attribute, the second is the question text, with no name checks.
	 */
	private ArQuestionType parseQuestion() throws IOException,
			XmlPullParserException {

		ArQuestionType q = new ArQuestionType();

		pullParser.nextTag();

		QuestionIDType questionIDType = new QuestionIDType();
		// Attributes are only readable while on a start tag, so unmask is taken before nextText
		// moves to the end tag.
		String unmask = pullParser.getAttributeValue(null, "unmask");
		if (unmask != null) {
			questionIDType.setUnmask(unmask);
		}
		questionIDType.setContent(pullParser.nextText());
		q.setQuestionIDType(questionIDType);

		pullParser.nextTag();

		String questionText = pullParser.nextText();
		q.setQuestionText(questionText);

		// Moves from the text element's end tag to the question's own end tag, which is where
		// parseQuestions expects to resume.
		pullParser.nextTag();

		return q;
	}


	/**
	 * Fills OK, CANCEL and FYP by name; if a button appears twice, the later one replaces the
	 * earlier.
	 */
	private ButtonsListType parseButtonsList() throws IOException,
			XmlPullParserException {

		ButtonsListType buttons = new ButtonsListType();

		while (pullParser.nextTag() != XmlPullParser.END_TAG) {

			String name = pullParser.getName();

			if (name.equals(OK)) {
				buttons.setOK(pullParser.nextText());
			} else if (name.equals(CANCEL)) {
				com.quateren.aid.flow.model.CANCEL cancel = new com.quateren.aid.flow.model.CANCEL();
				// Read before nextText for the same start-tag reason; getAttributeValue returns
				// null when url is absent, and that null is stored.
				String url = pullParser.getAttributeValue(null, URL);
				cancel.setUrl(url);
				String cancelText = pullParser.nextText();
				cancel.setContent(cancelText);
				buttons.setCANCEL(cancel);
			} else if (name.equals(FYP)) {
				buttons.setFYP(pullParser.nextText());
			}

		}

		return buttons;
	}

	private QuaterenIDList parseQuaterenIDs() throws IOException, XmlPullParserException {

		QuaterenIDList quaterenIDs = new QuaterenIDList();

		pullParser.nextTag(); // move onto the QuaterenIDs tag

		// Every child of QuaterenIDs is parsed as one QuaterenID and kept in document order.
		while (pullParser.nextTag() != XmlPullParser.END_TAG) 
		{
			QuaterenIDType quaterenID = parseQuaterenID();
			quaterenIDs.add(quaterenID);
		}

		// Returns on the QuaterenIDs end tag, which the loop in parseAuthenticateReply then steps
		// past.
		return quaterenIDs;
	}

	private QuaterenIDType parseQuaterenID() throws IOException,
			XmlPullParserException {

		QuaterenIDType currQuaterenID = new QuaterenIDType();

		// Entered on an QuaterenID start tag. RoamReply reads its single ID this way too.
		while (pullParser.nextTag() != XmlPullParser.END_TAG) {
			
			String name = pullParser.getName();

			// Attributes has its own children, so it gets a nested loop instead of nextText.
			if (name.equals(ARCOTID_ATTRS)) {
				currQuaterenID.setAttributes(parseAttributes());
			} else if (name.equals(ENCODED_AID)) {
				currQuaterenID.setEncodedAID(pullParser.nextText());
			} else if (name.equals(DISPLAY_TXT)) {
				currQuaterenID.setDisplayText(pullParser.nextText());
			}

		}

		return currQuaterenID;
	}
	

	/**
	 * Entered on the Attributes start tag and returns on its end tag.
	 */
	private QuaterenIDAttrsType parseAttributes() throws IOException,
			XmlPullParserException {

		QuaterenIDAttrsType aIDAttrsType = new QuaterenIDAttrsType();

		while (pullParser.nextTag() != XmlPullParser.END_TAG) {

			String name = pullParser.getName();

			if (name.equals(USERNAME)) {
				aIDAttrsType.setUserName(pullParser.nextText());
			} else if (name.equals(ORGANIZATION)) {
				aIDAttrsType.setOrganization(pullParser.nextText());
			} else if (name.equals(DOMAIN)) {
				aIDAttrsType.setDomain(pullParser.nextText());
			} else if (name.equals(SERIAL)) {
				aIDAttrsType.setSerialNumber(pullParser.nextText());
			}

		}

		return aIDAttrsType;
	}

	public QuaterenIDProtocolMsg parse() throws IOException,
			XmlPullParserException {

		// Reads the entire reply into memory before any parsing starts.
		byte[] byteStr = IOUtil.read(input);

		// Trimming removes whitespace around the document, such as a newline before the XML
		// declaration, which XML does not allow there.
		String str = new String(byteStr, ENCODING).trim();

		// the reply carries credentials, so only its size is logged
		System.out.println("Flow -Received xml: " + str.length() + " chars");

		// Re-encoding the trimmed text gives the reader bytes that start exactly at the first
		// markup character.
		byteStr = str.getBytes(ENCODING);

		ByteArrayInputStream bais = new ByteArrayInputStream(byteStr);

		InputStreamReader in = new InputStreamReader(bais, ENCODING);

		pullParser.setInput(in);

		try {
			return parseMessage();
		} catch (XmlPullParserException e) {
			// Logs where parsing stopped and rethrows, so the caller still receives the same
			// exception.
			Flow.log("XML Error, " + pullParser.getLineNumber() + ":"
							+ pullParser.getColumnNumber() + " near "
							+ pullParser.getName());
			throw e;
		}
	}
}
