/*
 * Runs a sign-in conversation with a server. process() builds an initial request that lists stored
 * accounts, or the one account named by the id parameter, and communicate() posts each serialized
 * message to the initial URL, parses the XML reply and passes it to handleReply. handleReply picks
 * a handler by the reply's type. Each handler updates the shared flow state (challenge, logo URL,
 * account list, buttons, next and cancel URLs) and then asks the listener to prompt the user. The
 * listener's answers return through the submit methods, which either exit through doExit or build
 * the next request and call communicate again. process() must run first, because it sets
 * initialUrl, which every later request is posted to.
 */
package com.quateren.aid.flow.mode;

import com.quateren.aid.flow.Buttons;
import com.quateren.aid.flow.Err;
import com.quateren.aid.flow.FlowListener;
import com.quateren.aid.flow.Str;
import com.quateren.aid.flow.model.ArAnswerListType;
import com.quateren.aid.flow.model.QuaterenIDAttrsType;
import com.quateren.aid.flow.model.QuaterenIDList;
import com.quateren.aid.flow.model.QuaterenIDProtocolMsg;
import com.quateren.aid.flow.model.QuaterenIDType;
import com.quateren.aid.flow.model.AuthenticateReplyType;
import com.quateren.aid.flow.model.ButtonsListType;
import com.quateren.aid.flow.model.CANCEL;
import com.quateren.aid.flow.model.ChallengeAttr;
import com.quateren.aid.flow.model.CheckSignatureReplyType;
import com.quateren.aid.flow.model.CheckSignatureRequestType;
import com.quateren.aid.flow.model.ErrorReplyType;
import com.quateren.aid.flow.model.InitialRequestType;
import com.quateren.aid.flow.model.NextActionType;
import com.quateren.aid.flow.model.RoamReplyType;
import com.quateren.aid.flow.model.RoamRequestType;
import com.quateren.aid.flow.protocol.Parser;
import com.quateren.aid.flow.protocol.Serializer;
import com.quateren.aid.flow.protocol.XSD;
import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.API;
import com.quateren.aid.lib.Account;
import com.quateren.aid.lib.AccountHelper;
import com.quateren.base.io.IOUtil;
import com.quateren.base.net.HttpClient;
import com.quateren.base.net.HttpConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParserException;

public class Use extends Mode {
    // Flow state
    private String initialUrl;
    /**
     * Fetched again by getLogo each time a prompt is shown; a null or empty value means the prompt
     * has no logo.
     */
    private String logoUrl;
    /**
     * password holds the optional password parameter, which is used at most once; the other four
     * describe the account currently applied by applyQuaterenId.
     */
    private String password, userName, organization, domain, serialNumber;
    /**
     * Passed to doExit by submitOk; it stays null until an error, check-signature or exit reply
     * sets it.
     */
    private String nextUrl;
    /**
     * Taken from the CANCEL button and only overwritten when a reply carries one, so a cancel URL
     * from an earlier reply stays in effect.
     */
    private String cancelUrl;
    /**
     * Supplies the challenge and prompt text; submitPwd and the password prompts need a reply to
     * have set it first.
     */
    private ChallengeAttr challengeAttr;
    /**
     * Indexed by submitChoice; its order matches the display texts that were handed to
     * doSelectAccount.
     */
    private QuaterenIDList quaterenIdList;
    private Buttons buttons;    

    private HttpClient httpClient = null;
    /**
     * Both flags are set in process(); when clearCookies is true or loadAccounts is false,
     * communicate sends an empty Cookie header.
     */
    private boolean clearCookies = false;
    private boolean loadAccounts = true;

    public Use(API lib, FlowListener listener, Hashtable params, HttpClient httpClient) {
        super(lib, listener, params);
        this.httpClient = httpClient;
    }

    /**
     * Builds one entry per stored account for the host. Encoded AID and display text are left
     * empty and only the attributes are filled, the same shape process() builds for a single
     * chosen account.
     */
    private QuaterenIDList listAccounts(String host) throws AIDException {
        QuaterenIDList idList = new QuaterenIDList();
        
        Account accounts[] = lib.getAllAccounts(host);
        for (int i=0; i<accounts.length; ++i) {
            Account account = accounts[i];
            QuaterenIDType aid = new QuaterenIDType();
            aid.setEncodedAID("");
            aid.setDisplayText("");
            
            QuaterenIDAttrsType attrs = new QuaterenIDAttrsType();
            attrs.setDomain(account.ns);
            attrs.setOrganization(account.org);
            attrs.setUserName(account.accountId);
            String serial = account.getAttribute("serial");
            // A missing serial attribute is sent as an empty string rather than omitted.
            if (serial == null) serial = "";
            attrs.setSerialNumber(serial);
            
            aid.setAttributes(attrs);
            idList.add(aid);
        }
        
        return idList;
    }
    
    // Sends a request to the initial URL and handles the reply
    private void communicate(QuaterenIDProtocolMsg request) throws AIDException {
        log("Use:communicate()");
        HttpConnection con = null;
        QuaterenIDProtocolMsg response;
        try {
            // Serialize request
            Serializer serializer = new Serializer();
            // Every outgoing message is stamped with protocol version 2 before serialization,
            // whichever request type it is.
            request.setProtocolVersion(XSD.PROTOCOL_VER_2);
            byte[] message = serializer.process(request);

            // Open connection
            log("Opening URL..." + initialUrl);
            // All requests, including later rounds, go to initialUrl; nextUrl is only used to
            // exit.
            con = httpClient.open(initialUrl);
            log("Connection opened");
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "text/xml");

            // The message may carry the password, so only its size is logged
            log("Sending message (" + message.length + " bytes)");
            con.setRequestProperty("Accept", "text/xml");
            // The length is taken from the serialized bytes, so it matches exactly what is written
            // below.
            con.setRequestProperty("Content-Length", "" + message.length);

            if (clearCookies || !loadAccounts) {
            	// clear by setting the Cookie header field to an empty string.
                con.setRequestProperty("Cookie", "");
            }

            // Send request
            OutputStream out = con.openOutputStream();
            out.write(message);
            out.flush();
            out.close();
            log("Receiving message...");
            // Parsing happens inside the try so that malformed XML is reported as E_PROC_XML, not
            // as an unhandled exception.
            InputStream in = con.openInputStream();
            response = new Parser(in).parse();
        } catch (SocketTimeoutException e) {
            throw Err.create(Err.E_PROC_TIMEOUT, e);
        } catch (IOException e) {
            throw Err.create(Err.E_PROC_IO, e);
        } catch (XmlPullParserException e) {
            throw Err.create(Err.E_PROC_XML, e);
        } finally {
            // Closed on every path, including after a parse failure, so no connection stays open.
            if (con != null) {
                con.close();
            }
        }
        // The reply is handled only after the connection has closed, so a handler that calls
        // communicate again (for example via submitPwd) opens a fresh connection.
        log("Communication successful.");

        // Handle reply
        handleReply(request, response);
    }

    /**
     * Any reply type other than the four handled here raises E_BAD_PARAMS.
     */
    private void handleReply(QuaterenIDProtocolMsg request, QuaterenIDProtocolMsg response) throws AIDException {
        log("Use:handleReply()");
        Object replyChoice = response.getChoice();
        if (replyChoice instanceof ErrorReplyType) {
            doErrorReply((ErrorReplyType) replyChoice);
        } else if (replyChoice instanceof AuthenticateReplyType) {
            doAuthenticateReply((AuthenticateReplyType) replyChoice);
        } else if (replyChoice instanceof CheckSignatureReplyType) {
             doCheckSignatureReply((CheckSignatureReplyType) replyChoice);
        } else if (replyChoice instanceof RoamReplyType) {
            // A roam reply to a request whose source was "fyp" is flagged. doRoamReply then sets
            // the OK action to "fyp" when it asks questions.
            if (request.getChoice() instanceof RoamRequestType) {
                if ("fyp".equals(((RoamRequestType) request.getChoice()).getSource()))  
                    ((RoamReplyType) replyChoice).setFYPResp(true);
            }
            doRoamReply((RoamReplyType) replyChoice);
        } else {
            // Unrecognized reply
            throw Err.create(Err.E_BAD_PARAMS);
        }
    }

    // Sets global vars for an account
    private void applyQuaterenId(QuaterenIDType aid) {
        // When attributes are null, user, organization and domain are cleared, but serialNumber
        // keeps its previous value.
        QuaterenIDAttrsType attrs = aid.getAttributes();
        if (attrs == null) {
            userName = organization = domain = null;
        } else {
            organization = attrs.getOrganization();
            userName = attrs.getUserName();
            domain = attrs.getDomain();
            serialNumber = attrs.getSerialNumber();
        }
    }

    /**
     * With more than one account the user chooses one, and the index comes back through
     * submitChoice. Otherwise the first account is applied and either the password parameter is
     * submitted or the user is prompted.
     */
    private void doAuthenticateReply(AuthenticateReplyType reply) throws AIDException {
        log("Use:doAuthenticateReply()");
        challengeAttr = reply.getChallengeAttr();
        logoUrl = reply.getLogoURL();
        quaterenIdList = reply.getQuaterenIDs();
        setButtons(reply.getButtonsList());
        // For example, three IDs give a three-element array of display texts; choosing the second
        // calls submitChoice(1).
        if (quaterenIdList.size() > 1) {
            String[] strIDList = new String[quaterenIdList.size()];
            for (int i=0; i<strIDList.length; ++i) {
                strIDList[i] = quaterenIdList.get(i).getDisplayText();
            }
            listener.doSelectAccount(strIDList, buttons);
        } else {
            QuaterenIDType aid = quaterenIdList.get(0);
            applyQuaterenId(aid);
            if (password != null) {
                // Password was passed as a parameter
                String pwd = password;
                // Cleared before submitting so the parameter is sent only once; a later
                // AUTHENTICATE roam reply then prompts the user instead.
                password = null;
                submitPwd(pwd);
            } else {            
                byte[] logo = getLogo();
                listener.doPwd(logo, "", challengeAttr.getPromptText(), buttons, aid.getDisplayText());
            }
        }
    }

    /**
     * A null list yields Buttons with all labels null.
     */
    private void setButtons(ButtonsListType buttonsList) {
        String ok = null, fyp = null, cancel = null;
        if (buttonsList != null) {
            ok = buttonsList.getOK();
            fyp = buttonsList.getFYP();
            CANCEL cancelButton = buttonsList.getCANCEL();
            if (cancelButton != null) {
                cancel = cancelButton.getContent();
                cancelUrl = cancelButton.getUrl();
            }
        }
        buttons = new Buttons(ok, cancel, fyp);            
    }

    /**
     * Unlike the other handlers, this one replaces the buttons only when the reply carries a list,
     * so the earlier buttons otherwise remain.
     */
    private void doCheckSignatureReply(CheckSignatureReplyType reply) {
        log("Use:doCheckSignatureReply()");
        ButtonsListType buttonsList = reply.getButtonsList();
        if (buttonsList != null) setButtons(buttonsList);
        challengeAttr = reply.getChallengeAttr();
        String msg = reply.getMessage();
        if (msg == null) msg = "";
        // A reply with a challenge asks for the password again, showing the server's message;
        // without one, the message is shown and OK exits to the next URL.
        if (challengeAttr != null && challengeAttr.getChallenge() != null) {
            // Password challenge
            byte[] logo = getLogo();
            listener.doPwd(logo, msg, challengeAttr.getPromptText(), buttons, "");
        } else {
            // Message only
            nextUrl = reply.getNextURL();
            showMessage(msg, buttons);
        }
    }

    private void doErrorReply(ErrorReplyType reply) {
        log("Use:doErrorReply()");
        // nextUrl is set first so that showMessage, when the message is empty, exits straight to
        // it.
        nextUrl = reply.getNextURL();
        String code = reply.getCode();
        String msg = reply.getMessage();
        
        // In case there are buttons
        setButtons(reply.getButtonsList());
        log("Server error, code=" + code + ", msg=" + msg);
        showMessage(msg, buttons);
    }

    private void doRoamReply(RoamReplyType reply) throws AIDException {
        log("Use:roamReply()");
        challengeAttr = reply.getChallengeAttr();
        logoUrl = reply.getLogoURL();
        setButtons(reply.getButtonsList());
        
        // When the reply carries an ID, the account is provisioned and saved locally before the
        // next action is taken.
        QuaterenIDType aid = reply.getQuaterenID();
        if (aid != null ) {
            String displayText = aid.getDisplayText();  
            String encodedAid = aid.getEncodedAID();
            applyQuaterenId(aid);
            // Falls back to the user name when the server sends no display text.
            if (displayText == null) displayText = userName;
            
            // Store the account      
            log("Storing QuaterenID, domain=" + domain + ", org=" + organization + ", name=" + userName);
            // The account is created from the encoded AID and the initial URL; its identity fields
            // are then overwritten with the reply's attributes before saving.
            Account account = lib.provisionAccount(encodedAid, initialUrl);
            account.accountId = userName;
            account.org = organization;
            account.ns = domain;
            account.name = displayText;

            AccountHelper.addDomain(account, domain);
            account.setAttribute("serial", serialNumber);
            lib.saveAccount(account);
        }
        String msg = reply.getMessage();
        if (msg == null) msg = "";
        byte[] logo = getLogo();
        // The next action is matched by the hash code of its value string, so a branch is taken
        // only when a NextActionType constant equals that hash. An action matching none of the
        // constants does nothing and calls no listener.
        int nextAction = reply.getNextAction().value().hashCode();
        if (nextAction == NextActionType.AUTHENTICATE) {
            if (password != null) {
                // Password was passed as a parameter
                String pwd = password;
                password = null;
                submitPwd(pwd);
            } else {
                // The display text is empty when the reply carried no ID.
                listener.doPwd(logo, msg, challengeAttr.getPromptText(), buttons, aid == null ? "" : aid.getDisplayText());
            }
        } else if (nextAction == NextActionType.EXIT) {
            nextUrl = reply.getNextURL();
            showMessage(msg, buttons);
        } else if (nextAction == NextActionType.QUESTIONS) {
        	// Marks the questions as part of a forgotten-password round so the OK action reports
        	// "fyp".
        	if(reply.isFYPResp()) buttons.setOkAction("fyp");
            listener.doQuestions(logo, msg, reply.getQuestions(), buttons);
        }
    }
    
    private void showMessage(String msg, Buttons buttons) {
        // An empty or null message skips the listener and exits at once through submitOk.
        if (msg == null || msg.length() == 0) {
            // Nothing to show
            submitOk();
        } else {
            listener.doMessage(msg, buttons);
        }
    }

    /**
     * The source is "fyp" or "roam", and handleReply reads it back from the request when the roam
     * reply arrives.
     */
    private void submitRoamRequest(boolean isFYPInitiated, ArAnswerListType answers) throws AIDException {
        log("Use:submitRoamRequest()");
        QuaterenIDProtocolMsg request = new QuaterenIDProtocolMsg();
        RoamRequestType roamRequest = new RoamRequestType();                    
        roamRequest.setSource(isFYPInitiated ? "fyp" : "roam");
        roamRequest.setAnswers(answers);
        request.setChoice(roamRequest);
        communicate(request);
    }

    // Returns the bytes received.  Can be null.
    private byte[] getLogo() {
        byte[] bytes = null;
        log("Use:getLogo()");
        // No request is made without a logo URL, and null is returned.
        if (logoUrl != null && logoUrl.length() != 0) {
            log("Logo URL=" + logoUrl);
            HttpConnection con = null;
            try {
                // Opening connection
                con = httpClient.open(logoUrl);
                con.setRequestMethod("GET");

                // Receiving response
                InputStream in = con.openInputStream();
                bytes = IOUtil.read(in);
            } catch (IOException e) {
                // Failures are only logged and null is returned, so the prompt is still shown
                // without a logo.
                log(e);
            } catch (Exception e){
                log(e);
            } finally {
                if (con != null) con.close();
            }
        }
        return bytes;
    }

    //////////////////////////////////////////////////////////////////////////

    @Override
    public void process() throws AIDException {
        log("Use:process()");
        
        // Any value other than absent or the literal "null" turns off loading stored accounts,
        // which also causes cookies to be cleared in communicate.
        String forceParam = getParam("force");
        loadAccounts = (forceParam == null || "null".equals(forceParam));
        String clearCookiesParam = getParam("celarcookies");
        // Uses the same rule: any value other than absent or the literal "null" turns clearing on.
        clearCookies = !(clearCookiesParam == null || "null".equals(clearCookiesParam));
        
        String id = getParam(Str.P_ID);
        initialUrl = getParam(Str.P_INITIAL_URL);
        password = getParam(Str.P_PW);
        log("initialURL=" + initialUrl + ", pw=###");
        // initialUrl is required because every request is posted to it.
        if (initialUrl == null) throw Err.create(Err.E_BAD_PARAMS);

        // Accounts are looked up by host name
        URI uri;
        try {
            uri = new URI(initialUrl);
        } catch (URISyntaxException e) {
            log("URI parse exception ...");
            throw Err.create(Err.E_BAD_PARAMS, e);
        }
        // Stored accounts are looked up by this host name.
        String host = uri.getHost();
        log("host: " + host);

        QuaterenIDProtocolMsg request = new QuaterenIDProtocolMsg();
        InitialRequestType initRequest = new InitialRequestType();
        request.setChoice(initRequest);

        QuaterenIDList aidList;
        
        // An explicit id sends only that account, loaded with getAccount, whatever the force
        // setting is.
        if (id != null) {
            aidList = new QuaterenIDList();
            log("selected QuaterenID: " + id);
            
            Account account = lib.getAccount(id);
            
            QuaterenIDType aid = new QuaterenIDType();
            aid.setEncodedAID("");
            aid.setDisplayText("");
            
            QuaterenIDAttrsType attrs = new QuaterenIDAttrsType();
            attrs.setDomain(account.ns);
            attrs.setOrganization(account.org);
            attrs.setUserName(account.accountId);
            String serial = account.getAttribute("serial");
            if (serial == null) serial = "";
            attrs.setSerialNumber(serial);
            
            aid.setAttributes(attrs);
            aidList.add(aid);
        } else {
            // When loading is off, the initial request carries an empty list.
            if (loadAccounts) {
                aidList = listAccounts(host);
            } else {
                aidList = new QuaterenIDList();
            }
        }
        initRequest.setQuaterenIDList(aidList);

        // Communicate
        communicate(request);
    }

    @Override
    public void submitAnswers(ArAnswerListType answers) throws AIDException {
        log("Use:submitAnswers()");
        // The answers' own flag decides whether the roam request is marked "fyp" or "roam".
        submitRoamRequest(answers.isFYPInitiated, answers);
    }

    @Override
    public void submitCancel() {
        log("Use:submitCancel()");
        // Exits to the cancel URL from the most recent CANCEL button, which may be null.
        listener.doExit(cancelUrl);
    }

    @Override
    public void submitChoice(int index) throws AIDException {
        log("Use:submitChoice(): " + index);
        QuaterenIDType aid = quaterenIdList.get(index);
        applyQuaterenId(aid);
        // An account without a user name triggers a roam request with no answers instead of a
        // password prompt.
        if (userName == null || userName.trim().equals("")) {
            submitRoamRequest(false, new ArAnswerListType());
        } else {            
            byte[] logo = getLogo();
            // Reuses the challenge from the authenticate reply that offered the list.
            listener.doPwd(logo, "", challengeAttr.getPromptText(), buttons, aid.getDisplayText());
        }
    }

    @Override
    public void submitFyp() throws AIDException {
        log("Use:submitFYP()");
        submitRoamRequest(true, new ArAnswerListType());
    }

    @Override
    public void submitOk() {
        log("Use:submitOk() nextUrl: " + nextUrl);
        // Ends the flow at nextUrl, which is null if no reply has set it.
        listener.doExit(nextUrl);
    }

    @Override
    public void submitPwd(String password) throws AIDException {
        log("Use:submitPwd()");
        String challenge = challengeAttr.getChallenge();
        // The signing id is the plain concatenation of user name, organization and domain; for
        // example "u", "o" and "d" give "uod".
        String id = userName + organization + domain;
        log("Signing, id=" + id + ", pwd=###");
        String sign = lib.signWithAccount(challenge, id, password);
        QuaterenIDProtocolMsg request = new QuaterenIDProtocolMsg();
        CheckSignatureRequestType checkSignatureRequest = new CheckSignatureRequestType();
        checkSignatureRequest.setSignature(sign);
        // The password itself is sent only when the challenge asks for it; otherwise only the
        // signature is sent.
        if (challengeAttr.isSendPassword()) {
            checkSignatureRequest.setPassword(password);
        }
        request.setChoice(checkSignatureRequest);
        communicate(request);
    }
}
