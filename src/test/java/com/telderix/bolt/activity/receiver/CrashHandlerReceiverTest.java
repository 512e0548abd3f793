/*
 * Passes an exception to the default uncaught exception handler the application installed, then
 * checks three results: the stub server received a crash report containing the unique message,
 * LoginActivity started as a new cleared task, and the session id became the empty string.
 */
package com.telderix.bolt.activity.receiver;

import static com.telderix.bolt.activity.LoginRun.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.telderix.bolt.AppRun;
import com.telderix.bolt.activity.LoginActivity;
import com.telderix.bolt.base.AppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An uncaught exception: CustomCrashHandler hands it to CrashHandlerReceiver, which reports it and logs out. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerReceiverTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void crashIsReportedAndTheUserLoggedOut() {
        // A non-empty session is set first, so clearing it to the empty string can be seen.
        AppConfig.setSessionId("a-session");
        // nanoTime makes the message unique, so an earlier report already held by the stub cannot
        // satisfy the check.
        String message = "L-crash-" + System.nanoTime();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException(message));

        AppRun.until(() -> AppRun.stub("/_stub/crash").get("data").toString().contains(message));
        Intent login = started(LoginActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("", AppConfig.getSessionId());
    }
}
