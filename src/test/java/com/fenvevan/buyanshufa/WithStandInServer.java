package com.fenvevan.buyanshufa;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import server.StandInServer;

/** Job tests that run through the stand-in for the app's server (stubs/): one server, with its own data, per test class. */
public abstract class WithStandInServer {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
