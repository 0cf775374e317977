package com.fenvevan.buyanshufa;

import org.junit.After;

/** Job tests: each lets the app's background work it started end, and hand its results to the main thread, within it, and
 * leaves the screens it showed, so that none of it runs when the next test starts, before that test's application exists. */
public abstract class JobTest {

    @After
    public void letBackgroundWorkEnd() throws InterruptedException {
        JobTestSupport.letBackgroundWorkEnd();
        JobTestSupport.leaveScreens();
    }
}
