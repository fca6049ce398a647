/*
 * Covers the money transfer flows for one logged-in agent: checking a customer's mobile,
 * registering a new customer, and confirming with the OTP found in the backend's log. From the
 * customer dashboard it then adds and toggles beneficiaries, transfers money and loads funds. The
 * helpers at the end build each stage on the previous one: moneyTransfer logs in and opens the
 * drawer item, submit types a mobile, and customerDashboard gets through the OTP step; row and
 * status search the beneficiary list.
 */
package com.info.apnasewakendra;

import static android.os.Looper.getMainLooper;
import static com.info.apnasewakendra.AppRun.assertToast;
import static com.info.apnasewakendra.AppRun.login;
import static com.info.apnasewakendra.AppRun.next;
import static com.info.apnasewakendra.AppRun.otp;
import static com.info.apnasewakendra.AppRun.text;
import static com.info.apnasewakendra.AppRun.toast;
import static com.info.apnasewakendra.AppRun.type;
import static com.info.apnasewakendra.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.info.apnasewakendra.adapter.BeneficiaryShowAdapter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Money transfer as agent 5 (VLE, money status 1) does it, for customer 9876543210 and new ones. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTransferTest {

    /**
     * The backend already knows this customer, so submitting it leads to the OTP screen, while
     * unknown numbers lead to registration.
     */
    static final String CUSTOMER = "9876543210";

    @Test
    public void registeredMobileLeadsToOtpAndUnknownOneToRegistration() {
        View form = moneyTransfer();
        // An unknown number must open registration with that number already filled in.
        submit(form, "8000000050");
        RegistrationMoneyTransfer registration = next(RegistrationMoneyTransfer.class);
        assertEquals("8000000050", text(registration, R.id.txt_cus_mobile));
        // The same form is used again for the second submission; it still belongs to the dashboard
        // after registration was started over it.
        submit(form, CUSTOMER);
        OTPGet otpGet = next(OTPGet.class);
        // The checked number must be stored under mobile_money in the login preferences for the
        // next screens.
        assertEquals(CUSTOMER, pref(otpGet, "mobile_money"));
    }

    @Test
    public void badMobilesAreRefused() {
        View form = moneyTransfer();
        EditText mobile = form.findViewById(R.id.edt_mobile_verify);
        // The cases are an empty field, nine digits (987654321 is one short of ten), and a
        // ten-digit number that the app's own check still rejects.
        String[][] cases = {{"", "Please enter Mobile No."},
                {"987654321", "Please Enter Valid Mobile No or 10 digit only..."},
                {"6876543210", "Please Enter Valid Mobile No."}};
        for (String[] c : cases) {
            submit(form, c[0]);
            assertEquals(c[1], String.valueOf(mobile.getError()));
        }
        // Idling after all the cases lets any posted start run, so the null check shows that none
        // of the refusals started a screen.
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void registrationRefusesEachEmptyFieldBadPinAndRejectedAddress() {
        // Each registration test uses its own unknown mobile, so a customer registered by one test
        // cannot turn another test's number into a known one.
        RegistrationMoneyTransfer registration = registration("7000000052");
        int[] fields = {R.id.txt_cus_mail, R.id.txt_first_name, R.id.txt_last_name, R.id.txt_address,
                R.id.txt_state, R.id.txt_cus_city, R.id.txt_cus_pin_code};
        // Each pass refills every field and then blanks just one, so the error can only come from
        // that field.
        for (int id : fields) {
            fill(registration, "Ward 9, Station Road");
            type(registration, id, "");
            registration.findViewById(R.id.btn_register_submit).performClick();
            assertNotNull(((EditText) registration.findViewById(id)).getError());
        }
        fill(registration, "Ward 9, Station Road");
        // Five digits, one short of the six a pin code needs.
        type(registration, R.id.txt_cus_pin_code, "84120");
        registration.findViewById(R.id.btn_register_submit).performClick();
        assertEquals("Please enter valid Pin Code.",
                String.valueOf(((EditText) registration.findViewById(R.id.txt_cus_pin_code)).getError()));
        // A two-character address is not refused on the field. The refusal comes as a toast, which
        // the test waits for because it may arrive later.
        fill(registration, "12");
        registration.findViewById(R.id.btn_register_submit).performClick();
        toast("Please enter valid Address");
    }

    @Test
    public void registrationLeftBeforeTheStatesArriveStopsWaitingForThem() {
        // The screen is set up and then paused, stopped and destroyed at once, so the states
        // request is still in flight after the screen is gone.
        ActivityController<RegistrationMoneyTransfer> screen = Robolectric.buildActivity(RegistrationMoneyTransfer.class).setup();
        RegistrationMoneyTransfer registration = screen.get();
        screen.pause().stop().destroy();
        // listState is still filled when the reply arrives, and waiting on it marks the moment the
        // reply came.
        waitUntil("states", () -> !registration.listState.isEmpty());
        // Two more seconds of looper time let any posted adapter update run; the field's adapter
        // must nevertheless stay unset.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(((AutoCompleteTextView) registration.findViewById(R.id.txt_state)).getAdapter());
    }

    @Test
    public void newCustomerRegistersAndWrongOtpsCountDownBeforeTheRightOne() throws Exception {
        RegistrationMoneyTransfer registration = registration("7000000051");
        // The state list arrives asynchronously, so the test waits until the field has its adapter
        // before filling the form.
        waitUntil("states", () -> ((AutoCompleteTextView) registration.findViewById(R.id.txt_state)).getAdapter() != null);
        Adapter states = ((AutoCompleteTextView) registration.findViewById(R.id.txt_state)).getAdapter();
        // Count and first entry are joined into one string, so a failure shows both.
        assertEquals("5 Bihar", states.getCount() + " " + states.getItem(0));
        fill(registration, "Ward 9, Station Road");
        registration.findViewById(R.id.btn_register_submit).performClick();
        OTPGet otpGet = next(OTPGet.class);
        // The first wrong code must report 4 attempts left and the second must report 3.
        for (int left = 4; left >= 3; left--) {
            // The wrong code is picked to differ from the real one: 000000 normally, or 111111
            // when the logged code happens to be 000000.
            type(otpGet, R.id.edt_otp, "000000".equals(otp(pref(otpGet, "trans_id"))) ? "111111" : "000000");
            otpGet.findViewById(R.id.btn_submit_otp).performClick();
            toast("Invalid OTP, " + left + " retry attempts are left.");
        }
        // The right code must still be accepted after two misses.
        DashboardMoneyTransfer dash = rightOtp(otpGet);
        // The new customer's dashboard must show the full name built from the first, middle and
        // last names that fill typed, then the mobile, a remaining limit of 25000.00 and a balance
        // of 0.00.
        assertEquals("Ravi Kumar Verma 7000000051 25000.00 0.00", text(dash, R.id.txt_dash_Name) + " "
                + text(dash, R.id.txt_dash_mobile_no) + " " + text(dash, R.id.txt_dash_ramaining) + " "
                + text(dash, R.id.txt_dash_balance));
    }

    @Test
    public void beneficiaryStatusFlipsAndTransferIsOfferedOnlyOnActiveRows() throws Exception {
        customerDashboard().findViewById(R.id.btn_show_benefiacial).performClick();
        BeneficiaryListActivity list = next(BeneficiaryListActivity.class);
        // status pairs the status text with the transfer button's state, and it reports INVISIBLE
        // for any state other than VISIBLE.
        assertEquals("Active VISIBLE", status(list, "Anil Sharma"));
        assertEquals("Deactive INVISIBLE", status(list, "Meena Devi"));
        // The same button toggles, so the second click puts the row back to deactivated, leaving
        // the backend as this test found it.
        row(list, "Meena Devi").findViewById(R.id.btn_active).performClick();
        // The row changes only after the reply arrives, so the status is polled.
        waitUntil("Meena Devi active", () -> status(list, "Meena Devi").equals("Active VISIBLE"));
        row(list, "Meena Devi").findViewById(R.id.btn_active).performClick();
        waitUntil("Meena Devi deactive", () -> status(list, "Meena Devi").equals("Deactive INVISIBLE"));
    }

    @Test
    public void addBeneficiaryRefusesBadFormsAndListsAGoodOne() throws Exception {
        customerDashboard().findViewById(R.id.btn_add_benaficiary).performClick();
        RegisterBeneficiary add = next(RegisterBeneficiary.class);
        int[] fields = {R.id.edt_add_ben_name, R.id.edt_add_ben_acno, R.id.edt_add_ben_ifsc_code};
        for (int id : fields) {
            // As in registration, each pass fills all three fields and then blanks one.
            beneficiary(add, "Gopal Das", "555000111222", "PUNB0123400");
            type(add, id, "");
            add.findViewById(R.id.btn_add_ben_submit).performClick();
            assertNotNull(((EditText) add.findViewById(id)).getError());
        }
        beneficiary(add, "Gopal Das", "555000111222", "PUNB0123400");
        add.findViewById(R.id.btn_add_ben_submit).performClick();
        // Even with every field filled, the beneficiary type is still required, and this refusal
        // comes at once.
        assertToast("Please select Beneficiary Type");
        add.findViewById(R.id.layout_add_benefiaciary_type).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("IMPS-IFSC", text(add, R.id.txt_add_ben_type));
        // The next three submissions must each be refused by the backend with its own message: a
        // five-digit account number, an IFSC code that differs from the accepted one in a single
        // digit, and an account number already on file.
        beneficiary(add, "Gopal Das", "12345", "PUNB0123400");
        add.findViewById(R.id.btn_add_ben_submit).performClick();
        toast("Unsuccessfully Add Beneficiary...");
        beneficiary(add, "Gopal Das", "555000111222", "PUNB1123400");
        add.findViewById(R.id.btn_add_ben_submit).performClick();
        toast("Wrong enter IFSC Code...");
        beneficiary(add, "Gopal Das", "123456789012", "PUNB0123400");
        add.findViewById(R.id.btn_add_ben_submit).performClick();
        toast("Account No Alreay exist...");
        beneficiary(add, "Gopal Das", "555000111222", "PUNB0123400");
        add.findViewById(R.id.btn_add_ben_submit).performClick();
        toast("Beneficiary Added...");
        // The first message logged under the tag "URL : " must be the add request, so nothing
        // earlier in this test may log under that tag.
        assertEquals("https://service.example/MoneytransferAPI/beneficiary_add.php", ShadowLog.getLogsForTag("URL : ").get(0).msg);
        // After a successful add, the app opens the beneficiary list, where the new row must
        // appear as active.
        BeneficiaryListActivity list = next(BeneficiaryListActivity.class);
        waitUntil("Gopal Das listed", () -> row(list, "Gopal Das") != null);
        assertEquals("Active VISIBLE", status(list, "Gopal Das"));
    }

    @Test
    public void transferRefusesBadAmountsLowersTheBalanceAndSaysWhenTheServerRefuses() throws Exception {
        DashboardMoneyTransfer dash = customerDashboard();
        BigDecimal before = new BigDecimal(text(dash, R.id.txt_dash_balance));
        dash.findViewById(R.id.btn_show_benefiacial).performClick();
        BeneficiaryListActivity list = next(BeneficiaryListActivity.class);
        waitUntil("Anil Sharma listed", () -> row(list, "Anil Sharma") != null);
        // Clicking twice starts two GoTransfer screens. The second, stale, later tries to spend a
        // balance that the first transfer has already lowered.
        row(list, "Anil Sharma").findViewById(R.id.btn_trasnfer_money).performClick();
        row(list, "Anil Sharma").findViewById(R.id.btn_trasnfer_money).performClick();
        GoTransfer transfer = next(GoTransfer.class);
        GoTransfer stale = next(GoTransfer.class);
        assertEquals("Anil Sharma", text(transfer, R.id.txt_trans_name));
        // One more than the whole-number part of the balance, which always exceeds it; for
        // example, a balance of 1500.75 gives 1501.
        String over = before.toBigInteger().add(BigInteger.ONE).toString();
        // 99 and 10001 fall just outside the accepted 100 to 10000. 12345678901 exceeds the int
        // range of 2147483647 and must still get the range message.
        String[][] cases = {{"99", "Please enter amount between 100 to 10000."},
                {"10001", "Please enter amount between 100 to 10000."},
                {"12345678901", "Please enter amount between 100 to 10000."},
                {over, "Please enter amount less than " + pref(transfer, "balance_money")}};
        for (String[] c : cases) {
            // refused clears earlier toasts first, so a leftover toast with the same text cannot
            // satisfy the check.
            refused(transfer, R.id.edt_go_transfer_amount, R.id.btn_transfer_process, c[0], c[1]);
        }
        type(transfer, R.id.edt_go_transfer_amount, "100");
        transfer.findViewById(R.id.btn_transfer_process).performClick();
        toast("Successfully Transfer Money.");
        DashboardMoneyTransfer after = next(DashboardMoneyTransfer.class);
        // assertEquals on BigDecimal also compares scale, so the screen must keep the same number
        // of decimals; for example, 100.00 minus 100 is 0.00, and a screen showing 0.0 would fail.
        assertEquals(before.subtract(new BigDecimal("100")), new BigDecimal(text(after, R.id.txt_dash_balance)));
        // The stale screen asks for the whole balance as it stood before the 100 transfer, which
        // no longer fits; the failure toast must come after submission.
        type(stale, R.id.edt_go_transfer_amount, before.toBigInteger().toString());
        stale.findViewById(R.id.btn_transfer_process).performClick();
        toast("Unsuccessfully Transfer Money...");
    }

    @Test
    public void addLoadRefusesOutOfRangeMovesWalletToBalanceAndRefusesARepeat() throws Exception {
        DashboardMoneyTransfer dash = customerDashboard();
        BigDecimal balance = new BigDecimal(text(dash, R.id.txt_dash_balance));
        // The agent's wallet is read from the login preferences, not from the screen, and must
        // fall by the amount loaded.
        BigDecimal wallet = new BigDecimal(pref(dash, "wallet_bal"));
        dash.findViewById(R.id.btn_add_load).performClick();
        AddLoad load = next(AddLoad.class);
        // Loads follow the same 100 to 10000 range and the same overflow case as transfers.
        refused(load, R.id.edt_load_amount, R.id.btn_load_submit, "99", "Please enter amount between 100 to 10000.");
        refused(load, R.id.edt_load_amount, R.id.btn_load_submit, "10001", "Please enter amount between 100 to 10000.");
        refused(load, R.id.edt_load_amount, R.id.btn_load_submit, "12345678901", "Please enter amount between 100 to 10000.");
        type(load, R.id.edt_load_amount, "250");
        load.findViewById(R.id.btn_load_submit).performClick();
        toast("Successfully Add Load");
        DashboardMoneyTransfer after = next(DashboardMoneyTransfer.class);
        // Loading 250 moves it from the wallet to the customer: the balance must rise by 250 and
        // the wallet must fall by 250.
        assertEquals(balance.add(new BigDecimal("250")), new BigDecimal(text(after, R.id.txt_dash_balance)));
        assertEquals(wallet.subtract(new BigDecimal("250")), new BigDecimal(pref(after, "wallet_bal")));
        after.findViewById(R.id.btn_add_load).performClick();
        AddLoad again = next(AddLoad.class);
        type(again, R.id.edt_load_amount, "250");
        again.findViewById(R.id.btn_load_submit).performClick();
        // An immediate second load of the same amount must be refused with a wait message.
        toast("Try after 5 mins.");
    }

    /**
     * Each call logs in afresh, so every caller gets its own Login and Dashboard.
     */
    private static View moneyTransfer() {
        Dashboard dashboard = login("vle5@example.com", "vle5pass");
        return AppRun.drawer(dashboard, R.id.navigation_money_transfer).getView();
    }

    private static void submit(View form, String mobile) {
        type(form.findViewById(R.id.edt_mobile_verify), mobile);
        form.findViewById(R.id.btn_submit_mobile).performClick();
    }

    /**
     * Goes through the OTP step for the known customer, so each test that calls it gets a new
     * transaction and code.
     */
    private static DashboardMoneyTransfer customerDashboard() throws Exception {
        submit(moneyTransfer(), CUSTOMER);
        return rightOtp(next(OTPGet.class));
    }

    private static DashboardMoneyTransfer rightOtp(OTPGet otpGet) throws Exception {
        // The transaction id stored in the login preferences is the key used to find the code in
        // the log.
        type(otpGet, R.id.edt_otp, otp(pref(otpGet, "trans_id")));
        otpGet.findViewById(R.id.btn_submit_otp).performClick();
        return next(DashboardMoneyTransfer.class);
    }

    private static RegistrationMoneyTransfer registration(String mobile) {
        submit(moneyTransfer(), mobile);
        return next(RegistrationMoneyTransfer.class);
    }

    /**
     * Fills every registration field with valid values except the address, which the caller
     * chooses. The middle name is never blanked in the tests, since their field list leaves it
     * out.
     */
    private static void fill(Activity a, String address) {
        type(a, R.id.txt_cus_mail, "ravi@example.com");
        type(a, R.id.txt_first_name, "Ravi");
        type(a, R.id.txt_middle_name, "Kumar");
        type(a, R.id.txt_last_name, "Verma");
        type(a, R.id.txt_address, address);
        type(a, R.id.txt_state, "Bihar");
        type(a, R.id.txt_cus_city, "Gaya");
        type(a, R.id.txt_cus_pin_code, "823001");
    }

    private static void beneficiary(Activity a, String name, String account, String ifsc) {
        type(a, R.id.edt_add_ben_name, name);
        type(a, R.id.edt_add_ben_acno, account);
        type(a, R.id.edt_add_ben_ifsc_code, ifsc);
    }

    /**
     * Clears toasts first, so assertToast sees only what this click produced; a click that shows
     * no toast leaves null and fails.
     */
    private static void refused(Activity a, int field, int button, String amount, String toast) {
        ShadowToast.reset();
        type(a, field, amount);
        a.findViewById(button).performClick();
        assertToast(toast);
    }

    /**
     * Returns null while the adapter is unset or no row carries the name. It scrolls to the row
     * first because findViewHolderForAdapterPosition returns only rows that are bound and laid
     * out.
     */
    private static View row(BeneficiaryListActivity list, String name) {
        shadowOf(getMainLooper()).idle();
        BeneficiaryShowAdapter rows = (BeneficiaryShowAdapter) list.recycleViewBeneficiary.getAdapter();
        for (int i = 0; rows != null && i < rows.getItemCount(); i++) {
            // The first row with a matching name is used, so names are expected to be unique in
            // the list.
            if (name.equals(rows.getItem(i).getBenName())) {
                list.recycleViewBeneficiary.scrollToPosition(i);
                shadowOf(getMainLooper()).idle();
                return list.recycleViewBeneficiary.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        return null;
    }

    private static String status(BeneficiaryListActivity list, String name) {
        // Waiting for the row first lets status be called right after the list screen opens.
        waitUntil(name + " listed", () -> row(list, name) != null);
        View row = row(list, name);
        return ((TextView) row.findViewById(R.id.txt_ben_status)).getText() + " "
                + (row.findViewById(R.id.btn_trasnfer_money).getVisibility() == View.VISIBLE ? "VISIBLE" : "INVISIBLE");
    }

    /**
     * Every screen shares the login preferences file, so any Context of the app reads the same
     * values.
     */
    private static String pref(Context c, String key) {
        return c.getSharedPreferences("login", Context.MODE_PRIVATE).getString(key, null);
    }
}
