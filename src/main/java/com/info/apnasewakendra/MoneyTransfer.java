/*
 * Lets the user enter a mobile number for money transfer and asks the server whether that number
 * is already registered. The submit click checks the typed number and the connection, then sends
 * the stored login user id and the number through URLToJSONString. The reply is handled in the
 * listener callback. On success the returned transaction id and mobile number are written to the
 * shared "login" preferences, which OTPGet reads when the OTP screen opens. Any other success
 * value opens the registration screen with the typed number.
 */
package com.info.apnasewakendra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.info.apnasewakendra.utility.ConnectionDetect;
import com.info.apnasewakendra.utility.MyTextWatcherListener;
import com.info.apnasewakendra.utility.MyUtility;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;
import com.info.apnasewakendra.utility.Validation;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoneyTransfer extends Fragment{

    EditText edtMobileNo;
    RelativeLayout layoutVerify;
    ProgressDialog dialog;

    /**
     * Base endpoint. The user id is appended right after id= and the mobile number is added as a
     * second parameter at submit time.
     */
    String url = "https://api.service.example/MoneytransferAPI/money_home.php?id=";
    /**
     * userId is loaded from the login preferences in onCreateView. mobileNo holds the last
     * submitted text so the callback's registration branch can pass it on.
     */
    String userId="",mobileNo= "";

    URLToJSONString task;
    SharedPreferences sharePref;
    SharedPreferences.Editor editor;

    MyUtility utility;

    public MoneyTransfer(){}

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.money_transfer_fragment, container, false);

        layoutVerify = (RelativeLayout) view.findViewById(R.id.layout_money_verify);

        // OTPGet reads this same private "login" preferences file, so the keys written here are
        // how the two screens share state.
        sharePref = getActivity().getSharedPreferences("login", getActivity().MODE_PRIVATE);
        userId = sharePref.getString("userid", null);

        utility = new MyUtility(getActivity());
        utility.setupParent(layoutVerify);

        edtMobileNo = (EditText) view.findViewById(R.id.edt_mobile_verify);
        edtMobileNo.addTextChangedListener(new MyTextWatcherListener(edtMobileNo));

        // The dialog is shown just before a request is sent and is dismissed only in the callback,
        // either on success or in the catch.
        dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(false);
        dialog.setMessage("Please wait ...");

        view.findViewById(R.id.btn_submit_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileNo = edtMobileNo.getText().toString();
                // The checks run in order and stop at the first failure, so the field shows only
                // one error message at a time.
                if (TextUtils.isEmpty(mobileNo)) {
                    edtMobileNo.setError("Please enter Mobile No.");
                    edtMobileNo.requestFocus();
                } else if (!Validation.isValidPhoneNumber(mobileNo)) {
                    edtMobileNo.setError("Please Enter Valid Mobile No or 10 digit only...");
                    edtMobileNo.requestFocus();
                } else if (!Validation.startCheck(mobileNo)) {
                    edtMobileNo.setError("Please Enter Valid Mobile No.");
                    edtMobileNo.requestFocus();
                } else {
                    ConnectionDetect conn = new ConnectionDetect(getActivity());
                    // When offline, no request is made and the dialog is never shown.
                    if (conn.isOnline() == true) {
                        dialog.show();
                        String requestUrl = url + userId + "&mobile_number=" + mobileNo;
                        task = new URLToJSONString();
                        task.execute(requestUrl);
                        // The reply is handled in processFinish of the listener assigned here.
                        task.listener = new OnTaskCompleted() {
                            @Override
                            public void processFinish(String output) {
                                try {
                                    dialog.dismiss();
                                    JSONObject obj = new JSONObject(output);
                                    // A reply without an integer success field, or output that is
                                    // not JSON, throws and ends in the catch branch with a
                                    // connection-failure toast.
                                    if (obj.getInt("success") == 1) {
                                        JSONArray arrayRegister = obj.getJSONArray("register");
                                        for (int i = 0; i < arrayRegister.length(); i++) {
                                            JSONObject jobj = arrayRegister.getJSONObject(i);
                                            String transId = jobj.getString("tranid");
                                            // This local mobileNo shadows the field, so the stored
                                            // number is the one the server returns in mobileno,
                                            // not the typed text.
                                            String mobileNo = jobj.getString("mobileno");
                                            editor = sharePref.edit();
                                            editor.putString("trans_id", transId);
                                            editor.putString("mobile_money", mobileNo);
                                            // commit writes synchronously, so the keys are in
                                            // place before OTPGet starts and reads them.
                                            editor.commit();
                                            startActivity(new Intent(getActivity(), OTPGet.class));
                                            // The hosting activity is finished after the OTP
                                            // screen is launched, which removes it from the back
                                            // stack.
                                            getActivity().finish();
                                        }
                                    } else {
                                        // Any success value other than 1 is treated as an
                                        // unregistered number. Here mobileNo is the field, meaning
                                        // the number the user typed.
                                        Intent intent = new Intent(getActivity(), RegistrationMoneyTransfer.class);
                                        intent.putExtra("mobile", mobileNo);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    dialog.dismiss();
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "Connection failed...", Toast.LENGTH_SHORT).show();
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
}
