package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Waiting for the app's worker threads and their handlers, shared by the job tests. */
final class JobTestSupport {

    private JobTestSupport() {
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until no thread runs a task of this class; without a server such a thread may end by an exception. */
    static void waitForTaskThreads(Class<? extends Runnable> task) throws InterruptedException {
        int i = 0;
        do {
            Thread.sleep(20);
        } while (running(task) && ++i < 300);
        assertFalse(running(task));
    }

    private static boolean running(Class<?> task) {
        return running(className -> className.equals(task.getName()));
    }

    /** Whether a thread other than the test's own is in a class whose name matches. */
    private static boolean running(Predicate<String> className) {
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(thread -> thread.getKey() != Thread.currentThread())
                .anyMatch(thread -> Arrays.stream(thread.getValue()).anyMatch(frame -> className.test(frame.getClassName())));
    }

    /** Lets the app's background work end, waiting at most ten seconds, and runs what it handed to the main thread, with the
     * frames it asked for. */
    static void letBackgroundWorkEnd() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (running(className -> className.startsWith("app.") || className.startsWith("com.fenvevan.buyanshufa."))
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Leaves the screens a test left shown, as a user does: what runs until a screen pauses or stops (the splash's
     * countdown, an ad's countdown on the study screen) then goes on into no other test. */
    static void leaveScreens() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        ActivityLifecycleMonitor screens = ActivityLifecycleMonitorRegistry.getInstance();
        for (Activity screen : new ArrayList<>(screens.getActivitiesInStage(Stage.RESUMED))) {
            instrumentation.callActivityOnPause(screen);
        }
        for (Stage shown : Arrays.asList(Stage.PAUSED, Stage.STARTED)) {
            for (Activity screen : new ArrayList<>(screens.getActivitiesInStage(shown))) {
                instrumentation.callActivityOnStop(screen);
            }
        }
    }

    static Intent waitForStarted(Activity from) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> started[0] != null || (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
