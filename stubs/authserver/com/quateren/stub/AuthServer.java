/*
 * Stand-in for the sign-in (authentication) server that the app's "use" flow talks to, which
 * cannot be had here. Written only from what the client code in this tree sends and reads
 * (flow/protocol, flow/mode/Use, lib/AccountUrlCodec, lib/block/Mask, lib/b/RsaSignature, API):
 * it answers InitialRequest, RoamRequest and CheckSignatureRequest over HTTP POST on 127.0.0.1,
 * keeps each client's state by a cookie, mints wallets holding RSA keys it generates and masks
 * with the user's password, and really verifies the signatures against the challenges it issued.
 * Users come from stubs/authserver/users.txt (or -Dauthserver.users=FILE, or arguments).
 * Run: AuthServer [PORT] [USER-LINE...] (PORT or -Dauthserver.port, 0 = any free port). Keys live
 * in the server's memory: it answers GET /mint?user=U and GET /check?challenge=C&signature=S, which
 * AuthServer mint USER and AuthServer check CHALLENGE SIGNATURE ask of the server running on
 * -Dauthserver.port; tests in the same JVM call mint/check directly.
 */
package com.quateren.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.bouncycastle.asn1.*;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class AuthServer {
    static final String NS = "http://xs.vendor.example/IDProtocolSvc/1.0", COOKIE = "authstub";
    static final String MASK_OID = "2.16.840.1.113862.9.1.1", SIG_OID = "2.16.840.1.113862.9.2.0";
    static final String SHA1_OID = "1.3.14.3.2.26";
    static final SecureRandom RND = new SecureRandom();

    /** One user: its settings, and the key the server holds for it (null until first minted). */
    static final class User {
        final String name, org, domain, display, code;
        String password, serial;
        RSAPrivateCrtKey key;
        User(String... f) { name = f[0]; org = f[1]; domain = f[2]; display = f[3]; code = f[4]; password = f[5]; }
    }
    static final class Session { List<User> ids = new ArrayList<>(); byte[] challenge; }

    static final Map<String, User> USERS = new LinkedHashMap<>();     // by lower-case user name
    static final Map<String, Session> SESSIONS = new HashMap<>();    // by cookie value
    /** Challenges issued and not yet answered: a forced (provisioning) run of the app sends no cookie. */
    static final java.util.Set<String> ISSUED = new java.util.HashSet<>();

    static {
        String f = System.getProperty("authserver.users", "stubs/authserver/users.txt");
        try { if (Files.exists(Paths.get(f))) loadUsers(Paths.get(f)); } catch (IOException e) { throw new RuntimeException(e); }
    }

    // ------------------------------------------------------------------ public API for tests

    /** Lines "name|organization|domain|display text|activation code|password"; '#' starts a comment. */
    public static synchronized void loadUsers(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8))
            if (!line.isBlank() && !line.trim().startsWith("#")) addUser(line.trim().split("\\|", -1));
    }

    /** Adds (or replaces) a user: name, organization, domain, display text, activation code, password. */
    public static synchronized void addUser(String... f) {
        if (f.length != 6) throw new IllegalArgumentException("want 6 fields: " + String.join("|", f));
        for (int i = 0; i < 6; i++) f[i] = f[i].trim();
        USERS.put(f[0].toLowerCase(), new User(f));
    }

    /** The encoded wallet (Base64) of the user, masked with its current password; its key is kept. */
    public static synchronized String mint(String userName) {
        User u = USERS.get(userName.toLowerCase());
        if (u == null) throw new IllegalArgumentException("unknown user " + userName);
        return wallet(u);
    }

    /** True when signature is a valid signature by a user's current key over this challenge. */
    public static synchronized boolean check(String challenge, String signature) {
        return verify(b64(challenge), signature) != null;
    }

    /** A fresh random challenge, as the server issues them (standard Base64). */
    public static String newChallenge() { return Base64.getEncoder().encodeToString(random(20)); }

    /** Starts serving on 127.0.0.1; port 0 takes any free port (see getAddress().getPort()). */
    public static HttpServer start(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", AuthServer::handle);
        s.start();
        return s;
    }

    public static void main(String[] a) throws IOException {
        int port = Integer.parseInt(System.getProperty("authserver.port", "8099"));
        if (a.length == 2 && a[0].equals("mint")) { System.out.print(ask(port, "/mint?user=" + enc(a[1]))); return; }
        if (a.length == 3 && a[0].equals("check")) {
            System.out.print(ask(port, "/check?challenge=" + enc(a[1]) + "&signature=" + enc(a[2]))); return;
        }
        for (String s : a) { if (s.contains("|")) addUser(s.split("\\|", -1)); else port = Integer.parseInt(s); }
        HttpServer s = start(port);
        System.out.println("AuthServer listening on 127.0.0.1:" + s.getAddress().getPort() + " users " + USERS.keySet());
    }

    /** mint and check on the command line ask the running server, which holds the keys. */
    static String ask(int port, String path) throws IOException {
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + port + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
    static String enc(String s) { return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8); }

    // ------------------------------------------------------------------ wallet and signature

    static String wallet(User u) {
        if (u.key == null) newKey(u);
        RSAPrivateCrtKey k = u.key;
        byte[] d = k.getPrivateExponent().toByteArray();
        byte[] params = der(seq(new ASN1Integer(k.getModulus()), new ASN1Integer(k.getPrivateExponent())));
        byte[] key = der(seq(new ASN1Integer(0), seq(new ASN1ObjectIdentifier(SIG_OID)), new DEROctetString(params)));
        // The exponent's content bytes end the key. Its first byte and the next bit stay clear, so
        // the sign and a minimal encoding survive any password; only the right one gives back d.
        int bitOffset = 8 * (key.length - d.length) + 9, bitLength = 8 * d.length - 9;
        int byteLen = xorRange(key, u.password.getBytes(StandardCharsets.UTF_8), bitOffset, bitLength);
        ASN1Encodable mask = seq(new ASN1ObjectIdentifier(MASK_OID), seq(new DEROctetString(random(8)),
                new ASN1Integer(byteLen), new DERBitString(random(20)), new ASN1Integer(bitLength), new ASN1Integer(bitOffset)));
        ASN1Encodable attrs = seq(attr("domain", u.domain), attr("Org", u.org), attr("name", u.display), attr("serial", u.serial));
        ASN1Encodable item = seq(new ASN1Integer(0), new DERUTF8String(u.serial),
                new DERTaggedObject(false, 0, seq(mask, new DEROctetString(key))),
                new DERTaggedObject(false, 2, seq(new DERUTF8String(u.name))),   // comes back in every signature
                new DERTaggedObject(false, 3, attrs));
        return Base64.getEncoder().encodeToString(der(seq(new ASN1Integer(1), new DERUTF8String(u.name), seq(item), seq())));
    }

    static void newKey(User u) {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024, RND);
            u.key = (RSAPrivateCrtKey) g.generateKeyPair().getPrivate();
            u.serial = new BigInteger(40, RND).toString(16).toUpperCase();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** The user whose current key made this signature over this challenge, or null. */
    static User verify(byte[] challenge, String signature) {
        try {
            ASN1Sequence s = ASN1Sequence.getInstance(b64(signature));
            String name = ((ASN1String) ((ASN1Sequence) s.getObjectAt(1)).getObjectAt(0)).getString();
            ASN1Sequence signed = (ASN1Sequence) s.getObjectAt(2);
            byte[] ch = ASN1OctetString.getInstance(signed.getObjectAt(0)).getOctets();
            String alg = ((ASN1ObjectIdentifier) ((ASN1Sequence) signed.getObjectAt(1)).getObjectAt(0)).getId();
            byte[] sig = ASN1BitString.getInstance(signed.getObjectAt(2)).getOctets();
            User u = USERS.get(name.toLowerCase());
            if (u == null || u.key == null || challenge == null || !Arrays.equals(ch, challenge) || !alg.equals(SIG_OID)) return null;
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(der(new DEROctetString(ch)));
            byte[] a2 = der(seq(seq(new ASN1ObjectIdentifier(SHA1_OID), DERNull.INSTANCE), new DEROctetString(digest)));
            return pssVerify(a2, sig, u.key.getModulus(), u.key.getPublicExponent()) ? u : null;
        } catch (Exception e) { return null; }
    }

    /** The challenge that a signature string carries, or null. */
    static byte[] signedChallenge(String signature) {
        try {
            ASN1Sequence signed = (ASN1Sequence) ASN1Sequence.getInstance(b64(signature)).getObjectAt(2);
            return ASN1OctetString.getInstance(signed.getObjectAt(0)).getOctets();
        } catch (Exception e) { return null; }
    }

    /** Undoes RsaSignature.sign: EM = maskedDB | H | 0xBC, DB = 0..0 01 salt, H = SHA-1(0^8 | data | salt). */
    static boolean pssVerify(byte[] data, byte[] sig, BigInteger n, BigInteger e) throws Exception {
        BigInteger s = new BigInteger(1, sig);
        if (s.compareTo(n) >= 0) return false;
        int modBits = n.bitLength() - 1, emLen = (modBits + 7) / 8, hLen = 20;
        byte[] m = s.modPow(e, n).toByteArray(), em = new byte[emLen];
        int skip = m.length > emLen ? m.length - emLen : 0;
        for (int i = 0; i < skip; i++) if (m[i] != 0) return false;
        System.arraycopy(m, skip, em, emLen - (m.length - skip), m.length - skip);
        if (em[emLen - 1] != (byte) 0xBC) return false;
        byte[] db = Arrays.copyOfRange(em, 0, emLen - hLen - 1), h = Arrays.copyOfRange(em, emLen - hLen - 1, emLen - 1);
        byte[] ks = keyStream(h, db.length);
        for (int i = 0; i < db.length; i++) db[i] ^= ks[i];
        db[0] &= 0xFF >> (emLen * 8 - modBits);
        int saltAt = db.length - hLen;
        for (int i = 0; i < saltAt - 1; i++) if (db[i] != 0) return false;
        if (db[saltAt - 1] != 1) return false;
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(new byte[8]); md.update(data); md.update(db, saltAt, hLen);
        return MessageDigest.isEqual(h, md.digest());
    }

    /** XORs bits [bitOffset, bitOffset+bitLength) of data with keyStream(seed) as Mask.unmask does; returns the stream length. */
    static int xorRange(byte[] data, byte[] seed, int bitOffset, int bitLength) {
        int byteOffset = bitOffset / 8, len = (bitOffset + bitLength + 7) / 8 - byteOffset;
        byte[] mask = keyStream(seed, len);
        mask[0] &= 0xFF >> (bitOffset % 8);
        if ((bitOffset + bitLength) % 8 != 0) mask[len - 1] &= ~(0xFF >> ((bitOffset + bitLength) % 8));
        for (int i = 0; i < len; i++) data[byteOffset + i] ^= mask[i];
        return len;
    }

    /** Same stream as AccountUrlCodec.deriveKeyStream: SHA-1(base | 4-byte big-endian counter) for counter 0, 1, ... */
    static byte[] keyStream(byte[] base, int n) {
        try {
            byte[] out = new byte[n];
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            for (int c = 0, at = 0; at < n; c++, at += 20) {
                md.update(base);
                md.update(new byte[] {(byte) (c >>> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
                byte[] h = md.digest();
                System.arraycopy(h, 0, out, at, Math.min(20, n - at));
            }
            return out;
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    static ASN1Sequence seq(ASN1Encodable... e) { return new DERSequence(e); }
    static ASN1Sequence attr(String name, String value) {
        return seq(new DERIA5String(name), new DEROctetString(value.getBytes(StandardCharsets.UTF_8)));
    }
    static byte[] der(ASN1Encodable o) {
        try { return o.toASN1Primitive().getEncoded("DER"); } catch (IOException e) { throw new RuntimeException(e); }
    }
    static byte[] random(int n) { byte[] b = new byte[n]; RND.nextBytes(b); return b; }
    /** Decodes the client's Base64, which writes '_' for '+'; null when it is not Base64. */
    static byte[] b64(String s) {
        try { return Base64.getDecoder().decode(s.trim().replace('_', '+')); } catch (RuntimeException e) { return null; }
    }

    // ------------------------------------------------------------------ HTTP and messages

    static void handle(HttpExchange x) throws IOException {
        String body, type = "text/xml; charset=UTF-8";
        synchronized (AuthServer.class) {
            if (!x.getRequestMethod().equals("POST")) { type = "text/plain; charset=UTF-8"; body = page(x); }
            else {
                String id = null;
                for (String h : x.getRequestHeaders().getOrDefault("Cookie", List.of()))
                    for (String c : h.split(";")) if (c.trim().startsWith(COOKIE + "=")) id = c.trim().substring(COOKIE.length() + 1);
                if (id == null || !SESSIONS.containsKey(id)) {
                    id = new BigInteger(64, RND).toString(16);
                    SESSIONS.put(id, new Session());
                    x.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
                }
                String base = "http://" + x.getRequestHeaders().getFirst("Host");
                // Only /aid serves the protocol; elsewhere (no session) the reply is an ErrorReply.
                body = reply(x.getRequestURI().getPath().equals("/aid") ? SESSIONS.get(id) : null,
                        x.getRequestBody().readAllBytes(), base);
            }
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(200, out.length);
        try (OutputStream o = x.getResponseBody()) { o.write(out); }
    }

    /** GET: the pages the NextURL and CANCEL url point at, and mint/check for a running server. */
    static String page(HttpExchange x) {
        Map<String, String> q = new HashMap<>();
        String query = x.getRequestURI().getRawQuery();
        if (query != null) for (String p : query.split("&")) {
            String[] kv = p.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        switch (x.getRequestURI().getPath()) {
            case "/mint": return USERS.containsKey(q.getOrDefault("user", "").toLowerCase()) ? mint(q.get("user")) + "\n" : "unknown user\n";
            case "/check": return (check(q.getOrDefault("challenge", ""), q.getOrDefault("signature", "")) ? "ok" : "bad") + "\n";
            default: return "sign-in stand-in: " + x.getRequestURI().getPath() + "\n";
        }
    }

    static String reply(Session ses, byte[] request, String base) {
        Element req;
        String ver = "2";
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            javax.xml.parsers.DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());   // throws on fatal errors, prints nothing
            List<Element> top = kids(b.parse(new java.io.ByteArrayInputStream(request)).getDocumentElement(), null);
            if (!top.isEmpty() && top.get(0).getLocalName().equals("ProtocolVer")) ver = top.remove(0).getTextContent().trim();
            req = top.isEmpty() ? null : top.get(0);
        } catch (Exception e) { req = null; }
        String r;
        if (ses == null) r = error("No sign-in service here: post to /aid");
        else try { r = answer(ses, req, base); } catch (RuntimeException e) { r = error("Server error: " + e); }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><a:QuaterenIDProtocolMsg xmlns:a=\"" + NS + "\">"
                + el("ProtocolVer", ver.isEmpty() ? "2" : ver) + r + "</a:QuaterenIDProtocolMsg>";
    }

    static String answer(Session ses, Element req, String base) {
        String buttons = "<a:ButtonsList>" + el("OK", "Sign in") + "<a:CANCEL url=\"" + esc(base + "/cancelled") + "\">Cancel</a:CANCEL>"
                + el("FYP", "Forgot password") + "</a:ButtonsList>";
        String r;
        if (req == null) r = error("Malformed request");
        else if (req.getLocalName().equals("InitialRequest")) {
            ses.ids.clear();
            for (Element id : kids(req, "QuaterenIDs").stream().flatMap(e -> kids(e, "QuaterenID").stream()).toList()) {
                Element at = first(id, "Attributes");
                User u = at == null ? null : USERS.get(text(at, "UserName").toLowerCase());
                if (u != null && u.org.equalsIgnoreCase(text(at, "Organization")) && u.domain.equalsIgnoreCase(text(at, "Domain"))
                        && !ses.ids.contains(u)) ses.ids.add(u);
            }
            if (ses.ids.isEmpty()) r = questions(base, false, "Enter your user name and activation code to set up this device.");
            else {
                StringBuilder ids = new StringBuilder("<a:QuaterenIDs>");
                for (User u : ses.ids) ids.append("<a:QuaterenID>").append(attrs(u)).append(el("DisplayText", u.display)).append("</a:QuaterenID>");
                r = "<a:AuthenticateReply>" + ids + "</a:QuaterenIDs>" + buttons + challenge(ses) + "</a:AuthenticateReply>";
            }
        } else if (req.getLocalName().equals("RoamRequest")) {
            boolean fyp = "fyp".equals(req.getAttribute("source"));
            Map<String, String> ans = new HashMap<>();
            for (Element an : kids(req, "Answers").stream().flatMap(e -> kids(e, "Answer").stream()).toList())
                ans.put(text(an, "QuestionID"), text(an, "AnswerText"));
            User u = null;
            for (User c : USERS.values())
                if (c.code.equals(ans.getOrDefault("code", "").trim()) && (fyp || c.name.equalsIgnoreCase(ans.getOrDefault("user", "").trim()))) u = c;
            if (fyp && ans.getOrDefault("newpw", "").isBlank()) u = null;
            if (u == null) r = questions(base, fyp, ans.isEmpty() ? (fyp ? "Enter your activation code and a new password."
                    : "Enter your user name and activation code to set up this device.")
                    : (fyp ? "The activation code is wrong, or the new password is empty. Try again."
                    : "The user name or activation code is wrong. Try again."));
            else {
                if (fyp) { u.password = ans.get("newpw"); newKey(u); }
                ses.ids.clear();
                ses.ids.add(u);
                r = "<a:RoamReply>" + el("StatusMessage", (fyp ? "New password set for " : "This device now holds the ID of ")
                        + u.display + ". Enter the password to sign in.") + el("NextAction", "Authenticate") + buttons
                        + "<a:QuaterenID>" + attrs(u) + el("EncodedAID", wallet(u)) + el("DisplayText", u.display) + "</a:QuaterenID>"
                        + challenge(ses) + "</a:RoamReply>";
            }
        } else if (req.getLocalName().equals("CheckSignatureRequest")) {
            byte[] ch = ses.challenge != null ? ses.challenge : signedChallenge(text(req, "Signature"));
            if (ch == null || !ISSUED.remove(Base64.getEncoder().encodeToString(ch))) r = error("No sign-in in progress (start again)");
            else {
                User u = verify(ch, text(req, "Signature"));
                ses.challenge = null;
                r = "<a:CheckSignatureReply>" + (u != null
                        ? el("StatusMessage", "Signed in as " + u.name + " (" + u.display + ")") + el("NextURL", base + "/signed-in") + ok("Continue")
                        : el("StatusMessage", "Wrong password, or this ID is no longer valid here. Try again.") + challenge(ses))
                        + "</a:CheckSignatureReply>";
            }
        } else r = error("Unknown request " + req.getLocalName());
        return r;
    }

    static String error(String msg) {
        return "<a:ErrorReply>" + el("StatusCode", "400") + el("StatusMessage", msg) + ok("OK") + "</a:ErrorReply>";
    }
    static String ok(String label) { return "<a:ButtonsList>" + el("OK", label) + "</a:ButtonsList>"; }

    static String challenge(Session ses) {
        ses.challenge = random(20);
        ISSUED.add(Base64.getEncoder().encodeToString(ses.challenge));
        return el("Challenge", Base64.getEncoder().encodeToString(ses.challenge)) + el("PromptText", "Password");
    }

    static String questions(String base, boolean fyp, String msg) {
        String q = fyp ? question("code", false, "Activation code") + question("newpw", false, "New password")
                : question("user", true, "User name") + question("code", false, "Activation code");
        return "<a:RoamReply>" + el("StatusMessage", msg) + el("NextAction", "Questions") + "<a:Questions>" + q + "</a:Questions>"
                + "<a:ButtonsList>" + el("OK", "Continue") + "<a:CANCEL url=\"" + esc(base + "/cancelled") + "\">Cancel</a:CANCEL>"
                + "</a:ButtonsList></a:RoamReply>";
    }

    static String question(String id, boolean unmask, String text) {
        return "<a:Question><a:QuestionID unmask=\"" + unmask + "\">" + id + "</a:QuestionID>" + el("QuestionText", text) + "</a:Question>";
    }

    static String attrs(User u) {
        return "<a:Attributes>" + el("UserName", u.name) + el("Organization", u.org) + el("Domain", u.domain)
                + el("SerialNumber", u.serial == null ? "" : u.serial) + "</a:Attributes>";
    }

    static String el(String name, String text) { return "<a:" + name + ">" + esc(text) + "</a:" + name + ">"; }
    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Child elements of e, all or those with this local name (names are matched as the client does, without namespace). */
    static List<Element> kids(Element e, String name) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element k && (name == null || name.equals(k.getLocalName()))) out.add(k);
        return out;
    }
    static Element first(Element e, String name) { List<Element> k = kids(e, name); return k.isEmpty() ? null : k.get(0); }
    static String text(Element e, String name) { Element k = first(e, name); return k == null ? "" : k.getTextContent(); }
}
