/*
 * Lets the signed-in user request a money load for the mobile number kept in the "login"
 * preferences. The typed amount is checked and sent as query parameters of one request URL. The
 * reply either matches one of two known plain-text messages or is parsed as JSON. On success the
 * returned balances are written back to the same preferences file, which other screens read, and
 * control passes to DashboardMoneyTransfer while this activity closes. Back and the up arrow also
 * go to that dashboard instead of returning to whatever opened this screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.info.apnasewakendra.utility.ConnectionDetect;
import com.info.apnasewakendra.utility.MyTextWatcherListener;
import com.info.apnasewakendra.utility.MyUtility;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddLoad extends AppCompatActivity {
    /**
     * Opened in onCreate on the "login" file. Its userid and mobile_money entries supply userId
     * and userMobile, and a successful reply writes balance_money and wallet_bal back into it.
     */
    SharedPreferences sharePref;
    SharedPreferences.Editor editor;
    /**
     * userId and userMobile stay null when their keys are absent, and string concatenation then
     * puts the text null into the URL. sendAmount is the raw text of the amount field at the
     * moment of the tap.
     */
    String userId,userMobile,sendMobile,sendAmount;
    TextView txtMobile;
    EditText edtAddMoney;
    ProgressDialog dialog;
    /**
     * Replaced with a new instance on every submit, so only the latest request is referenced here.
     */
    URLToJSONString task;
    RelativeLayout layoutAddLoad;

    MyUtility utility;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_load);
        // Enables the up arrow, which onOptionsItemSelected handles through android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Keeps the soft keyboard closed when the screen opens, so the amount field does not take
        // input straight away.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        edtAddMoney=(EditText)findViewById(R.id.edt_load_amount);
        layoutAddLoad=(RelativeLayout)findViewById(R.id.layout_add_load);
        txtMobile=(TextView)findViewById(R.id.txt_add_load_mobile);
        utility=new MyUtility(AddLoad.this);
        utility.setupParent(layoutAddLoad);

        // One dialog serves every request: it is shown just before the task starts and dismissed
        // first in the callback.
        dialog=new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setMessage("Please wait...");
        sharePref=getSharedPreferences("login", Context.MODE_PRIVATE);
        userMobile=sharePref.getString("mobile_money",null);
        userId=sharePref.getString("userid",null);
        // Shows the number the load is for; the same value is sent as beneficiary_mobile.
        txtMobile.setText(userMobile);
        edtAddMoney.addTextChangedListener(new MyTextWatcherListener(edtAddMoney));
        findViewById(R.id.btn_load_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time rather than in onCreate, so each tap sends whatever the field
                // holds at that moment.
                sendAmount=edtAddMoney.getText().toString();
                // An empty field gets an inline error and focus instead of a toast, and no request
                // is built.
                if (TextUtils.isEmpty(sendAmount)){
                    edtAddMoney.setError("Please enter amount");
                    edtAddMoney.requestFocus();
                }else {
                    // Both bounds are inclusive: 100 and 10000 pass, while 99.5 or 10000.01 get
                    // the range toast and no request.
                    if (Float.parseFloat(sendAmount)<100 || Float.parseFloat(sendAmount)>10000){
                        Toast.makeText(AddLoad.this, "Please enter amount between 100 to 10000.", Toast.LENGTH_SHORT).show();
                    }else {
                        ConnectionDetect conn = new ConnectionDetect(AddLoad.this);
                        // An offline device gets a toast and no request, and nothing is retried.
                        if (conn.isOnline()){
                            // The amount goes out exactly as typed, for example 250 or 250.5. The
                            // user's own mobile is sent as the beneficiary.
                            String urlReg = "https://service.example/MoneytransferAPI/add_load.php?id=" + userId +
                                    "&beneficiary_mobile="+userMobile+"&amount="+sendAmount;
                            dialog.show();
                            task=new URLToJSONString();
                            task.execute(urlReg);
                            // processFinish receives the whole reply as one string and decides
                            // every outcome from it.
                            task.listener = new OnTaskCompleted() {
                                @Override
                                public void processFinish(String output) {
                                    try{

                                        // Dismissed before any check so the dialog closes on every
                                        // path, including the catch.
                                        dialog.dismiss();
                                        // These two server errors arrive as plain text, not JSON,
                                        // so they are compared trimmed and case-insensitively
                                        // before any parse. Each maps to a shorter toast.
                                        if (output.toString().trim().equalsIgnoreCase("Duplicate Transaction Error. Description: Request already exist or try after 5 mins.")){
                                            Toast.makeText(AddLoad.this, "Try after 5 mins.", Toast.LENGTH_SHORT).show();
                                        }else if(output.toString().trim().equalsIgnoreCase("Your wallet Balance is not Sufficient For Recharge.")){
                                            Toast.makeText(AddLoad.this, "Your wallet Balance is not Sufficient.", Toast.LENGTH_SHORT).show();

                                        }else {
                                            // Any other reply must be a JSON object. A reply that
                                            // fails to parse, or lacks success, load or either
                                            // balance key, ends in the catch with the failure
                                            // toast.
                                            JSONObject obj=new JSONObject(output);
                                            if (obj.getInt("success") == 1) {
                                                JSONArray arrayLoad = obj.getJSONArray("load");
                                                // Each entry writes user_balance to balance_money
                                                // and W_balance to wallet_bal, the key Dashboard
                                                // reads as the wallet. An empty load array produces
                                                // neither a toast nor navigation.
                                                for (int i = 0; i < arrayLoad.length(); i ++){
                                                    JSONObject jobj = arrayLoad.getJSONObject(i);
                                                    String balance=jobj.getString("user_balance");
                                                    String wbalance=jobj.getString("W_balance");
                                                    editor = sharePref.edit();
                                                    editor.putString("balance_money",balance);
                                                    editor.putString("wallet_bal",wbalance);
                                                    editor.apply();
                                                    editor.commit();
                                                    Toast.makeText(AddLoad.this, "Successfully Add Load", Toast.LENGTH_SHORT).show();
                                                    // Starting the dashboard and then finishing keeps
                                                    // this screen off the back stack.
                                                    startActivity(new Intent(AddLoad.this,DashboardMoneyTransfer.class));
                                                    finish();
                                                }
                                            } else {
                                                // Any success value other than 1 lands here, and no
                                                // detail from the reply is shown.
                                                Toast.makeText(AddLoad.this, "Unsuccessfully Add Load...", Toast.LENGTH_SHORT).show();
                                            }
                                        }



                                    }catch (Exception e){
                                        Toast.makeText(AddLoad.this, "Unsuccessfully Add Load...", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            };

                        }else {
                            Toast.makeText(AddLoad.this, "Connection failed...", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }
        });

    }

    /**
     * Back opens a fresh DashboardMoneyTransfer instead of popping the stack, the same as the up
     * arrow.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(AddLoad.this, DashboardMoneyTransfer.class));
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }else if (id== android.R.id.home){
            startActivity(new Intent(AddLoad.this, DashboardMoneyTransfer.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }




}
