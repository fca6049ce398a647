/*
 * Helpers shared by the Robolectric tests to drive the real screens: log in through Login, wait
 * for the next activity the app asks to start and start it, open drawer items, read and type text,
 * and check toasts. Results can arrive after the triggering click, so each wait polls a condition
 * while advancing the paused main looper. Robolectric only records startActivity calls, so next
 * builds the requested activity from the captured Intent itself. otp reads a code sent by SMS out
 * of the backend's log file.
 */
package com.info.apnasewakendra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as an agent does: from Login to Dashboard and on, against the stand-in backend
 * that StandInRun starts. The stand-in's agents are in stubs/store.txt.
 */
final class AppRun {

    private AppRun() {
    }

    /** Lets the main looper and the clock move on until the condition holds (20 s at most). */
    static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, while idleFor advances the looper's own clock. Delays
        // posted to the looper therefore pass quickly, but real waiting for a reply still counts
        // towards the 20 s.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // This short real sleep lets background work progress between looper passes;
                // idleFor on its own would spin without giving it time.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs anything posted while the condition became true, such as UI updates,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app to start an activity of the given type, and starts it as the system would. */
    static <T extends Activity> T next(Class<T> type) {
        // A one-element array is used because the lambda can capture only effectively final
        // locals, yet it must hand the found Intent back.
        final Intent[] started = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getNextStartedActivity removes each Intent it returns, so starts of other types seen
            // while waiting are consumed and will not be found by a later call.
            if (intent != null && intent.getComponent().getClassName().equals(type.getName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        // setup runs the activity through create, start, resume and becoming visible, so the
        // returned screen is ready for clicks.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Logs in through the Login screen and returns the Dashboard it opens. */
    static Dashboard login(String email, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.txt_mail, email);
        type(login, R.id.txt_pass, password);
        // The click sends the login request, and Dashboard is started only after the reply; next
        // waits for that start.
        login.findViewById(R.id.btn_login).performClick();
        return next(Dashboard.class);
    }

    /** Clicks a drawer item of Dashboard and returns the screen it shows. */
    static Fragment drawer(Dashboard dashboard, int item) {
        // performIdentifierAction fires the item's selection handling as a tap would. The idle
        // then lets the fragment transaction commit, so findFragmentById sees the new screen.
        dashboard.navigationView.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        type(activity.findViewById(id), text);
    }

    static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    /** Waits for a toast with the given text. */
    static void toast(String text) {
        // Only the latest toast is compared, so a toast with the same text left by an earlier step
        // satisfies the wait at once.
        waitUntil("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void assertToast(String text) {
        // Unlike toast, this does not wait. It fits refusals the app makes during the click
        // itself, once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The OTP that the stand-in's SMS gateway sent for a transaction, read from its output. */
    static String otp(String tranid) throws Exception {
        // The line must end right after the quoted transaction id. For example, for id 12 a
        // trimmed line ending in tranid 123 does not match.
        Pattern sms = Pattern.compile("SMS to \\d+: OTP (\\d+) tranid " + Pattern.quote(tranid) + "$");
        // The path is relative, so the tests must run from the module directory. Lines are read in
        // order and the first match wins, so if several codes were sent for one transaction, the
        // earliest is returned.
        for (String line : Files.readAllLines(Paths.get("target/stand-in/out.log"))) {
            Matcher m = sms.matcher(line.trim());
            if (m.find()) {
                return m.group(1);
            }
        }
        throw new AssertionError("no SMS for " + tranid);
    }
}
