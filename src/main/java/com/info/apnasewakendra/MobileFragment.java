/*
 * Drives a mobile recharge form: the user picks prepaid or postpaid, chooses an operator in a
 * single-choice dialog, enters a number and amount, and submits. The radio group swaps the
 * operator list and resets the form. The dialog maps the chosen name to a numeric operatorCode and
 * remembers its index. On submit the inputs are validated, one of three endpoints is chosen, and a
 * GET request is sent through URLToJSONString. A "Success" or "Pending" reply clears the form and
 * calls getWallet. getWallet reads the new balance from JSON, shows it and stores it under
 * "wallet_bal" in the "login" preferences.
 */
package com.info.apnasewakendra;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.info.apnasewakendra.utility.ConnectionDetect;
import com.info.apnasewakendra.utility.MyTextWatcherListener;
import com.info.apnasewakendra.utility.MyUtility;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;
import com.info.apnasewakendra.utility.Validation;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileFragment extends Fragment {

    /**
     * txtOperator's text doubles as the selection state: "Select Operator" means no operator
     * chosen.
     */
    TextView txtOperator, txtWallet;
    SharedPreferences sharePref;
    String userId, userType, wallet;
    SharedPreferences.Editor editor;
    URLToJSONString task;
    public ProgressDialog progress;
    RadioButton radioButton;
    RadioGroup radioGroup;
    EditText txtMobileNo, txtMobileAmount;
    LinearLayout layoutMobile;
    String mobileUrl, mobileNo, mobileAmount;
    MyUtility utility;
    View view;

    /**
     * Every name here and in arrayPostpaid has a matching branch in the dialog's name-to-code
     * chain. A name added without a branch would leave the previous operatorCode in place.
     */
    CharSequence[] arrayPrepaid = {
            "Aircel", "Airtel", "BSNL", "BSNL Validity",
            "Docomo CDMA", "Docomo GSM", "Docomo GSM Special",
            "IDEA", "MTNL Delhi", "MTNL Delhi Special",
            "MTNL Mumbai", "MTNL Mumbai Special", "MTS",
            "Reliance CDMA", "Reliance GSM", "Tata Walky",
            "UNINOR", "UNINOR Spacial", "VIDEOCON",
            "VIDEOCON Spacial", "Vodafone"
    };
    CharSequence[] arrayPostpaid = {
            "Aircel", "Airtel", "BSNL",
            "Docomo CDMA", "Docomo GSM", "IDEA",
            "Reliance CDMA", "Reliance GSM", "Vodafone"
    };
    /**
     * Operator list currently offered by the dialog; it starts as the prepaid list to match
     * checkPrePost's initial value.
     */
    CharSequence[] arrayView = arrayPrepaid;
    /**
     * Index preselected when the operator dialog opens. It is reset on every prepaid/postpaid
     * switch because indices differ between the arrays: index 5 is "Docomo GSM" in the prepaid
     * list but "IDEA" in the postpaid list.
     */
    int dialogPosition = 0;
    /**
     * Decides which endpoint the submit uses; only the exact word "postpaid" (ignoring case)
     * selects the postpaid one.
     */
    String checkPrePost = "prepaid";
    /**
     * Value sent as Mobile_Operator; 0 means none chosen and is restored whenever the form is
     * reset.
     */
    int operatorCode = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Kept in a field because initializeContent and the radio listener find views through it,
        // so it must be set before initializeContent runs.
        view = inflater.inflate(R.layout.mobile_fragment, container, false);

        // Must come first: it creates utility, which the next line uses.
        initializeContent();

        utility.setupParent(layoutMobile);

        view.findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNo = txtMobileNo.getText().toString();
                mobileAmount = txtMobileAmount.getText().toString();
                // Checks run in order and stop at the first failure: empty number, invalid number,
                // operator not chosen, empty amount. Each field error also moves focus to that
                // field.
                if (TextUtils.isEmpty(mobileNo)) {
                    txtMobileNo.setError("Please Enter Mobile No...");
                    txtMobileNo.requestFocus();
                } else if (!Validation.isValidPhoneNumber(mobileNo)) {
                    txtMobileNo.setError("Please Enter Valid Mobile No or 10 digit only...");
                    txtMobileNo.requestFocus();
                } else if (txtOperator.getText().toString().trim().equalsIgnoreCase("select operator")) {
                    Toast.makeText(getActivity(), "Please Select Operator...", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mobileAmount)) {
                    txtMobileAmount.setError("Please Enter Amount...");
                    txtMobileAmount.requestFocus();
                } else {
                    // Postpaid always uses the postpaid script, even for Airtel; prepaid Airtel
                    // uses the recharge_interface script; every other prepaid operator uses the
                    // prepaid script. For example, prepaid Airtel sends Mobile_Operator=28. Only
                    // the amount passes through Uri.encode; the number, id and type are appended
                    // as they are.
                    if (checkPrePost.toString().trim().equalsIgnoreCase("postpaid"))
                        mobileUrl = "https://recharge-portal.example/ws/postpaid_recharge.php?"
                                + "Mobile_No=" + mobileNo + "&Mobile_Operator="
                                + operatorCode + "&Mobile_Amount=" + Uri.encode(mobileAmount) + "&id="
                                + userId + "&type=" + userType;
                    else if (txtOperator.getText().toString().trim().equalsIgnoreCase("Airtel"))
                        mobileUrl = "https://recharge-portal.example/ws/recharge_interface.php?"
                                + "Mobile_No=" + mobileNo + "&Mobile_Operator="
                                + operatorCode + "&Mobile_Amount=" + Uri.encode(mobileAmount) + "&id="
                                + userId + "&type=" + userType;
                    else
                        mobileUrl = "https://recharge-portal.example/ws/prepaid_recharge.php?"
                                + "Mobile_No=" + mobileNo + "&Mobile_Operator="
                                + operatorCode + "&Mobile_Amount=" + Uri.encode(mobileAmount) + "&id="
                                + userId + "&type=" + userType;
                    Log.d("URl : ", mobileUrl.toString());
                    ConnectionDetect conn = new ConnectionDetect(getActivity());
                    // When offline no request is sent and the progress dialog is never shown.
                    if (conn.isOnline()) {
                        progress.show();
                        task = new URLToJSONString();
                        task.execute(mobileUrl);

                        task.listener = new OnTaskCompleted() {
                            @Override
                            public void processFinish(String output) {
                                try {
                                    // Dismissed first, so any reply, or an exception further down,
                                    // still removes the non-cancelable dialog.
                                    progress.dismiss();
                                    // "Success" and "Pending" are handled alike: the balance is
                                    // refetched and the form cleared. operatorCode goes back to 0
                                    // to match the reset label. dialogPosition is left as is, so
                                    // the dialog reopens at the last choice.
                                    if (output.toString().trim().equalsIgnoreCase("Success")) {
                                        Toast.makeText(getActivity(), "Recharge Successful...", Toast.LENGTH_SHORT).show();
                                        getWallet(userId, userType);
                                        txtOperator.setText("Select Operator");
                                        txtMobileNo.setText("");
                                        txtMobileAmount.setText("");
                                        operatorCode = 0;
                                    } else if (output.toString().trim().equalsIgnoreCase("Pending")) {
                                        Toast.makeText(getActivity(), "Recharge Pending...", Toast.LENGTH_SHORT).show();
                                        getWallet(userId, userType);
                                        txtOperator.setText("Select Operator");
                                        txtMobileNo.setText("");
                                        txtMobileAmount.setText("");
                                        operatorCode = 0;
                                    } else if (output.toString().trim().equalsIgnoreCase("Your wallet Balance is not Sufficient For Recharge.")) {
                                        Toast.makeText(getActivity(), "Your wallet Balance is not Sufficient For Recharge.", Toast.LENGTH_SHORT).show();
                                    } else if (output.toString().trim().equalsIgnoreCase("Recharge Failed.")) {
                                        Toast.makeText(getActivity(), "Recharge Failed.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Any other reply is shown verbatim, and a blank one as
                                        // "Connection failed...". A null output throws on toString
                                        // and is caught.
                                        Toast.makeText(getActivity(), output.trim().isEmpty() ? "Connection failed..." : output.trim(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    } else {
                        Toast.makeText(getActivity(), "Connection failed...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Switching the plan type swaps the operator list and clears everything tied to the old
        // list: label, number, amount, dialog index and operator code.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Decides by the checked button's text: "postpaid" (ignoring case) selects the
                // postpaid list, anything else falls back to prepaid.
                radioButton = (RadioButton) view.findViewById(checkedId);
                if (radioButton.getText().toString().equalsIgnoreCase("postpaid")) {
                    arrayView = arrayPostpaid;
                    checkPrePost = "postpaid";
                } else {
                    arrayView = arrayPrepaid;
                    checkPrePost = "prepaid";
                }
                txtOperator.setText("Select Operator");
                txtMobileNo.setText("");
                txtMobileAmount.setText("");
                dialogPosition = 0;
                operatorCode = 0;
            }
        });
        view.findViewById(R.id.layout_spinner_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built fresh on each tap from the current list, with dialogPosition preselected.
                onCreateDialogSingleChoice(arrayView).show();
            }
        });

        return view;
    }

    /**
     * Binds the views, attaches a MyTextWatcherListener to both inputs, prepares the progress
     * dialog and loads the login values; onCreateView depends on all of these.
     */
    private void initializeContent() {
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        txtOperator = (TextView) view.findViewById(R.id.txt_recharge_for);
        txtWallet = (TextView) view.findViewById(R.id.txt_wallet_mobile);
        txtMobileNo = (EditText) view.findViewById(R.id.txt_mobile_no);
        txtMobileAmount = (EditText) view.findViewById(R.id.txt_recharge_amount);
        layoutMobile = (LinearLayout) view.findViewById(R.id.layout_mobile_recharge);

        txtMobileNo.addTextChangedListener(new MyTextWatcherListener(txtMobileNo));
        txtMobileAmount.addTextChangedListener(new MyTextWatcherListener(txtMobileAmount));

        sharePref = getActivity().getSharedPreferences("login", getActivity().MODE_PRIVATE);

        progress = new ProgressDialog(getActivity());
        progress.setIndeterminate(true);
        // Back presses cannot close it; only the reply handler dismisses it.
        progress.setCancelable(false);
        progress.setMessage("Please wait....");
        userId = sharePref.getString("userid", null);
        userType = sharePref.getString("type", null);
        wallet = sharePref.getString("wallet_bal", null);

        // A balance never stored yet is shown as Rs. 0.
        if (wallet == null) {
            txtWallet.setText("Your Wallet Balance - Rs. 0");
        } else {
            txtWallet.setText("Your Wallet Balance - Rs. " + wallet);
        }

        utility = new MyUtility(getActivity());

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * array is final so the click listener can index into it; the same name-to-code chain serves
     * both the prepaid and postpaid lists.
     */
    private Dialog onCreateDialogSingleChoice(final CharSequence[] array) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setTitle("Select Operator")
                .setSingleChoiceItems(array, dialogPosition, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Matched by name, ignoring case, not by index, so reordering an array
                        // does not change the codes sent. For example, picking "IDEA" from either
                        // list sets 8.
                        if (array[which].toString().equalsIgnoreCase("Airtel"))
                            operatorCode = 28;
                        else if (array[which].toString().equalsIgnoreCase("Aircel"))
                            operatorCode = 1;
                        else if (array[which].toString().equalsIgnoreCase("BSNL"))
                            operatorCode = 3;
                        else if (array[which].toString().equalsIgnoreCase("BSNL Validity"))
                            operatorCode = 24;
                        else if (array[which].toString().equalsIgnoreCase("Docomo CDMA"))
                            operatorCode = 18;
                        else if (array[which].toString().equalsIgnoreCase("Docomo GSM"))
                            operatorCode = 17;
                        else if (array[which].toString().equalsIgnoreCase("Docomo GSM Special"))
                            operatorCode = 25;
                        else if (array[which].toString().equalsIgnoreCase("IDEA"))
                            operatorCode = 8;
                        else if (array[which].toString().equalsIgnoreCase("MTNL Delhi"))
                            operatorCode = 20;
                        else if (array[which].toString().equalsIgnoreCase("MTNL Delhi Special"))
                            operatorCode = 21;
                        else if (array[which].toString().equalsIgnoreCase("MTNL Mumbai"))
                            operatorCode = 6;
                        else if (array[which].toString().equalsIgnoreCase("MTNL Mumbai Special"))
                            operatorCode = 7;
                        else if (array[which].toString().equalsIgnoreCase("MTS"))
                            operatorCode = 10;
                        else if (array[which].toString().equalsIgnoreCase("Reliance CDMA"))
                            operatorCode = 12;
                        else if (array[which].toString().equalsIgnoreCase("Reliance GSM"))
                            operatorCode = 13;
                        else if (array[which].toString().equalsIgnoreCase("Tata Walky"))
                            operatorCode = 23;
                        else if (array[which].toString().equalsIgnoreCase("UNINOR"))
                            operatorCode = 19;
                        else if (array[which].toString().equalsIgnoreCase("UNINOR Spacial"))
                            operatorCode = 26;
                        else if (array[which].toString().equalsIgnoreCase("VIDEOCON"))
                            operatorCode = 5;
                        else if (array[which].toString().equalsIgnoreCase("VIDEOCON Spacial"))
                            operatorCode = 27;
                        else if (array[which].toString().equalsIgnoreCase("Vodafone"))
                            operatorCode = 22;

                        // Label shows the choice, and its index is kept so the dialog reopens on
                        // it.
                        txtOperator.setText(array[which]);
                        dialogPosition = which;
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    private void getWallet(String id, String type) {
        // Id and type are appended unencoded, the same way as in the recharge request.
        String url = "https://recharge-portal.example/ws/walletbalancesend.php?" + "id=" + id + "&type=" + type;

        // Replaces the shared task field, so the recharge task's reference is dropped once this
        // starts.
        task = new URLToJSONString();
        task.execute(url);

        task.listener = new OnTaskCompleted() {
            @Override
            public void processFinish(String output) {

                try {
                    JSONObject obj = new JSONObject(output);
                    // Expects an object whose "success" is 1 and whose "wallet" array holds
                    // objects with a "Balance" string. Any other value, a missing key or
                    // unparsable output leaves the shown and stored balance unchanged.
                    if (obj.getInt("success") == 1) {
                        JSONArray arrayWallet = obj.getJSONArray("wallet");
                        // Each entry overwrites the label and the stored value, so with several
                        // entries the last one wins.
                        for (int i = 0; i < arrayWallet.length(); i++) {
                            JSONObject jobj = arrayWallet.getJSONObject(i);
                            String walletbalence = jobj.getString("Balance");
                            txtWallet.setText("Your Wallet Balance - Rs. " + walletbalence);
                            // commit writes synchronously, so the next initializeContent reads the
                            // refreshed "wallet_bal".
                            editor = sharePref.edit();
                            editor.putString("wallet_bal", walletbalence);
                            editor.commit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
