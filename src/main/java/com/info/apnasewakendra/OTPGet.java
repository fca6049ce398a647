/*
 * Verifies the OTP for a money-transfer session and, on success, caches the customer's name,
 * limits and balance before opening the money-transfer dashboard. onCreate reads the user id,
 * transaction id and mobile number that MoneyTransfer stored in the "login" preferences. The
 * submit click sends these values with the entered code through URLToJSONString. The reply is
 * either a plain-text error, matched against known strings, or JSON parsed for a customer array.
 * Back and Up both go to Dashboard instead of returning to the previous screen.
 */
package com.info.apnasewakendra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.info.apnasewakendra.utility.ConnectionDetect;
import com.info.apnasewakendra.utility.MyUtility;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;

import org.json.JSONArray;
import org.json.JSONObject;

public class OTPGet extends AppCompatActivity {

    EditText edtOTP;
    RelativeLayout layoutOTP;
    String userId;
    String transId;
    String mobileNo;
    ProgressDialog dialog;
    /**
     * Remaining OTP retries. It must equal the number in the server's retry message for that
     * message to be recognised, and it drops by one after each recognised invalid-OTP reply.
     */
    int count = 4;

    SharedPreferences sharePref;
    /**
     * The entered code is kept in a field because the callback builds the expected invalid-PIN
     * message from it.
     */
    String sendPin;
    URLToJSONString task;
    SharedPreferences.Editor editor;

    MyUtility utility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpget);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edtOTP = (EditText) findViewById(R.id.edt_otp);
        layoutOTP = (RelativeLayout) findViewById(R.id.layout_money_otp);

        utility = new MyUtility(OTPGet.this);
        utility.setupParent(layoutOTP);

        sharePref = getSharedPreferences("login", MODE_PRIVATE);
        // The mobile-number screen writes these keys before it starts this activity. Any key that
        // is missing reads as null.
        userId = sharePref.getString("userid", null);
        transId = sharePref.getString("trans_id", null);
        mobileNo = sharePref.getString("mobile_money", null);

        dialog = new ProgressDialog(OTPGet.this);
        dialog.setIndeterminate(true);
        dialog.setMessage("Please wait...");
        findViewById(R.id.btn_submit_otp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPin = edtOTP.getText().toString();

                if (TextUtils.isEmpty(sendPin)) {
                    edtOTP.setError("Please enter OTP...");
                    edtOTP.requestFocus();
                } else {
                    ConnectionDetect connecDetect = new ConnectionDetect(OTPGet.this);
                    if (connecDetect.isOnline() == true) {
                        // The same entered value is sent as both the otp and the pin parameter.
                        String url = "https://api.service.example/MoneytransferAPI/customer_otp_varification.php?id="
                                + userId + "&tranid=" + transId + "&mobileno="
                                + mobileNo + "&otp=" + sendPin + "&pin=" + sendPin;
                        dialog.show();
                        task = new URLToJSONString();
                        task.execute(url);
                        task.listener = new OnTaskCompleted() {
                            @Override
                            public void processFinish(String output) {
                                try {
                                    // The expected error texts are rebuilt for every reply so they
                                    // carry the current PIN and retry count. For example, with
                                    // count 4 the OTP error must read "Invalid OTP, 4 retry
                                    // attempts are left."
                                    String errorPin = "Invalid PIN (" + sendPin + ").";
                                    String errorOtp = "Invalid OTP, " + count + " retry attempts are left.";
                                    dialog.dismiss();
                                    // The comparison trims whitespace and ignores case. Both
                                    // missing-parameter messages produce the same toast.
                                    if (output.toString().trim().equalsIgnoreCase("Required 'pin' parameter.")) {
                                        Toast.makeText(OTPGet.this, "Wrong OTP or PIN enter...", Toast.LENGTH_SHORT).show();
                                    } else if (output.toString().trim().equalsIgnoreCase("Required 'otp' parameter.")) {
                                        Toast.makeText(OTPGet.this, "Wrong OTP or PIN enter...", Toast.LENGTH_SHORT).show();
                                    } else if (output.toString().trim().equalsIgnoreCase(errorPin)) {
                                        Toast.makeText(OTPGet.this, "Wrong PIN enter...", Toast.LENGTH_SHORT).show();
                                    } else if (output.toString().trim().equalsIgnoreCase(errorOtp)) {
                                        // Trace: matching replies at count 4, 3, 2 and 1 each show
                                        // a toast and then decrement count. A matching reply while
                                        // count is 0 closes the screen instead of showing a toast.
                                        if (count == 0) {
                                            finish();
                                        } else {
                                            Toast.makeText(OTPGet.this, "Invalid OTP, " + count + " retry attempts are left.", Toast.LENGTH_SHORT).show();
                                        }
                                        count--;
                                    } else {
                                        // Any other text is parsed as JSON. Output that is not
                                        // JSON throws and lands in the catch with a
                                        // connection-failure toast.
                                        JSONObject obj = new JSONObject(output);
                                        // If success is not 1, nothing happens beyond the dialog
                                        // being dismissed, and the user can submit again.
                                        if (obj.getInt("success") == 1) {
                                            JSONArray arrayCustomer = obj.getJSONArray("customer");
                                            for (int i = 0; i < arrayCustomer.length(); i++) {
                                                JSONObject jobj = arrayCustomer.getJSONObject(i);
                                                String userName = jobj.getString("user_name");
                                                String totalLimit = jobj.getString("total_limit");
                                                String remainLimit = jobj.getString("remaining_limit");
                                                String balance = jobj.getString("balance");

                                                // The customer's values are cached under these exact
                                                // keys, including the spelling ramainlimit_money,
                                                // before the dashboard opens.
                                                editor = sharePref.edit();
                                                editor.putString("user_money", userName);
                                                editor.putString("totallimit_money", totalLimit);
                                                editor.putString("ramainlimit_money", remainLimit);
                                                editor.putString("balance_money", balance);
                                                editor.commit();
                                                startActivity(new Intent(OTPGet.this, DashboardMoneyTransfer.class));
                                                finish();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dialog.dismiss();
                                    Toast.makeText(OTPGet.this, "Connection failed...", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                    } else {
                        Toast.makeText(OTPGet.this, "Connection failed...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Back always opens Dashboard and closes this screen, rather than popping to the previous
     * activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Dashboard.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // flag starts true, so both the settings item and the Up item report the event as handled.
        // Other items defer to the superclass.
        boolean flag = true;
        if (id == R.id.action_settings) {
            flag = true;
        } else if (id == android.R.id.home) {
            startActivity(new Intent(OTPGet.this, Dashboard.class));
            finish();
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return  flag;
    }

}
