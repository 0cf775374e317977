package com.fenvevan.buyanshufa;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.time.LocalDate;
import java.util.List;

import server.StandInServer;

/** Job tests that run through the stand-in for the app's server (stubs/): one server, with its own data, per test class. */
public abstract class WithStandInServer extends JobTest {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The row of one of the stand-in's tables that it gives out on this day (quotes, featured pictures). */
    protected static JSONObject ofTheDay(String table) {
        List<JSONObject> rows = server.data.rows(table);
        return rows.get(LocalDate.now().getDayOfYear() % rows.size());
    }
}
