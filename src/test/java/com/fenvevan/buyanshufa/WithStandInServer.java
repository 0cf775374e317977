package com.fenvevan.buyanshufa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** Job tests that run through the stand-in for the app's server (stubs/): one server, with its own data, per test class. */
public abstract class WithStandInServer {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    /** Lets the app's background work of a test end and hand its results to the main thread within the test, so that none
     * of it runs when the next test starts, before that test's application exists. */
    @After
    public void letBackgroundWorkEnd() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (appThreadRunning() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean appThreadRunning() {
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(thread -> thread.getKey() != Thread.currentThread())
                .anyMatch(thread -> Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith("app.")
                        || frame.getClassName().startsWith("com.fenvevan.buyanshufa.")));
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
