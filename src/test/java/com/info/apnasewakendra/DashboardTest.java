/*
 * Checks Dashboard's navigation drawer for a logged-in agent. Each item must show its screen and
 * set the title, and only Recharge shows the tab strip. One back press warns instead of exiting,
 * and logout wipes the stored login. Two more tests pin which agents get the money transfer
 * screen, including one whose status is turned on by the server after the dashboard opens.
 */
package com.info.apnasewakendra;

import static com.info.apnasewakendra.AppRun.drawer;
import static com.info.apnasewakendra.AppRun.login;
import static com.info.apnasewakendra.AppRun.next;
import static com.info.apnasewakendra.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void drawerItemsShowTheirScreens() {
        Dashboard dashboard = login("vle1@example.com", "vle1pass");
        // The three arrays are parallel: index i of items must correspond to index i of screens
        // and titles.
        int[] items = {R.id.navigation_money_transfer, R.id.navigation_wallet, R.id.navigation_message,
                R.id.navigation_order, R.id.navigation_products, R.id.navigation_refer_friend, R.id.navigation_recharge};
        Class<?>[] screens = {MoneyTransfer.class, WalletUpdate.class, MessageActivity.class, OrderListPage.class,
                ProductFragment.class, ReferSchemeFriend.class, RechargeActivity.class};
        String[] titles = {"Money Transfer", "Wallet Update", "Message", "Order", "Products", "Refer Friend", "Recharge"};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i], drawer(dashboard, items[i]).getClass());
            assertEquals(titles[i], dashboard.getTitle().toString());
            // Only the last item, Recharge, may show the tab strip. The title is passed as the
            // assertion message, so a failure names the item it happened on.
            assertEquals(titles[i], i == items.length - 1 ? View.VISIBLE : View.GONE,
                    dashboard.tabLayout.getVisibility());
        }
        // After Recharge is shown last, its pager has linked its four pages to the activity's tab
        // strip.
        assertEquals(4, dashboard.tabLayout.getTabCount());
    }

    @Test
    public void backOnceWarnsAndLogoutClearsLogin() {
        Dashboard dashboard = login("vle1@example.com", "vle1pass");
        // A single back press must leave the activity running and only show the snackbar warning.
        dashboard.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        TextView snack = dashboard.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Press again to exit application", snack.getText().toString());
        assertFalse(dashboard.isFinishing());
        drawer(dashboard, R.id.navigation_logout);
        // Logout must empty the whole login preferences file, not just remove the user id.
        assertTrue(dashboard.getSharedPreferences("login", Context.MODE_PRIVATE).getAll().isEmpty());
        // next fails the test if Login is never started, so this also checks that logout returns
        // to the login screen.
        next(Login.class);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void moneyTransferIsNotActiveForSpAndInactiveVle() {
        // An SP agent and a VLE whose money transfer is off must both get the notice screen
        // instead of MoneyTransfer, with the tab strip hidden.
        for (String[] agent : new String[][]{{"sp3@example.com", "sp3pass1"}, {"vle2@example.com", "vle2pass"}}) {
            Dashboard dashboard = login(agent[0], agent[1]);
            assertEquals(LoginMoneyTransferFragment.class, drawer(dashboard, R.id.navigation_money_transfer).getClass());
            assertEquals(View.GONE, dashboard.tabLayout.getVisibility());
        }
    }

    @Test
    public void moneyTransferOpensOnceTheServerHasTurnedItOn() {
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
        // The preferences are written directly so Dashboard starts as if this agent had logged in
        // with money status 0, skipping the Login screen. commit writes them before the activity
        // reads them.
        pref.edit().putString("userid", "7").putString("type", "VLE").putString("name", "Kiran Das")
                .putString("email", "vle7@example.com").putString("password", "Vle7#pass")
                .putString("wallet_bal", "500.00").putString("moneystatus", "0").commit();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertEquals(LoginMoneyTransferFragment.class, drawer(dashboard, R.id.navigation_money_transfer).getClass());
        // Dashboard must fetch the agent's current status and store 1 in the preferences on its
        // own; the wait polls until that write lands.
        waitUntil("money transfer status", () -> "1".equals(pref.getString("moneystatus", null)));
        // The same drawer item must now show MoneyTransfer, so the status has to be read on each
        // click rather than once at start.
        assertEquals(MoneyTransfer.class, drawer(dashboard, R.id.navigation_money_transfer).getClass());
    }
}
