/*
 * Records a wallet deposit through a form fragment: the user types an amount, picks a date in a
 * nested date-picker dialog and a deposit type from a single-choice list, and fills in branch and
 * purpose fields. Choosing "Cash" hides the cheque/transaction, account and bank-name inputs and
 * their divider images, while any other type shows them. On submit the fields are checked in a
 * fixed order, then URL-encoded into a GET query together with the user id and type read from the
 * "login" preferences, and sent through URLToJSONString. A reply of "success" resets the form to
 * its placeholder labels, and any other reply shows a failure toast.
 */
package com.info.apnasewakendra;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.info.apnasewakendra.utility.ConnectionDetect;
import com.info.apnasewakendra.utility.MyTextWatcherListener;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WalletUpdate extends Fragment {
    URLToJSONString task;
    /**
     * Submit fills these from the widgets. The three bank values start empty and are set to empty
     * again for Cash, so the query always carries the d_mode, ac_no and bank_name keys, with empty
     * values in that case.
     */
    String sendDepAmount, sendDate, sendType, sendTranType = "", sendBranchName, sendAmountFor, sendBankAc = "", sendBankName = "";
    EditText edtDepAmount, edtDepTranType, edtBankAcNo, edtBankName, edtBranchName, edtAmountFor;
    public ProgressDialog progress;

    TextView txtDepDate, txtDepType;
    ImageView imgLine1, imgLine2, imgLine3;
    SharedPreferences sharePref;
    /**
     * These are read once in onCreateView. A key missing from preferences gives null, which
     * encodeParam sends as the text "null".
     */
    String userId, userType, wallet;
    static final int TIME_DIALOG_ID1 = 1;
    private SimpleDateFormat dateFormatter;
    /**
     * The index the list dialog passes as `which` selects from this array. The chosen text is
     * copied into txtDepType and compared with "Cash" both when picking and when submitting, so
     * renaming that entry means changing both comparisons.
     */
    CharSequence[] array = {"Chaque", "Cash", "NEFT/RTGS", "ATM Transfer", "Credit"};
    int from;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_wallet_update, container, false);
        // Keeps the soft keyboard closed when the form opens, until the user taps a field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        txtDepDate = (TextView) v.findViewById(R.id.txt_deposite_date);
        txtDepType = (TextView) v.findViewById(R.id.txt_deposite_type);
        edtDepAmount = (EditText) v.findViewById(R.id.txt_dep_amount);
        edtDepTranType = (EditText) v.findViewById(R.id.txt_dep_cheque);
        edtBankAcNo = (EditText) v.findViewById(R.id.txt_bank_account);
        edtBankName = (EditText) v.findViewById(R.id.txt_bank_name);
        edtBranchName = (EditText) v.findViewById(R.id.txt_branch_name);
        edtAmountFor = (EditText) v.findViewById(R.id.txt_amount_for);

        imgLine1 = (ImageView) v.findViewById(R.id.id_img_line1);
        imgLine2 = (ImageView) v.findViewById(R.id.id_img_line2);
        imgLine3 = (ImageView) v.findViewById(R.id.id_img_line3);
        edtDepAmount.addTextChangedListener(new MyTextWatcherListener(edtDepAmount));
        edtDepTranType.addTextChangedListener(new MyTextWatcherListener(edtDepTranType));
        edtBankAcNo.addTextChangedListener(new MyTextWatcherListener(edtBankAcNo));
        edtBankName.addTextChangedListener(new MyTextWatcherListener(edtBankName));
        edtBranchName.addTextChangedListener(new MyTextWatcherListener(edtBranchName));
        edtAmountFor.addTextChangedListener(new MyTextWatcherListener(edtAmountFor));
        // Renders the picked date as a two-digit day, a three-letter English month and a
        // four-digit year, separated by hyphens. Locale.US keeps the month abbreviation the same
        // whatever the device language is.
        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

        // One dialog is reused for every request: walletDeposite shows it, and the task callback
        // dismisses it.
        progress = new ProgressDialog(getActivity());
        progress.setIndeterminate(true);
        progress.setMessage("Please wait....");
        sharePref = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        userId = sharePref.getString("userid", null);
        userType = sharePref.getString("type", null);
        wallet = sharePref.getString("wallet_bal", null);
        v.findViewById(R.id.layout_spinner_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new SelectDateFragment();
                // The target fragment lets SelectDateFragment.onDateSet cast getTargetFragment()
                // back to this class and write into txtDepDate. Without it, that cast gives null
                // and setting the date throws a NullPointerException.
                newFragment.setTargetFragment(WalletUpdate.this, 0);
                newFragment.show(getFragmentManager(), "DatePicker");
            }
        });

        v.findViewById(R.id.layout_spinner_wallet1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateDialogSingleChoice().show();
            }
        });

        v.findViewById(R.id.btn_wallet_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are taken only at submit time. The date and type labels still hold their
                // placeholder text "Deposite Date"/"Deposite Type" until the user picks something,
                // and the checks below rely on that text.
                sendDepAmount = edtDepAmount.getText().toString();
                sendDate = txtDepDate.getText().toString();
                sendType = txtDepType.getText().toString();
                sendBranchName = edtBranchName.getText().toString();
                sendAmountFor = edtAmountFor.getText().toString();

                // Checks run in the order amount, date, type, branch, purpose, and the first
                // failure stops submission. Edit fields get an inline error and focus, while the
                // two picker labels get a toast instead.
                if (TextUtils.isEmpty(sendDepAmount)) {
                    edtDepAmount.setError("Please enter amount...");
                    edtDepAmount.requestFocus();
                } else if (sendDate.toString().trim().equalsIgnoreCase("Deposite Date")) {
                    Toast.makeText(getActivity(), "Please select Date...", Toast.LENGTH_SHORT).show();
                } else if (sendType.toString().trim().equalsIgnoreCase("Deposite Type")) {
                    Toast.makeText(getActivity(), "Please select Deposite Type...", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(sendBranchName)) {
                    edtBranchName.setError("Please enter branch name...");
                    edtBranchName.requestFocus();
                } else if (TextUtils.isEmpty(sendAmountFor)) {
                    edtAmountFor.setError("Please enter amount deposite for...");
                    edtAmountFor.requestFocus();
                } else {
                    // For Cash, the bank values are blanked, so text typed before switching to
                    // Cash is neither validated nor sent.
                    if (sendType.toString().trim().equalsIgnoreCase("Cash")) {
                        sendTranType = sendBankAc = sendBankName = "";
                        // Each value passes through encodeParam, so a branch name such as "Main
                        // Road & Co" becomes "Main+Road+%26+Co" and cannot split the query at the
                        // ampersand.
                        String url = "https://depositportal.example/ws/Dispatch_Deposite.php?id=" + encodeParam(userId) + "&type=" + encodeParam(userType) + "&d_amount=" + encodeParam(sendDepAmount) + "&d_date=" + encodeParam(sendDate) + "&d_type=" + encodeParam(sendType) + "&d_mode=" + encodeParam(sendTranType) + "&ac_no=" + encodeParam(sendBankAc) + "&bank_name=" + encodeParam(sendBankName) + "&branch_name=" + encodeParam(sendBranchName) + "&amount_deposit_for=" + encodeParam(sendAmountFor);
                        walletDeposite(url);
                    } else {
                        // Non-cash types also need the cheque/transaction id, the account number
                        // and the bank name, checked in that order before the request is built.
                        sendTranType = edtDepTranType.getText().toString();
                        sendBankAc = edtBankAcNo.getText().toString();
                        sendBankName = edtBankName.getText().toString();
                        if (TextUtils.isEmpty(sendTranType)) {
                            edtDepTranType.setError("please enter Cheque/DD No./Transection ID");
                            edtDepTranType.requestFocus();
                        } else if (TextUtils.isEmpty(sendBankAc)) {
                            edtBankAcNo.setError("please enter bank account no...");
                            edtBankAcNo.requestFocus();
                        } else if (TextUtils.isEmpty(sendBankName)) {
                            edtBankName.setError("please enter bank name...");
                            edtBankName.requestFocus();
                        } else {
                            String url = "https://depositportal.example/ws/Dispatch_Deposite.php?id=" + encodeParam(userId) + "&type=" + encodeParam(userType) + "&d_amount=" + encodeParam(sendDepAmount) + "&d_date=" + encodeParam(sendDate) + "&d_type=" + encodeParam(sendType) + "&d_mode=" + encodeParam(sendTranType) + "&ac_no=" + encodeParam(sendBankAc) + "&bank_name=" + encodeParam(sendBankName) + "&branch_name=" + encodeParam(sendBranchName) + "&amount_deposit_for=" + encodeParam(sendAmountFor);
                            walletDeposite(url);
                        }
                    }
                }
            }
        });
        return v;
    }

    /**
     * Form-encodes a single query value in UTF-8. String.valueOf turns null into "null" instead of
     * throwing. UTF-8 is always supported by Java, so the catch only rewraps the checked
     * exception.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new dialog is built on every tap with no preselected item (-1), so the previous choice is
     * not highlighted.
     */
    public Dialog onCreateDialogSingleChoice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setTitle("Select Message type")
                .setSingleChoiceItems(array, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        txtDepType.setText(array[which]);
                        dialog.dismiss();
                        // The visibility of the bank inputs follows the chosen type, and the same
                        // "Cash" comparison decides at submit whether those inputs are read.
                        if (txtDepType.getText().toString().trim().equalsIgnoreCase("Cash")) {
                            edtDepTranType.setVisibility(View.GONE);
                            edtBankAcNo.setVisibility(View.GONE);
                            edtBankName.setVisibility(View.GONE);
                            imgLine1.setVisibility(View.GONE);
                            imgLine2.setVisibility(View.GONE);
                            imgLine3.setVisibility(View.GONE);
                        } else {
                            edtDepTranType.setVisibility(View.VISIBLE);
                            edtBankAcNo.setVisibility(View.VISIBLE);
                            edtBankName.setVisibility(View.VISIBLE);
                            imgLine1.setVisibility(View.VISIBLE);
                            imgLine2.setVisibility(View.VISIBLE);
                            imgLine3.setVisibility(View.VISIBLE);
                        }
                    }
                });
        return builder.create();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action, and every other item goes to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the built query if the device is online and hands the reply to the callback below. If
     * it is offline, the dismiss call does nothing when the dialog is not showing, and a toast
     * reports the failure.
     */
    public void walletDeposite(String url) {
        ConnectionDetect conn = new ConnectionDetect(getActivity());
        if (conn.isOnline()) {
            progress.show();
            task = new URLToJSONString();
            task.execute(url);
            task.listener = new OnTaskCompleted() {
                @Override
                public void processFinish(String output) {
                    // The dialog is dismissed before the reply is examined, so the spinner closes
                    // on success, on failure and when an exception is caught. The reply is trimmed
                    // and compared case-insensitively, so " Success\n" also counts.
                    progress.dismiss();
                    // A null output throws here. The exception is caught and only printed, so the
                    // user sees no toast in that case.
                    try {
                        if (output.toString().trim().equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), "Submit Successfully...", Toast.LENGTH_SHORT).show();
                            // Restoring the placeholder texts is what makes the date and type
                            // checks fail again until new values are picked. Field visibility is
                            // left as the last chosen type set it.
                            txtDepDate.setText("Deposite Date");
                            txtDepType.setText("Deposite Type");
                            edtDepAmount.setText("");
                            edtDepTranType.setText("");
                            edtBankAcNo.setText("");
                            edtBankName.setText("");
                            edtBranchName.setText("");
                            edtAmountFor.setText("");
                        } else {
                            Toast.makeText(getActivity(), "Unsuccessful Wallet Update...", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } else {
            progress.dismiss();
            Toast.makeText(getActivity(), "Connection failed...", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Static, so the framework can recreate it without an enclosing instance. It reaches the form
     * only through the target fragment set before it is shown.
     */
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            // Calendar months are zero-based, which is the convention DatePickerDialog expects, so
            // the values are passed unchanged.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar newDate = Calendar.getInstance();
            // This replaces only the date fields and keeps the current time of day, which the
            // date-only formatter ignores.
            newDate.set(year, month, day);
            // The target must be a WalletUpdate, so any other target fragment makes this cast
            // throw a ClassCastException.
            WalletUpdate owner = (WalletUpdate) getTargetFragment();
            owner.txtDepDate.setText(owner.dateFormatter.format(newDate.getTime()));
        }
    }

}
