/*
 * Reads an account back from its stored text: the version=1.0 form with Base64 wallet and name
 * values, using a wallet that AuthServer mints for alice.
 */
package com.quateren.aid.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quateren.aid.lib.asn1.Asn1;
import com.quateren.aid.lib.asn1.DefaultAsn1Provider;
import com.quateren.codec.ObjectFactory;
import com.quateren.crypto.Crypto;
import com.quateren.stub.AuthServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.Test;

/** A stored account's text, as the account list reads it back. */
public class AccountUrlCodecTest {

    @Test
    public void version10TextKeepsItsFieldsAndNoSpuriousAttributes() throws Exception {
        // The crypto and ASN.1 providers are set and the users loaded before minting, since both
        // the codec and the server depend on them.
        Crypto.setProvider(new ObjectFactory());
        Asn1.setProvider(new DefaultAsn1Provider());
        AuthServer.loadUsers(Paths.get("stubs/authserver/users.txt"));
        String wallet = API.toStandardBase64(AuthServer.mint("alice"));
        // The name is sent as Base64 of UTF-8, so the accented ë checks that the decoding is not
        // ASCII-only.
        String name = Base64.getEncoder().encodeToString("Zo\u00eb".getBytes(StandardCharsets.UTF_8));

        Account account = AccountUrlCodec.parseAid("version=1.0&aid=" + wallet + "&name=" + name);

        assertEquals("Zo\u00eb", account.name);
        // The account id comes from the user name that the server writes into the wallet.
        assertEquals("alice", account.accountId);
        // The text's own keys must not show up as account attributes.
        assertNull(account.getAttribute("version"));
        assertNull(account.getAttribute("aid"));
    }
}
