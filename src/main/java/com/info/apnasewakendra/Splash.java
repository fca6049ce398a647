/*
 * Chooses the first screen at launch from the saved "login" preferences. With no saved email it
 * opens Login after three seconds. With one it checks the connection, fetches the wallet balance
 * for the saved user id and type, stores it as "wallet_bal" and opens Dashboard after two more
 * seconds. A failed or empty balance reply goes straight to Login, while a parse error or no
 * connection shows a toast and closes the app screen.
 */
package com.info.apnasewakendra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.info.apnasewakendra.utility.ConnectionDetect;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {
    /**
     * Delays in milliseconds: 3000 before opening Login or closing when offline, 2000 between
     * saving the balance and opening Dashboard.
     */
    private static int SPLASH_TIME_OUT=3000;
    private static int SPLASH_TIME_OUT1=2000;
    SharedPreferences sharePref;
    SharedPreferences.Editor editor;
    String userId, userType, userMail, userPassword;
    URLToJSONString task;
    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();
        sharePref = getSharedPreferences("login", Context.MODE_PRIVATE);
        progressBar = findViewById(R.id.progress_splash);

        userId = sharePref.getString("userid", null);
        userMail = sharePref.getString("email", null);
        userPassword = sharePref.getString("password", null);
        userType = sharePref.getString("type", null);


        // Whether an "email" key exists is the only test of a saved login; userid and type may
        // still be null and are put into the URL as is.
        if(!sharePref.contains("email")){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity( new Intent(Splash.this,Login.class));
                    finish();
                }
            }, SPLASH_TIME_OUT);}
        else {
            ConnectionDetect conn = new ConnectionDetect(this);
            if (conn.isOnline()) {
                progressBar.setVisibility(View.VISIBLE);
                userId = sharePref.getString("userid", null);
                userType = sharePref.getString("type", null);
                final String url ="https://service.example/ws/walletbalancesend.php?id="+userId+"&type="+userType;
                task = new URLToJSONString();
                task.execute(url);
                task.listener = new OnTaskCompleted() {
                    @Override
                    public void processFinish(String output) {
                        try {
                            JSONObject obj = new JSONObject(output);
                            // The length check sends a successful reply with an empty wallet array
                            // to Login instead of leaving the user on the splash screen.
                            if (obj.getInt("success") == 1 && obj.getJSONArray("wallet").length() > 0) {
                                JSONArray arrayWallet = obj.getJSONArray("wallet");
                                for (int i = 0; i < arrayWallet.length(); i++) {
                                    JSONObject jobj = arrayWallet.getJSONObject(i);
                                    String walletbalence = jobj.getString("Balance");

                                    // The balance string is saved exactly as the server sent it,
                                    // with commit, so Dashboard can read "wallet_bal" once it
                                    // starts.
                                    editor = sharePref.edit();
                                    editor.putString("wallet_bal", walletbalence);
                                    editor.commit();

                                    // Posted once for each wallet entry, so a reply with one entry
                                    // opens Dashboard once, two seconds after the balance is
                                    // saved.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.GONE);
                                            startActivity(new Intent(Splash.this, Dashboard.class));
                                            finish();
                                        }
                                    }, SPLASH_TIME_OUT1);

                                }
                            } else {
                                startActivity(new Intent(Splash.this, Login.class));
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(Splash.this, "Connection failed...", Toast.LENGTH_SHORT).show();
                            // Closes the splash screen without opening Login, so a reply that is
                            // not JSON or lacks expected keys ends the launch.
                            finish();
                        }
                    }
                };
            }
            else{
                Toast.makeText(this, "Connection failed...", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, SPLASH_TIME_OUT);
            }
        }


    }
}
