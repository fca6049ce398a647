/*
 * Drives the Login screen against the backend. A correct login must store the agent's id, type and
 * money status in the login preferences and show the name and email in the drawer header. Empty or
 * badly formed fields must be refused on the field itself, and a wrong password must end in a
 * toast with no new screen.
 */
package com.info.apnasewakendra;

import static com.info.apnasewakendra.AppRun.login;
import static com.info.apnasewakendra.AppRun.toast;
import static com.info.apnasewakendra.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void rightLoginStoresAgentAndOpensDashboard() {
        Dashboard dashboard = login("vle1@example.com", "vle1pass");
        SharedPreferences pref = dashboard.getSharedPreferences("login", Context.MODE_PRIVATE);
        assertEquals("1", pref.getString("userid", null));
        assertEquals("VLE", pref.getString("type", null));
        assertEquals("1", pref.getString("moneystatus", null));
        assertEquals("Ramesh Kumar", ((TextView) dashboard.findViewById(R.id.username)).getText().toString());
        assertEquals("vle1@example.com", ((TextView) dashboard.findViewById(R.id.user_email)).getText().toString());
        // A second login as another agent must overwrite the stored id, and a password containing
        // a symbol must pass the field check.
        pref = login("vle7@example.com", "Vle7#pass").getSharedPreferences("login", Context.MODE_PRIVATE);
        assertEquals("7", pref.getString("userid", null));
    }

    @Test
    public void badFieldsAreRefusedAndWrongPasswordFails() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        EditText mail = login.findViewById(R.id.txt_mail), pass = login.findViewById(R.id.txt_pass);
        String[][] cases = {{"", "vle1pass", "please enter Email..."}, {"vle1@example.com", "", "please enter password"},
                {"vle1@example.com", "vle1 pass", "Please enter minimum 6 charactor or space not allowed."}};
        for (String[] c : cases) {
            type(mail, c[0]);
            type(pass, c[1]);
            login.findViewById(R.id.btn_login).performClick();
            // Only the first case has an empty email, so it is flagged on the mail field; the
            // other two are flagged on the password.
            EditText refused = c[0].isEmpty() ? mail : pass;
            assertEquals(c[2], String.valueOf(refused.getError()));
        }
        type(pass, "wrongpass");
        // Typing the new password must already have cleared the earlier error before the next
        // click.
        assertNull(pass.getError());
        login.findViewById(R.id.btn_login).performClick();
        toast("Unsuccessfull Login...");
        // After the failed login, no activity may have been started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
