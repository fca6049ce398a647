/*
 * Collects a referred person's name, email, mobile, state, district and block, and sends them with
 * the logged-in user's id and a date string as query parameters of one GET request. onCreate binds
 * the views, builds the date string once, reads the user id from the "login" preferences and
 * installs the submit handler. On submit, the fields are checked in order, connectivity is checked
 * through ConnectionDetect, and URLToJSONString fetches the URL. The reply arrives in an
 * OnTaskCompleted callback, which either opens Dashboard or shows a failure toast. The up arrow
 * closes the screen.
 */
package com.info.apnasewakendra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.info.apnasewakendra.utility.ConnectionDetect;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ReferFriend extends AppCompatActivity {

    EditText edtName, edtMail, edtMobile, edtState, edtDist, edtBlock;
    /**
     * Snapshot of the six fields taken on every submit tap; validation and the request URL both
     * read these, not the live views.
     */
    String sendName, sendMail, sendMobile, sendState, sendDist, sendBlock;

    SharedPreferences sharePref;
    public ProgressDialog progress;
    /**
     * userId is null when the "login" preferences lack "userid"; string concatenation then puts
     * the text "null" into refer_by.
     */
    String userId, sendDate;
    SimpleDateFormat dateFormatter;
    Calendar calenderInstance;
    /**
     * Filled once in onCreate, so sendDate is the date the screen opened, not the date of the tap.
     */
    int year, month, day;

    URLToJSONString task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_friend);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        edtName = (EditText) findViewById(R.id.txt_r_name);
        edtMail = (EditText) findViewById(R.id.txt_r_mail);
        edtMobile = (EditText) findViewById(R.id.txt_r_mobile);
        edtState = (EditText) findViewById(R.id.txt_r_state);
        edtDist = (EditText) findViewById(R.id.txt_r_dist);
        edtBlock = (EditText) findViewById(R.id.txt_r_block);

        dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        calenderInstance = Calendar.getInstance();
        // On day 5 of the third month, Calendar gives day 5 and month 2, so sendDate reads "5-3-"
        // followed by the year, with no zero padding.
        year = calenderInstance.get(Calendar.YEAR);
        month = calenderInstance.get(Calendar.MONTH);
        day = calenderInstance.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH is zero-based
        sendDate = day + "-" + (month + 1) + "-" + year;

        // Indeterminate spinner shown while the request runs and dismissed first thing in the
        // reply callback.
        progress = new ProgressDialog(this);
        progress.setIndeterminate(true);
        progress.setMessage("Please wait....");

        sharePref = getSharedPreferences("login", MODE_PRIVATE);
        userId = sharePref.getString("userid", null);

        findViewById(R.id.btn_refer_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sendName = edtName.getText().toString();
                sendMail = edtMail.getText().toString();
                sendMobile = edtMobile.getText().toString();
                sendState = edtState.getText().toString();
                sendDist = edtDist.getText().toString();
                sendBlock = edtBlock.getText().toString();

                // Checks run in field order and stop at the first empty one, so only that field
                // gets the error and focus; TextUtils.isEmpty tests length only, so a field of
                // spaces passes.
                if (TextUtils.isEmpty(sendName)) {
                    edtName.setError("please enter name...");
                    edtName.requestFocus();
                } else if (TextUtils.isEmpty(sendMail)) {
                    edtMail.setError("please enter mail_ID...");
                    edtMail.requestFocus();
                } else if (TextUtils.isEmpty(sendMobile)) {
                    edtMobile.setError("please enter mobile...");
                    edtMobile.requestFocus();
                } else if (TextUtils.isEmpty(sendState)) {
                    edtState.setError("please enter state...");
                    edtState.requestFocus();
                } else if (TextUtils.isEmpty(sendDist)) {
                    edtDist.setError("please enter district...");
                    edtDist.requestFocus();
                } else if (TextUtils.isEmpty(sendBlock)) {
                    edtBlock.setError("please enter block...");
                    edtBlock.requestFocus();
                } else {
                    // Typed values go through Uri.encode so spaces, '&' or '=' cannot split the
                    // query; userId and sendDate are appended as they are.
                    String url = "https://service.example/ws/refer_friend.php" + "?refer_by=" + userId + "&refer_date=" + sendDate + "&refer_name=" + Uri.encode(sendName) + "&refer_phone=" + Uri.encode(sendMobile) + "&refer_email=" + Uri.encode(sendMail) + "&state=" + Uri.encode(sendState) + "&dist=" + Uri.encode(sendDist) + "&block=" + Uri.encode(sendBlock);
                    ConnectionDetect conn = new ConnectionDetect(ReferFriend.this);
                    // When offline, no request is made and only the toast appears.
                    if (conn.isOnline()) {
                        progress.show();
                        task = new URLToJSONString();
                        task.execute(url);
                        // Runs with the response body; the progress dialog is closed before the
                        // result is checked.
                        task.listener = new OnTaskCompleted() {

                            @Override
                            public void processFinish(String output) {
                                progress.dismiss();
                                try {
                                    // Trimmed, case-insensitive match, so a body of "Success"
                                    // followed by a newline counts as success and any other text
                                    // counts as failure.
                                    if (output.toString().trim().equalsIgnoreCase("success")) {
                                        Toast.makeText(ReferFriend.this, "Refer Send Successfully...", Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(ReferFriend.this, Dashboard.class));
                                        // Finishing after starting Dashboard removes this filled
                                        // form from the back stack.
                                        finish();
                                    } else {
                                        Toast.makeText(ReferFriend.this, "Unsuccessfully Refer...", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    // Any exception while handling the reply is only printed, and
                                    // the user sees no toast.
                                    e.printStackTrace();
                                }
                            }
                        };
                    } else {
                        progress.dismiss();
                        Toast.makeText(ReferFriend.this, "Connection failed...", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_settings is consumed with no action, the up arrow finishes this activity, and
        // other items go to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home)

        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
