/*
 * Exercises the four recharge screens that sit as tabs in a pager on the dashboard. page selects a
 * tab and returns its fragment, fill types the number, picks the operator from a dialog and types
 * the amount, and send clears old toasts and presses the button; goesThrough adds the wallet and
 * form-reset checks for a successful recharge. PAGES and IDS are indexed by tab position, so the
 * same helpers serve every screen, and RechargeMenuTest reuses them. The tests cover tab paging,
 * each screen's operator code, field checks and refusals.
 */
package com.info.apnasewakendra;

import static android.os.Looper.getMainLooper;
import static com.info.apnasewakendra.AppRun.login;
import static com.info.apnasewakendra.AppRun.text;
import static com.info.apnasewakendra.AppRun.toast;
import static com.info.apnasewakendra.AppRun.type;
import static com.info.apnasewakendra.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * Order must match the tab positions 0 to 3 and the rows of IDS.
     */
    static final Class<?>[] PAGES = {MobileFragment.class, DthFragment.class, DongleFragment.class, LandlineFragment.class};
    /** For each page: number, operator, operator row, amount, recharge button, wallet. */
    static final int[][] IDS = {
            {R.id.txt_mobile_no, R.id.txt_recharge_for, R.id.layout_spinner_recharge,
                    R.id.txt_recharge_amount, R.id.btn_recharge, R.id.txt_wallet_mobile},
            {R.id.txt_dth_mobile_no, R.id.txt_dth_recharge_for, R.id.layout_dth_spinner_recharge,
                    R.id.txt_dth_recharge_amount, R.id.btn_dth_recharge, R.id.txt_wallet_dth},
            {R.id.txt_data_mobile_no, R.id.txt_data_recharge_for, R.id.layout_data_spinner_recharge,
                    R.id.txt_data_recharge_amount, R.id.btn_data_recharge, R.id.txt_wallet_data_card},
            {R.id.txt_land_mobile_no, R.id.txt_land_recharge_for, R.id.layout_land_spinner_recharge,
                    R.id.txt_land_recharge_amount, R.id.btn_land_recharge, R.id.txt_wallet_land}};
    static final String SHORT = "Your wallet Balance is not Sufficient For Recharge.";

    static Fragment page(Dashboard dashboard, int tab) {
        ((TabLayout) dashboard.findViewById(R.id.tab_tabs)).getTabAt(tab).select();
        // Idling lets the pager move to the selected tab before its current item is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(tab, ((ViewPager) dashboard.findViewById(R.id.viewpager)).getCurrentItem());
        // The four screens are child fragments of the one held in frame_layout, so they are found
        // there by type rather than by id.
        Fragment recharge = dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        for (Fragment f : recharge.getChildFragmentManager().getFragments()) {
            if (PAGES[tab].isInstance(f)) {
                return f;
            }
        }
        // Reached when the pager has not created the fragment for that tab.
        throw new AssertionError(PAGES[tab].getSimpleName() + " not shown");
    }

    static void pickOperator(View page, int tab, String name) {
        page.findViewById(IDS[tab][2]).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Matches on the item's toString text, so name must be spelled exactly as the dialog
            // lists it.
            if (name.equals(items.getItem(i).toString())) {
                // Clicks the matching row with position and id both i; the check below then
                // requires the screen to show the name in its operator field.
                list.performItemClick(items.getView(i, null, list), i, i);
                assertEquals(name, text(page, IDS[tab][1]));
                return;
            }
        }
        throw new AssertionError("no operator " + name);
    }

    static void fill(View page, int tab, String number, String operator, String amount) {
        type(page.findViewById(IDS[tab][0]), number);
        pickOperator(page, tab, operator);
        type(page.findViewById(IDS[tab][3]), amount);
    }

    static void send(View page, int tab) {
        // Toasts are cleared first so the checks after a send only see toasts raised by this
        // click.
        ShadowToast.reset();
        page.findViewById(IDS[tab][4]).performClick();
    }

    static BigDecimal wallet(View page, int tab) {
        // Strips the label prefix and parses the rest; a label in any other form throws
        // NumberFormatException.
        return new BigDecimal(text(page, IDS[tab][5]).replace("Your Wallet Balance - Rs. ", ""));
    }

    static void goesThrough(View page, int tab, String amount) {
        BigDecimal before = wallet(page, tab);
        send(page, tab);
        toast("Recharge Successful...");
        // Polling for any change waits out the request, and the exact check follows.
        waitUntil("wallet", () -> !wallet(page, tab).equals(before));
        // BigDecimal equality also compares scale: a shown "500.00" less an amount of "20" gives
        // 480.00, which must equal the parsed label "480.00".
        assertEquals(before.subtract(new BigDecimal(amount)), wallet(page, tab));
        // After success the form is reset: operator back to its prompt and both text fields empty.
        assertEquals("Select Operator", text(page, IDS[tab][1]));
        assertEquals("", text(page, IDS[tab][0]));
        assertEquals("", text(page, IDS[tab][3]));
    }

    @Test
    public void theFourTabsPageThroughTheFourRechargeScreens() {
        Dashboard dashboard = login("vle2@example.com", "vle2pass");
        TabLayout tabs = dashboard.findViewById(R.id.tab_tabs);
        String[] titles = {"Mobile", "DTH", "Data Card", "Landline"};
        // Visiting tabs out of order makes page jump between pages that are not next to each
        // other.
        for (int tab : new int[]{3, 1, 2, 0}) {
            assertEquals(titles[tab], tabs.getTabAt(tab).getText());
            assertEquals(View.VISIBLE, page(dashboard, tab).getView().getVisibility());
        }
        ((ViewPager) dashboard.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    @Test
    public void mobileRechargesPrepaidAirtelAndPostpaid() {
        MobileFragment mobile = (MobileFragment) page(login("vle4@example.com", "vle4pass"), 0);
        View v = mobile.getView();
        fill(v, 0, "9876500001", "Vodafone", "20");
        assertEquals(22, mobile.operatorCode);
        goesThrough(v, 0, "20");
        fill(v, 0, "9876500002", "Airtel", "30");
        assertEquals(28, mobile.operatorCode);
        goesThrough(v, 0, "30");
        // The postpaid radio is chosen before the third fill, so IDEA is picked while postpaid is
        // set and yields its own code.
        v.findViewById(R.id.radio_postpaid).performClick();
        fill(v, 0, "9876500003", "IDEA", "40");
        assertEquals(8, mobile.operatorCode);
        goesThrough(v, 0, "40");
    }

    @Test
    public void dthRecharge() {
        DthFragment dth = (DthFragment) page(login("vle4@example.com", "vle4pass"), 1);
        fill(dth.getView(), 1, "1234567890", "Tata Sky", "150");
        assertEquals(1, dth.operatorCode);
        goesThrough(dth.getView(), 1, "150");
    }

    @Test
    public void dataCardRecharge() {
        DongleFragment dongle = (DongleFragment) page(login("vle4@example.com", "vle4pass"), 2);
        fill(dongle.getView(), 2, "9876500004", "Vodafone 3G", "98");
        assertEquals(58, dongle.operatorCode);
        goesThrough(dongle.getView(), 2, "98");
    }

    @Test
    public void landlineRecharge() {
        LandlineFragment land = (LandlineFragment) page(login("vle4@example.com", "vle4pass"), 3);
        fill(land.getView(), 3, "01123456789", "MTNL Delhi", "500");
        assertEquals(33, land.operatorCode);
        goesThrough(land.getView(), 3, "500");
    }

    @Test
    public void eachScreenChecksItsFieldsBeforeSending() {
        Dashboard dashboard = login("vle2@example.com", "vle2pass");
        for (int tab = 0; tab < 4; tab++) {
            View v = page(dashboard, tab).getView();
            TextView number = v.findViewById(IDS[tab][0]);
            send(v, tab);
            assertEquals("Please Enter Mobile No...", String.valueOf(number.getError()));
            // Only the mobile and data card screens, tabs 0 and 2, reject a five-digit number; the
            // DTH and landline screens are not tested for it.
            if (tab % 2 == 0) {
                type(number, "98765");
                send(v, tab);
                assertEquals("Please Enter Valid Mobile No or 10 digit only...", String.valueOf(number.getError()));
            }
            type(number, "9876500005");
            send(v, tab);
            // A missing operator is reported by a toast rather than a field error, and each error
            // here stops the send before the next field is checked.
            AppRun.assertToast("Please Select Operator...");
            // The name must appear in that tab's operator list, or pickOperator throws.
            pickOperator(v, tab, tab == 1 ? "Dish TV" : "MTNL Delhi");
            send(v, tab);
            assertEquals("Please Enter Amount...", String.valueOf(((TextView) v.findViewById(IDS[tab][3])).getError()));
        }
    }

    @Test
    public void aRechargeTheWalletDoesNotCoverIsRefused() {
        Dashboard dashboard = login("vle2@example.com", "vle2pass");
        String[] operators = {"BSNL", "Dish TV", "BSNL", "MTNL Delhi"};
        for (int tab = 0; tab < 4; tab++) {
            View v = page(dashboard, tab).getView();
            BigDecimal before = wallet(v, tab);
            // Each screen refuses the 100 with SHORT, and the shown balance must stay the same.
            fill(v, tab, "9876500006", operators[tab], "100");
            send(v, tab);
            toast(SHORT);
            assertEquals(before, wallet(v, tab));
        }
        View dth = page(dashboard, 1).getView();
        // A two-digit number passes the DTH screen's checks and the amount of 10 is not refused as
        // short, so this send ends in the failure toast instead.
        fill(dth, 1, "12", "Dish TV", "10");
        send(dth, 1);
        toast("Recharge Failed.");
    }
}
