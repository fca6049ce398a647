/*
 * Signs a user in with email and password. The fields are validated locally, sent to a login
 * endpoint, and on a JSON reply with success 1 the returned profile is stored in the "login"
 * preferences before Dashboard opens. Other screens read those keys (userid, type, wallet_bal), so
 * the keys written here are what they depend on. A single Editor opened in onCreate is reused for
 * every write and committed once per returned login record.
 */
package com.info.apnasewakendra;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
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

public class Login extends AppCompatActivity {

    EditText txtEmail, txtPass;
    SharedPreferences sharePref;
    SharedPreferences.Editor editor;
    RelativeLayout layoutLogin;

    MyUtility utility;

    public ProgressDialog progress;
    URLToJSONString task;

    String sendEmail, sendPassword, url;
    /**
     * Filled from the response and copied straight into preferences.
     */
    String userId, userName, userMail, userPass, userType, userWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Shows the app icon in the action bar, with no up navigation.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.space_logo);

        txtEmail = (EditText) findViewById(R.id.txt_mail);
        txtPass = (EditText) findViewById(R.id.txt_pass);

        layoutLogin = (RelativeLayout) findViewById(R.id.layout_login);


        txtEmail.addTextChangedListener(new MyTextWatcherListener(txtEmail));
        txtPass.addTextChangedListener(new MyTextWatcherListener(txtPass));

        utility = new MyUtility(this);
        utility.setupParent(layoutLogin);

        progress = new ProgressDialog(this);
        progress.setIndeterminate(true);
        // Left cancelable, so the user can close the spinner while a request is running.
        progress.setMessage("Please wait....");

        sharePref = getSharedPreferences("login", Context.MODE_PRIVATE);
        // One editor is created here and reused by every login callback.
        editor = sharePref.edit();


        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: empty email, empty password, then
                // Validation.isValidPassword. The email is only checked for being non-empty.
                sendEmail = txtEmail.getText().toString();
                sendPassword = txtPass.getText().toString();

                if (TextUtils.isEmpty(sendEmail)) {
                    txtEmail.setError("please enter Email...");
                    txtEmail.requestFocus();
                } else if (TextUtils.isEmpty(sendPassword)) {
                    txtPass.setError("please enter password");
                    txtPass.requestFocus();
                } else if (!Validation.isValidPassword(sendPassword)) {
                    txtPass.setError("Please enter minimum 6 charactor or space not allowed.");
                    txtPass.requestFocus();
                } else {

                    // Both values are percent-escaped, so characters such as '&' or '+' in a
                    // password stay inside its own query parameter.
                    url = "https://service.example/ws/login_check.php?email=" + Uri.encode(sendEmail) + "&password=" + Uri.encode(sendPassword);

                    ConnectionDetect conn = new ConnectionDetect(Login.this);
                    if (conn.isOnline()) {
                        progress.show();

                        task = new URLToJSONString();
                        task.execute(url);
                        task.listener = new OnTaskCompleted() {
                            @Override
                            public void processFinish(String output) {

                                try {

                                    JSONObject obj = new JSONObject(output);

                                    // Only success == 1 counts as a login and other values show a
                                    // failure toast; unparsable replies go to the catch and are
                                    // reported as a connection failure.
                                    if (obj.getInt("success") == 1) {

                                        JSONArray arrayLogin = obj.getJSONArray("login");

                                        for (int i = 0; i < arrayLogin.length(); i++) {

                                            JSONObject jobj = arrayLogin.getJSONObject(i);

                                            userId = jobj.getString("id");
                                            // A JSON null name is stored as an empty string, so
                                            // later readers get "" rather than the text "null".
                                            if (jobj.isNull("name")) {
                                                userName = "";
                                            } else {
                                                userName = jobj.getString("name");
                                            }
                                            userMail = jobj.getString("email");
                                            userPass = jobj.getString("password");
                                            userType = jobj.getString("type");
                                            userWallet = jobj.getString("Balance");

                                            // "moneystaus" is read as spelled in the response,
                                            // only for type VLE, and stored under moneystatus. For
                                            // other types, any earlier moneystatus value stays in
                                            // preferences.
                                            if (userType.toString().trim().equalsIgnoreCase("VLE")) {
                                                String moneyStatus = jobj.getString("moneystaus");
                                                editor.putString("moneystatus", moneyStatus);
                                            }

                                            editor.putString("userid", userId);
                                            editor.putString("name", userName);
                                            editor.putString("email", userMail);
                                            editor.putString("password", userPass);
                                            editor.putString("type", userType);
                                            editor.putString("wallet_bal", userWallet);

                                            // commit writes synchronously before Dashboard starts,
                                            // so it reads the new values.
                                            editor.commit();

                                            // Runs once per array element; with an empty array
                                            // nothing is stored and the spinner stays up.
                                            progress.dismiss();
                                            startActivity(new Intent(Login.this, Dashboard.class));
                                            finish();

                                        }
                                    } else {

                                        progress.dismiss();
                                        Toast.makeText(Login.this, "Unsuccessfull Login...", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    // Covers parse errors, missing keys and a null reply; all of
                                    // them are shown as a connection failure.
                                    e.printStackTrace();
                                    progress.dismiss();
                                    Toast.makeText(Login.this, "Connection failed...", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };

                    } else {

                        Toast.makeText(Login.this, "Connection failed...", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });

    }
}
