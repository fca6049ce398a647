/*
 * Landline recharge screen. The user picks one of four operators from a single-choice dialog,
 * enters a number and an amount, and a recharge request is sent over the network. The chosen
 * operator is held as an int in operatorCode; the dialog sets it and the recharge click handler
 * reads it. After a Success or Pending reply, getWallet fetches the wallet balance again, updating
 * both the label and the stored wallet_bal preference, and the form is reset. User id and type are
 * read once from the "login" preferences when the view is created.
 */
package com.info.apnasewakendra;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.info.apnasewakendra.utility.ConnectionDetect;
import com.info.apnasewakendra.utility.MyTextWatcherListener;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;

import org.json.JSONArray;
import org.json.JSONObject;

public class LandlineFragment extends Fragment {

    /**
     * txtOperator also acts as state: while its text is "Select Operator", no operator counts as
     * chosen, and the recharge handler checks for that.
     */
    TextView txtOperator, txtWallet;
    EditText txtMobileNo, txtMobileAmount;

    String userId, userType, wallet;
    String mobileNo, mobileAmount;
    /**
     * 0 means no operator. The dialog sets 30 to 33 by label, and a Success or Pending reply
     * resets it to 0.
     */
    int operatorCode = 0;

    SharedPreferences.Editor editor;
    SharedPreferences sharePref;

    URLToJSONString task;

    public ProgressDialog progress;

    /**
     * Labels offered in the dialog. The dialog maps each one to operatorCode by its text, so a
     * label with no matching branch there gets code 0.
     */
    CharSequence[] array = {"Airtel (Landline and Broadband)", "MTNL Delhi", "Reliance infocomm", "Tata Docomo CDMA"};

    public LandlineFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.landline_fragment, container, false);

        txtOperator = (TextView) view.findViewById(R.id.txt_land_recharge_for);
        txtWallet = (TextView) view.findViewById(R.id.txt_wallet_land);

        txtMobileNo = (EditText) view.findViewById(R.id.txt_land_mobile_no);
        txtMobileAmount = (EditText) view.findViewById(R.id.txt_land_recharge_amount);

        txtMobileNo.addTextChangedListener(new MyTextWatcherListener(txtMobileNo));
        txtMobileAmount.addTextChangedListener(new MyTextWatcherListener(txtMobileAmount));

        // The same preference file Login fills; userid, type and wallet_bal are read from it
        // below.
        sharePref = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

        progress = new ProgressDialog(getActivity());
        progress.setIndeterminate(true);
        // Not cancelable, so the spinner stays up until the callback dismisses it.
        progress.setCancelable(false);
        progress.setMessage("Please wait....");

        userId = sharePref.getString("userid", null);
        userType = sharePref.getString("type", null);
        wallet = sharePref.getString("wallet_bal", null);

        // With no stored balance the label shows 0 rather than the text "null".
        if (wallet == null) {
            txtWallet.setText("Your Wallet Balance - Rs. 0");
        } else {
            txtWallet.setText("Your Wallet Balance - Rs. " + wallet);
        }

        view.findViewById(R.id.layout_land_spinner_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh dialog is built on every tap.
                onCreateDialogSingleChoice(array).show();

            }
        });

        view.findViewById(R.id.btn_land_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation order is number, operator, amount; the first failing check stops the
                // rest.
                mobileNo = txtMobileNo.getText().toString();
                mobileAmount = txtMobileAmount.getText().toString();

                if (TextUtils.isEmpty(mobileNo)) {
                    txtMobileNo.setError("Please Enter Mobile No...");
                    txtMobileNo.requestFocus();
                } else if (txtOperator.getText().toString().trim().equalsIgnoreCase("select operator")) {
                    Toast.makeText(getActivity(), "Please Select Operator...", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mobileAmount)) {
                    txtMobileAmount.setError("Please Enter Amount...");
                    txtMobileAmount.requestFocus();
                } else {

                    // Number and amount are URI-encoded; operatorCode, id and type are appended as
                    // they are.
                    String url = "https://service.example/ws/Landline_recharge.php?Mobile_No=" + Uri.encode(mobileNo) +
                            "&Mobile_Operator=" + operatorCode + "&Mobile_Amount=" + Uri.encode(mobileAmount) +
                            "&id=" + userId + "&type=" + userType;

                    // Logs the full request URL under the tag "Url : ".
                    Log.d("Url : ", url.toString());

                    ConnectionDetect conn = new ConnectionDetect(getActivity());
                    if (conn.isOnline()) {

                        progress.show();

                        task = new URLToJSONString();
                        task.execute(url);
                        task.listener = new OnTaskCompleted() {
                            @Override
                            public void processFinish(String output) {

                                try {

                                    // Dismissed first, so the spinner closes even if the reply
                                    // handling below throws.
                                    progress.dismiss();

                                    // Success and Pending both refresh the wallet and clear the
                                    // fields and operator. The insufficient-balance and failure
                                    // replies keep the entered values so the user can retry.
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
                                        // Any other reply is shown as it is; an empty or blank
                                        // reply is shown as a connection failure instead.
                                        Toast.makeText(getActivity(), output.trim().isEmpty() ? "Connection failed..." : output.trim(), Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    // Errors are only logged, and the spinner was already
                                    // dismissed at the top of the try.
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

        return view;
    }

    /**
     * Builds the operator picker. Item 0 is pre-checked, but operatorCode and the label only
     * change when an item is tapped, so closing the dialog without a tap leaves the operator
     * unset.
     */
    private Dialog onCreateDialogSingleChoice(final CharSequence[] array) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setTitle("Select Operator")
                .setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Maps by label text; for example, tapping the second label (index 1) sets
                        // 33 and the third sets 31.
                        if (array[which].toString().equalsIgnoreCase("Airtel (Landline and Broadband)")) {
                            operatorCode = 30;
                        } else if (array[which].toString().equalsIgnoreCase("MTNL Delhi")) {
                            operatorCode = 33;
                        } else if (array[which].toString().equalsIgnoreCase("Reliance infocomm")) {
                            operatorCode = 31;
                        } else if (array[which].toString().equalsIgnoreCase("Tata Docomo CDMA")) {
                            operatorCode = 32;
                        } else {
                            operatorCode = 0;
                        }

                        // Showing the choice in the label also satisfies the recharge handler's
                        // "select operator" check.
                        txtOperator.setText(array[which]);

                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * Fetches the wallet balance for id and type and, on a success reply, shows it and stores it
     * as wallet_bal. It runs with no progress dialog, and failures are only logged.
     */
    public void getWallet(String id, String type) {

        String url = "https://service.example/ws/walletbalancesend.php?id=" + id + "&type=" + type;

        URLToJSONString task = new URLToJSONString();
        task.execute(url);
        task.listener = new OnTaskCompleted() {
            @Override
            public void processFinish(String output) {

                try {

                    JSONObject obj = new JSONObject(output);
                    if (obj.getInt("success") == 1) {

                        JSONArray arrayWallet = obj.getJSONArray("wallet");
                        // Each entry overwrites both the label and the preference, so with several
                        // entries the last Balance is kept; commit writes it synchronously.
                        for (int i = 0; i < arrayWallet.length(); i++) {

                            JSONObject jobj = arrayWallet.getJSONObject(i);
                            String walletbalence = jobj.getString("Balance");

                            txtWallet.setText("Your Wallet Balance - Rs. " + walletbalence);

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
