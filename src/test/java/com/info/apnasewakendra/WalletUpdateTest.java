/*
 * Tests the wallet deposit form, reached from the dashboard drawer as agent vle6. It covers
 * picking a date and a deposit type, the form's own errors and toasts for missing input, and the
 * backend's answer to Dispatch_Deposite.php. Every test calls open() first, because it sets the
 * screen and form fields that the other helpers use. pickDate() always sets 15 January 2024, and
 * chooseType(which) clicks row which of the type list.
 */
package com.info.apnasewakendra;

import static com.info.apnasewakendra.AppRun.assertToast;
import static com.info.apnasewakendra.AppRun.login;
import static com.info.apnasewakendra.AppRun.text;
import static com.info.apnasewakendra.AppRun.toast;
import static com.info.apnasewakendra.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WalletUpdateTest {

    private WalletUpdate screen;
    private View form;

    private void open() {
        Dashboard dashboard = login("vle6@example.com", "vle6pass");
        // The drawer result is cast to the WalletUpdate fragment, whose root view serves as the
        // form for all lookups.
        screen = (WalletUpdate) AppRun.drawer(dashboard, R.id.navigation_wallet);
        form = screen.getView();
    }

    private void pickDate() {
        form.findViewById(R.id.layout_spinner_wallet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so the date field must then read 15-Jan-2024.
        picker.updateDate(2024, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void chooseType(int which) {
        form.findViewById(R.id.layout_spinner_wallet1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rows are chosen by position in the list. Row 0 shows as "Chaque" and keeps the cheque
        // field visible, while row 1 hides the cheque, account and bank name fields.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void submit() {
        form.findViewById(R.id.btn_wallet_submit).performClick();
    }

    @Test
    public void chequeDepositWithPickedDateIsSentAndFormClears() {
        open();
        pickDate();
        assertEquals("15-Jan-2024", text(form, R.id.txt_deposite_date));
        chooseType(0);
        assertEquals("Chaque", text(form, R.id.txt_deposite_type));
        assertEquals(View.VISIBLE, form.findViewById(R.id.txt_dep_cheque).getVisibility());
        type(form.findViewById(R.id.txt_dep_amount), "2500");
        type(form.findViewById(R.id.txt_dep_cheque), "CHQ 004512");
        type(form.findViewById(R.id.txt_bank_account), "30211234567");
        type(form.findViewById(R.id.txt_bank_name), "State Bank");
        type(form.findViewById(R.id.txt_branch_name), "Gaya Main");
        type(form.findViewById(R.id.txt_amount_for), "Wallet top-up");
        // For any type but "Cash", the backend also refuses the deposit unless d_mode, ac_no and
        // bank_name are non-blank, and the amount must be positive with at most two decimals.
        submit();
        toast("Submit Successfully...");
        // After a success the form resets: the date and type show their placeholder texts again,
        // and every typed field is empty.
        assertEquals("Deposite Date", text(form, R.id.txt_deposite_date));
        assertEquals("Deposite Type", text(form, R.id.txt_deposite_type));
        for (int id : new int[]{R.id.txt_dep_amount, R.id.txt_dep_cheque, R.id.txt_bank_account,
                R.id.txt_bank_name, R.id.txt_branch_name, R.id.txt_amount_for}) {
            assertEquals("", text(form, id));
        }
    }

    @Test
    public void cashDepositHidesChequeFieldsAndIsSentWithoutThem() {
        open();
        pickDate();
        chooseType(0);
        // The bank name is left empty here so that the form's own check stops the first submit.
        type(form.findViewById(R.id.txt_dep_cheque), "CHQ 004512");
        type(form.findViewById(R.id.txt_bank_account), "30211234567");
        type(form.findViewById(R.id.txt_dep_amount), "1200");
        type(form.findViewById(R.id.txt_branch_name), "Gaya Main");
        type(form.findViewById(R.id.txt_amount_for), "Wallet top-up");
        submit();
        assertEquals("please enter bank name...",
                ((TextView) form.findViewById(R.id.txt_bank_name)).getError().toString());
        // Switching to row 1 must hide the three cheque-only fields. The later check concatenates
        // sendTranType, sendBankAc and sendBankName, which gives "" only if each is empty, since a
        // null would appear as "null".
        chooseType(1);
        for (int id : new int[]{R.id.txt_dep_cheque, R.id.txt_bank_account, R.id.txt_bank_name}) {
            assertEquals(View.GONE, form.findViewById(id).getVisibility());
        }
        submit();
        toast("Submit Successfully...");
        // the cash request is built from these, and carries none of the cheque attempt's details
        assertEquals("", screen.sendTranType + screen.sendBankAc + screen.sendBankName);
    }

    @Test
    public void incompleteOrRefusedRequestsAreReported() {
        open();
        // The amount "0" gets past the form, and the last submit reaches the backend, which
        // refuses a non-positive amount and so produces the failure toast. The earlier submits
        // stop at the form's checks, first for the date and then for the type.
        type(form.findViewById(R.id.txt_dep_amount), "0");
        type(form.findViewById(R.id.txt_branch_name), "Gaya Main");
        type(form.findViewById(R.id.txt_amount_for), "Wallet top-up");
        submit();
        assertToast("Please select Date...");
        pickDate();
        submit();
        assertToast("Please select Deposite Type...");
        // Row 2 keeps the cheque number required, so the form flags it before any request is sent.
        chooseType(2);
        submit();
        assertEquals("please enter Cheque/DD No./Transection ID",
                ((TextView) form.findViewById(R.id.txt_dep_cheque)).getError().toString());
        chooseType(1);
        submit();
        toast("Unsuccessful Wallet Update...");
        // A refused request leaves the picked date in place, unlike a successful one, which resets
        // the form.
        assertEquals("15-Jan-2024", text(form, R.id.txt_deposite_date));
    }
}
