/*
 * Shows one beneficiary's transfer details, taken from the launching Intent, then checks an
 * entered amount and sends a money-transfer request over the network. The user id, customer mobile
 * and balance are read once from the "login" preferences in onCreate and reused by the click
 * handler. If a JSON reply reports success, the new balance is written back to those same
 * preferences and the user is sent to DashboardMoneyTransfer. A plain "Pending" reply also leads
 * there, while any other reply only shows a toast.
 */
package com.info.apnasewakendra;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.info.apnasewakendra.utility.ConnectionDetect;
import com.info.apnasewakendra.utility.MyTextWatcherListener;
import com.info.apnasewakendra.utility.MyUtility;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoTransfer extends AppCompatActivity {

    /**
     * Read-only labels filled once in onCreate from Intent extras, except txtCusMobile, which
     * shows the stored mobile_money value.
     */
    TextView txtName, txtAcNo, txtIFSCCode, txtBeneType, txtCusMobile;
    EditText edtTransferAmount;
    LinearLayout layoutGoTransfer;
    MyUtility utility;
    ProgressDialog dialog;

    /**
     * sharePref is opened in onCreate; editor is only created inside the success callback, when
     * the new balance is saved.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharePref;
    URLToJSONString task;

    /**
     * userId, mobileNo and userBalance come from preferences at onCreate, and amount from the
     * field on each tap; all four go into the request query.
     */
    String userId, mobileNo,amount,userBalance;
    /**
     * Beneficiary id from the "benid" extra, sent as beneficiary_id.
     */
    String beneID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_transfer);

        // Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Keeps the soft keyboard closed when the screen opens, even though the amount field is
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        txtName = (TextView) findViewById(R.id.txt_trans_name);
        txtAcNo = (TextView) findViewById(R.id.txt_trans_acno);
        txtIFSCCode = (TextView) findViewById(R.id.txt_trans_ifsc);
        txtBeneType = (TextView) findViewById(R.id.txt_trans_type);
        txtCusMobile = (TextView) findViewById(R.id.txt_trans_cus_mobile);

        edtTransferAmount = (EditText) findViewById(R.id.edt_go_transfer_amount);

        layoutGoTransfer = (LinearLayout) findViewById(R.id.layout_go_transfer);
        utility = new MyUtility(this);
        utility.setupParent(layoutGoTransfer);


        // Indeterminate spinner shown just before the request and dismissed first thing in the
        // callback.
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setMessage("Please wait...");


        // A key missing from this preference file yields null here.
        sharePref = getSharedPreferences("login", Context.MODE_PRIVATE);
        userId = sharePref.getString("userid", null);
        mobileNo = sharePref.getString("mobile_money", null);
        userBalance = sharePref.getString("balance_money",null);

        // Each extra is shown as given; a missing extra leaves its label empty.
        txtName.setText(getIntent().getStringExtra("name"));
        txtAcNo.setText(getIntent().getStringExtra("account"));
        txtIFSCCode.setText(getIntent().getStringExtra("ifsc"));
        txtBeneType.setText(getIntent().getStringExtra("bentype"));
        txtCusMobile.setText(mobileNo);

        beneID = getIntent().getStringExtra("benid");

        edtTransferAmount.addTextChangedListener(new MyTextWatcherListener(edtTransferAmount));

        findViewById(R.id.btn_transfer_process).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first failure: empty, then range, then
                // balance.
                amount = edtTransferAmount.getText().toString();

                if (TextUtils.isEmpty(amount)) {
                    edtTransferAmount.setError("Please enter amount");
                    edtTransferAmount.requestFocus();
                }
                else if ((Float.parseFloat(amount)) < 100 || (Float.parseFloat(amount)) > 10000) {
                    Toast.makeText(GoTransfer.this, "Please enter amount between 100 to 10000.", Toast.LENGTH_SHORT).show();
                }
                else if(Float.parseFloat(amount) > Float.parseFloat(userBalance)){

                    Toast.makeText(GoTransfer.this, "Please enter amount less than "+ userBalance, Toast.LENGTH_SHORT).show();

                }

                else {

                    ConnectionDetect conn = new ConnectionDetect(GoTransfer.this);
                    // The request is only sent when the device reports a connection; otherwise
                    // only a toast is shown.
                    if (conn.isOnline()) {

                        dialog.show();

                        // Values go into the query as they are; amount is exactly the typed text,
                        // e.g. "250" or "250.5".
                        String url = "https://service.example/MoneytransferAPI/transfer_money.php?id=" + userId +
                                "&beneficiary_mobile=" + mobileNo + "&amount=" + amount +
                                "&beneficiary_id=" + beneID +"&userbalance="+ userBalance;

                        task = new URLToJSONString();
                        task.execute(url);
                        // processFinish receives the raw response text of this single request.
                        task.listener = new OnTaskCompleted() {
                            @Override
                            public void processFinish(String output) {

                                try {

                                    // Dismissed before any parsing, so the spinner closes on every
                                    // reply, including ones that later fail to parse.
                                    dialog.dismiss();

                                    // Two plain-text replies are matched first, ignoring case and
                                    // surrounding whitespace; any other reply must be a JSON
                                    // object.
                                    if(output.toString().trim().equalsIgnoreCase("Invalid 'beneficiary_id'.")){
                                        Toast.makeText(GoTransfer.this, "Invalid 'beneficiary_id'.", Toast.LENGTH_SHORT).show();
                                    }
                                    else if (output.toString().trim().equalsIgnoreCase("Pending")){
                                        Toast.makeText(GoTransfer.this, "Transection Pending.", Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(GoTransfer.this,DashboardMoneyTransfer.class));
                                        finish();
                                    }
                                    else {

                                        JSONObject obj = new JSONObject(output);

                                        // Any success value other than 1 shows the failure toast;
                                        // a missing key throws and reaches the same toast through
                                        // the catch.
                                        if (obj.getInt("success") == 1) {

                                            JSONArray arrayBalance = obj.getJSONArray("balance");
                                            // Each entry overwrites balance_money, so the last
                                            // newbalance is the one kept. With an empty array
                                            // nothing is stored and the screen stays open without
                                            // a toast.
                                            for (int i = 0; i < arrayBalance.length(); i++) {

                                                JSONObject jobj = arrayBalance.getJSONObject(i);
                                                String balance = jobj.getString("newbalance");
                                                editor = sharePref.edit();
                                                editor.putString("balance_money",balance);
                                                editor.apply();
                                                editor.commit();

                                                Toast.makeText(GoTransfer.this, "Successfully Transfer Money.", Toast.LENGTH_SHORT).show();
                                                startActivity(new Intent(GoTransfer.this,DashboardMoneyTransfer.class));
                                                finish();

                                            }
                                        } else {
                                            Toast.makeText(GoTransfer.this, "Unsuccessfully Transfer Money...", Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                }
                                catch (Exception e){
                                    Toast.makeText(GoTransfer.this, "Unsuccessfully Transfer Money...", Toast.LENGTH_SHORT).show();
                                }

                            }
                        };

                    } else {
                        Toast.makeText(GoTransfer.this, "Connection failed...", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Back simply finishes this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        // The up arrow behaves like back.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
