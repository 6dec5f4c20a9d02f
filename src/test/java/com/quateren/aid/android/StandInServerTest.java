package com.quateren.aid.android;

import static org.junit.Assert.assertTrue;

import com.quateren.stub.AuthServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;

/** Runs the stand-in server (stubs/authserver) for a test, with its users as in users.txt. */
public abstract class StandInServerTest {
    private HttpServer server;
    protected String url;

    @Before
    public void startServer() throws Exception {
        AuthServer.loadUsers(java.nio.file.Paths.get("stubs/authserver/users.txt"));
        server = AuthServer.start(0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Provisioning screen, questions, right answers: ends on the password screen. */
    protected Host addAccount(String user, String code) {
        Host host = new Host().launch(null);
        if (host.find("serverUrl") == null) {
            host.click("plus_icon");
        }
        return host.type("serverUrl", url + "/aid").click("prov").dialog("OK")
                .type("ans#1", user).type("ans#2", code).click("Continue");
    }

    protected static void assertShows(Host host, String text) {
        assertTrue(host.screen(), host.screen().contains(text));
    }
}
