/*
 * Writes a QuaterenIDProtocolMsg as namespaced XML into an in-memory buffer and returns the bytes.
 * process opens the document, binds PREFIX to NS, writes the root with its ProtocolVer child, and
 * lets writeRequest pick the request writer from the runtime type of the message's choice. The
 * request writers nest through the startTag, writeElement and endTag helpers, which qualify every
 * element with NS, so each start must be matched by an end of the same name. The serializer and
 * buffer are created once in the constructor and shared by every call.
 */
package com.quateren.aid.flow.protocol;

import com.quateren.aid.flow.model.ArAnswerListType;
import com.quateren.aid.flow.model.ArAnswerType;
import com.quateren.aid.flow.model.QuaterenIDAttrsType;
import com.quateren.aid.flow.model.QuaterenIDList;
import com.quateren.aid.flow.model.QuaterenIDProtocolMsg;
import com.quateren.aid.flow.model.QuaterenIDType;
import com.quateren.aid.flow.model.CheckSignatureRequestType;
import com.quateren.aid.flow.model.InitialRequestType;
import com.quateren.aid.flow.model.RoamRequestType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class Serializer extends XSD{

	private XmlSerializer serializer;
	
	private ByteArrayOutputStream baos;
	
	/**
	 * Output goes to baos in ENCODING; process later reads the bytes back from it.
	 */
	public Serializer() throws IOException, XmlPullParserException
	{
		XmlPullParserFactory pf = XmlPullParserFactory.newInstance();
		pf.setNamespaceAware(true);

		serializer = pf.newSerializer();
		
		baos = new ByteArrayOutputStream();
		serializer.setOutput(baos,ENCODING);		
		
	}
	
	private void writeAnswers(ArAnswerListType answers) throws IOException {
		startTag(ANSWERS);
		for(int i = 0;i<answers.size();i++)
		{
			writeAnswer(answers.get(i));
		}
		endTag(ANSWERS);
	}

	private void writeAnswer(ArAnswerType answer) throws IOException {
		startTag(ANSWER);
		writeElement(QUESTION_ID, answer.getQuestionID());
		writeElement(ANSWER_TEXT, answer.getAnswerText());
		endTag(ANSWER);
	}

	private void writeAttributes(QuaterenIDAttrsType attr) throws IOException {
		startTag(ARCOTID_ATTRS);
		writeElement(USERNAME, attr.getUserName());
		writeElement(ORGANIZATION, attr.getOrganization());
		writeElement(DOMAIN, attr.getDomain());
		writeElement(SERIAL, attr.getSerialNumber());
		endTag(ARCOTID_ATTRS);
	}

	/**
	 * Writes the list from last to first; e.g. [A, B, C] comes out as C, B, A.
	 */
	private void writeQuaterenIDs(QuaterenIDList quaterenIDL) throws IOException {
		startTag(ARCOTIDs);
		for(int i = quaterenIDL.size()-1; i >= 0;i--)
		{
			writeQuaterenID( quaterenIDL.get(i));
		}
		
		endTag(ARCOTIDs);
	}

	/**
	 * Writes Attributes first, then EncodedAID and DisplayText, the same children that
	 * parseQuaterenID reads by name.
	 */
	private void writeQuaterenID(QuaterenIDType quaterenID) throws IOException {
		startTag(ARCOTID);
		writeAttributes(quaterenID.getAttributes());

		writeElement(ENCODED_AID, quaterenID.getEncodedAID());
		writeElement(DISPLAY_TXT, quaterenID.getDisplayText());
		endTag(ARCOTID);
	}

	private void writeCheckSignatureRequest(CheckSignatureRequestType csReq) throws IOException {
		startTag(CHECK_SIGNATURE_REQUEST);
		writeElement(SIGNATURE, csReq.getSignature());
		// Password is sent only when it has non-blank text, and then trimmed; e.g. " pw " becomes
		// pw, while "   " or null writes no Password element.
		if(csReq.getPassword() != null && csReq.getPassword().trim().length() > 0)
		{
			writeElement(PASSWORD, csReq.getPassword().trim());
		}
		endTag(CHECK_SIGNATURE_REQUEST);
	}

	private void writeInitialRequest(InitialRequestType initReq) throws IOException {

		startTag(INITIAL_REQUEST);
		QuaterenIDList quaterenIDs = initReq.getQuaterenIDList();
		// A null list still writes an empty InitialRequest element.
		if (quaterenIDs != null ) {
			writeQuaterenIDs(quaterenIDs);
		}
		endTag(INITIAL_REQUEST);
	}

	private void writeRoamRequest(RoamRequestType roamReq) throws IOException {

		startTag(ROAM_REQUEST);
		// The attribute must follow startTag before any child is written, because XmlSerializer
		// only accepts attributes on an open start tag; it carries no namespace.
		writeAttribute(SOURCE, roamReq.getSource());
		QuaterenIDType quaterenID = roamReq.getQuaterenID();
		if (quaterenID != null) {
			writeQuaterenID(quaterenID);
		}

		ArAnswerListType answers = roamReq.getAnswers();
		if (answers != null) {
			writeAnswers(answers);
		}
		endTag(ROAM_REQUEST);
	}

	/**
	 * Each check is independent; a choice of none of these types writes nothing here, leaving only
	 * the root and ProtocolVer.
	 */
	private void writeRequest(Object o) throws IOException {

		if (o instanceof InitialRequestType) {
			writeInitialRequest(((InitialRequestType) o));
		}

		if (o instanceof RoamRequestType) {
			writeRoamRequest(((RoamRequestType) o));
		}

		if (o instanceof CheckSignatureRequestType) {
			writeCheckSignatureRequest(((CheckSignatureRequestType) o));
		}
	}
	
	private void startTag(String tagName) throws IOException
	{
		serializer.startTag(NS, tagName);
	}
	
	private void writeElement(String tagName, String text) throws IOException
	{
		serializer.startTag(NS, tagName);
		serializer.text(text);
		serializer.endTag(NS, tagName);
	}

	private void endTag(String tagName) throws IOException
	{
		serializer.endTag(NS, tagName);
	}

	private void writeAttribute(String attributeName, String value) throws IOException
	{
		// A null namespace writes the attribute unqualified, unlike the elements.
		serializer.attribute(null, attributeName, value);
	}
	
	public byte[] process(QuaterenIDProtocolMsg protMsg) throws IOException
	{
		serializer.startDocument(ENCODING, null);
		// setPrefix must come before the root startTag so the namespace is declared on the root
		// and every element after it uses the prefix.
		serializer.setPrefix(PREFIX, NS);
		
		startTag(PROTOCOL_MSG);
		writeElement(PROTOCOL_VERSION,protMsg.getProtocolVersion());

		writeRequest(protMsg.getChoice());
		endTag(PROTOCOL_MSG);
		
		serializer.endDocument();

		// Returns everything written to baos so far.
		return baos.toByteArray(); 
	}
}
