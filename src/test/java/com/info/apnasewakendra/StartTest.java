/*
 * Checks where Splash leads at launch, depending on what the "login" shared preferences hold and
 * on the network state. With no saved login it goes to Login. With a saved login the backend
 * knows, it goes to Dashboard with a refreshed wallet balance. With a saved id the backend does
 * not know, it goes to Login and Splash finishes. With no network, a failure toast appears and
 * Splash finishes.
 */
package com.info.apnasewakendra;

import static com.info.apnasewakendra.AppRun.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutSavedLoginSplashOpensLogin() {
        Robolectric.buildActivity(Splash.class).setup();
        next(Login.class);
    }

    @Test
    public void withSavedLoginSplashFetchesWalletAndOpensDashboard() {
        // The balance is saved as "0", so the "10000.00" checked below can only have come from the
        // backend's wallet answer for agent 1. The backend formats every balance with two
        // decimals.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("userid", "1").putString("type", "VLE").putString("name", "Ramesh Kumar")
                .putString("email", "vle1@example.com").putString("wallet_bal", "0").commit();
        Robolectric.buildActivity(Splash.class).setup();
        Dashboard dashboard = next(Dashboard.class);
        assertEquals("10000.00", dashboard.getSharedPreferences("login", Context.MODE_PRIVATE).getString("wallet_bal", null));
        assertEquals("vle1@example.com", ((TextView) dashboard.findViewById(R.id.user_email)).getText().toString());
    }

    @Test
    public void savedLoginTheServerNoLongerKnowsOpensLogin() {
        // The test expects id 8 to match no agent in the backend's store. Every endpoint that
        // looks up the agent by id then answers {"success":0}.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("userid", "8").putString("type", "VLE").putString("email", "vle8@example.com").commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        next(Login.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineSplashSaysConnectionFailed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("email", "sp3@example.com").commit();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the expected outcome is the failure toast. waitUntil lets Splash
        // finish after setup() has returned rather than during it.
        shadowOf(manager).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        AppRun.toast("Connection failed...");
        AppRun.waitUntil("Splash to finish", splash::isFinishing);
    }
}
