/*
 * Collects a customer's details for money-transfer registration, checks the required fields in a
 * fixed order, and sends them as query parameters to the registration endpoint. The mobile number
 * comes from the launching intent and is only displayed; the user id comes from the "login"
 * preferences. At startup getState requests the state names, and a Handler checks once a second
 * until that list has entries, then attaches it as suggestions for the state field. A successful
 * registration stores the returned transaction id and mobile number in the same preferences and
 * opens OTPGet; every failure only shows a toast.
 */
package com.info.apnasewakendra;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.info.apnasewakendra.utility.ConnectionDetect;
import com.info.apnasewakendra.utility.MyTextWatcherListener;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;
import com.info.apnasewakendra.utility.Validation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationMoneyTransfer extends AppCompatActivity {

    TextView txtMobileNo;
    /**
     * Middle name gets no text watcher and is never checked on submit, so it may be sent empty.
     */
    EditText edtEmailId, edtFirstName, edtMiddleName, edtLastName, edtAddress,  edtCity, edtPinCode;
    AutoCompleteTextView autoCompleteState;


    /**
     * Opened on the "login" file, the same preferences Splash and TransectionView read, so keys
     * written here are visible to them.
     */
    SharedPreferences sharePref;
    SharedPreferences.Editor editor;
    ProgressDialog dialog;

    /**
     * Reassigned by getState and again on each submit, so it always holds the most recently
     * started request.
     */
    URLToJSONString task;
    Handler handler;
    Runnable runnable;

    /**
     * The send* values are read from the fields again on every submit click, so they always
     * reflect the form as it was at that click.
     */
    String userId, userType, sendMobile, sendEmail, sendFirstName, sendMiddleName, sendLastName, sendAddress, sendState, sendCity, sendPincode;
    /**
     * Shared with getState's callback: the list returned there is the one the callback fills,
     * which is what lets the polling runnable see entries appear.
     */
    List<String> listState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_money_transfer);
        // Keeps the keyboard hidden when the screen opens, even though the first focusable view is
        // a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        txtMobileNo = findViewById(R.id.txt_cus_mobile);
        edtEmailId = findViewById(R.id.txt_cus_mail);
        edtFirstName = findViewById(R.id.txt_first_name);
        edtMiddleName = findViewById(R.id.txt_middle_name);
        edtLastName = findViewById(R.id.txt_last_name);
        edtAddress = findViewById(R.id.txt_address);
        edtCity =findViewById(R.id.txt_cus_city);
        edtPinCode = findViewById(R.id.txt_cus_pin_code);
        autoCompleteState =findViewById(R.id.txt_state);

        edtEmailId.addTextChangedListener(new MyTextWatcherListener(edtEmailId));
        edtFirstName.addTextChangedListener(new MyTextWatcherListener(edtFirstName));
        edtLastName.addTextChangedListener(new MyTextWatcherListener(edtLastName));
        edtAddress.addTextChangedListener(new MyTextWatcherListener(edtAddress));
        edtCity.addTextChangedListener(new MyTextWatcherListener(edtCity));
        edtPinCode.addTextChangedListener(new MyTextWatcherListener(edtPinCode));
        autoCompleteState.addTextChangedListener(new MyTextWatcherListener(autoCompleteState));

        sharePref = getSharedPreferences("login", Context.MODE_PRIVATE);
        userId = sharePref.getString("userid", null);
        userType = sharePref.getString("type", null);

        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(false);
        dialog.setMessage("Please wait ...");

        // Taken from the "mobile" intent extra; if the extra is absent the field stays empty and
        // that empty value is still sent on submit.
        txtMobileNo.setText(getIntent().getStringExtra("mobile"));

        // The empty list created here is replaced straight away by the one getState returns.
        listState = new ArrayList<String>();
        listState = getState();

        handler = new Handler();
        // The state list is filled asynchronously; poll until it arrives, then attach it to the field.
        runnable = new Runnable() {
            @Override
            public void run() {
                Log.d("List State", listState.toString());
                // If the state request fails or returns no names, the list stays empty and this
                // check keeps re-posting every second until onDestroy removes the runnable.
                if (listState.isEmpty()) {
                    handler.postDelayed(this, 1000);
                } else {
                    // Polling ends here because this branch does not post the runnable again.
                    handler.removeCallbacksAndMessages(handler);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegistrationMoneyTransfer.this, android.R.layout.simple_list_item_1, listState);
                    autoCompleteState.setAdapter(adapter);
                    // A threshold of 1 makes suggestions appear after the first typed character,
                    // for example "M" lists every state name that starts with M.
                    autoCompleteState.setThreshold(1);
                }
            }
        };
        handler.postDelayed(runnable, 1000);

        findViewById(R.id.btn_register_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMobile = txtMobileNo.getText().toString();
                sendEmail = edtEmailId.getText().toString();
                sendFirstName = edtFirstName.getText().toString();
                sendMiddleName = edtMiddleName.getText().toString();
                sendLastName = edtLastName.getText().toString();
                sendAddress = edtAddress.getText().toString();
                sendState = autoCompleteState.getText().toString();
                sendCity = edtCity.getText().toString();
                sendPincode = edtPinCode.getText().toString();

                // Only the first failing check in this chain shows an error and takes focus, so
                // the user fixes one field per tap; middle name is skipped entirely.
                if (TextUtils.isEmpty(sendEmail)) {
                    edtEmailId.setError("Please enter EmailId");
                    edtEmailId.requestFocus();
                } else if (TextUtils.isEmpty(sendFirstName)) {
                    edtFirstName.setError("Please enter first name");
                    edtFirstName.requestFocus();
                } else if (TextUtils.isEmpty(sendLastName)) {
                    edtLastName.setError("Please enter last name");
                    edtLastName.requestFocus();
                } else if (TextUtils.isEmpty(sendAddress)) {
                    edtAddress.setError("Please enter address");
                    edtAddress.requestFocus();
                } else if (TextUtils.isEmpty(sendState)) {
                    autoCompleteState.setError("Please enter state");
                    autoCompleteState.requestFocus();
                } else if (TextUtils.isEmpty(sendCity)) {
                    edtCity.setError("Please enter city");
                    edtCity.requestFocus();
                } else if (TextUtils.isEmpty(sendPincode)) {
                    edtPinCode.setError("Please enter pic code.");
                    edtPinCode.requestFocus();
                } else if (!Validation.validPinCode(sendPincode)) {
                    edtPinCode.setError("Please enter valid Pin Code.");
                    edtPinCode.requestFocus();
                } else {
                    // Each typed value goes through Uri.encode, so a city of "New Delhi" is sent
                    // as "New%20Delhi"; userId is appended exactly as it is stored.
                    String url = "https://service.example/MoneytransferAPI/nonkyc.php?id=" + userId + "&mobile_number=" + Uri.encode(sendMobile) + "&address=" + Uri.encode(sendAddress) + "&f_name=" + Uri.encode(sendFirstName) + "&state=" + Uri.encode(sendState) + "&middle_name=" + Uri.encode(sendMiddleName) + "&city=" + Uri.encode(sendCity) + "&last_name=" + Uri.encode(sendLastName) + "&pincode=" + Uri.encode(sendPincode) + "&email_id=" + Uri.encode(sendEmail);
                    ConnectionDetect conn = new ConnectionDetect(RegistrationMoneyTransfer.this);
                    // The request is sent only when ConnectionDetect reports the device online;
                    // otherwise only a toast is shown and nothing is sent.
                    if (conn.isOnline()) {
                        dialog.show();
                        task = new URLToJSONString();
                        task.execute(url);
                        task.listener = new OnTaskCompleted() {
                            @Override
                            public void processFinish(String output) {
                                try {
                                    // Dismissed first so the dialog closes whatever the response
                                    // turns out to be.
                                    dialog.dismiss();
                                    String errorAddress = "ErrorCode: 923 Message: Invalid 'user_address'. Description: Provide valid Address.";
                                    // The response is compared as plain text to one known address
                                    // error, ignoring case and surrounding whitespace, before any
                                    // attempt to parse it as JSON.
                                    if (output.toString().trim().equalsIgnoreCase(errorAddress)) {
                                        Toast.makeText(RegistrationMoneyTransfer.this, "Please enter valid Address", Toast.LENGTH_SHORT).show();
                                    } else {
                                        JSONObject obj = new JSONObject(output);
                                        // A missing "success" key, or a response that is not JSON,
                                        // throws and ends in the catch block with the same toast
                                        // as a failed registration.
                                        if (obj.getInt("success") == 1) {
                                            JSONArray arrayRegister = obj.getJSONArray("register");
                                            // If "register" is an empty array, nothing is stored
                                            // and the user stays on this screen with the dialog
                                            // already closed.
                                            for (int i = 0; i < arrayRegister.length(); i++) {
                                                JSONObject jobj = arrayRegister.getJSONObject(i);
                                                String transId = jobj.getString("tranid");
                                                String mobileNo = jobj.getString("mobileno");

                                                // "trans_id" and "mobile_money" are written with
                                                // commit, which saves them before the next screen
                                                // starts.
                                                editor = sharePref.edit();
                                                editor.putString("trans_id", transId);
                                                editor.putString("mobile_money", mobileNo);
                                                editor.commit();

                                                startActivity(new Intent(RegistrationMoneyTransfer.this, OTPGet.class));

                                                // Finishing removes this screen, so going back from
                                                // OTPGet does not return to the filled form.
                                                finish();
                                            }
                                        } else {
                                            dialog.dismiss();
                                            Toast.makeText(RegistrationMoneyTransfer.this, "Unsuccessfull Register...", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    dialog.dismiss();
                                    e.printStackTrace();
                                    Toast.makeText(RegistrationMoneyTransfer.this, "Unsuccessfull Register...", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                    } else {
                        Toast.makeText(RegistrationMoneyTransfer.this, "Connection failed...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // The settings item is consumed here and has no action.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Removes any pending poll so the runnable cannot run after the activity is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    // Returns a list that is filled later, once the state request completes.
    public List<String> getState() {
        final List<String> list = new ArrayList<String>();
        final String url = "http://service.example/MoneytransferAPI/sendstate.php";
        task = new URLToJSONString();
        task.execute(url);
        task.listener = new OnTaskCompleted() {
            @Override
            public void processFinish(String output) {
                try {
                    JSONObject json = new JSONObject(output);
                    if (json.getInt("success") == 1) {
                        JSONArray jsonArray = json.getJSONArray("state");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            // Only the "sname" value of each entry is kept, in the order the
                            // server returns them.
                            list.add(jobj.getString("sname"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        return list;
    }
}
