/*
 * Registers a money-transfer beneficiary for the logged-in user from a typed name, account number
 * and IFSC code, plus a mobile number read from the "login" preferences and shown read-only. The
 * type is picked in a single-choice dialog that writes NEFT or IMPS-IFSC into a label, and the
 * submit handler reads the type back from that label. After field checks and a connectivity check,
 * URLToJSONString sends a GET request. The OnTaskCompleted callback matches the reply against
 * "success" and two server error messages rebuilt from the typed values. Success opens
 * BeneficiaryListActivity and finishes this screen.
 */
package com.info.apnasewakendra;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.info.apnasewakendra.utility.ConnectionDetect;
import com.info.apnasewakendra.utility.MyTextWatcherListener;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;

public class RegisterBeneficiary extends AppCompatActivity {

    /**
     * Each of these gets its own MyTextWatcherListener in onCreate.
     */
    EditText edtName,edtAccountNo,edtIFSCCode;
    TextView txtMobile,txtBeneficiaryType;
    Button btnRegister;
    int code;
    SharedPreferences sharePref;
    SharedPreferences.Editor editor;
    /**
     * sendBeneType is whatever text the type label shows when submit is tapped.
     */
    String userId,sendName,SendAccountNo,sendIFSC,mobileNo,sendBeneType;
    URLToJSONString task;
    ProgressDialog dialog;
    /**
     * Choices offered by the type dialog; the chosen index is copied into the label as text.
     */
    String[] arrayType = {"NEFT", "IMPS-IFSC"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_beneficiary);

        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        txtBeneficiaryType = (TextView)findViewById(R.id.txt_add_ben_type);
        edtName=(EditText)findViewById(R.id.edt_add_ben_name);
        txtMobile=(TextView) findViewById(R.id.edt_add_ben_mobile);
        edtAccountNo=(EditText)findViewById(R.id.edt_add_ben_acno);
        edtIFSCCode=(EditText)findViewById(R.id.edt_add_ben_ifsc_code);
        edtName.addTextChangedListener(new MyTextWatcherListener(edtName));
        edtAccountNo.addTextChangedListener(new MyTextWatcherListener(edtAccountNo));
        edtIFSCCode.addTextChangedListener(new MyTextWatcherListener(edtIFSCCode));

        dialog=new ProgressDialog(RegisterBeneficiary.this);
        dialog.setIndeterminate(true);
        dialog.setMessage("Please wait...");

        btnRegister=(Button)findViewById(R.id.btn_add_ben_submit);

        sharePref=getSharedPreferences("login",MODE_PRIVATE);
        userId=sharePref.getString("userid",null);
        // mobileNo is null when "mobile_money" is absent; the request then carries the text "null"
        // as beneficiary_mobile.
        mobileNo=sharePref.getString("mobile_money",null);
        txtMobile.setText(mobileNo);
        findViewById(R.id.layout_add_benefiaciary_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, so it always opens with the first item
                // checked, not the current choice.
                onCreateDialogSingleChoice(arrayType).show();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendName=edtName.getText().toString();
                SendAccountNo=edtAccountNo.getText().toString();
                sendIFSC=edtIFSCCode.getText().toString();
                sendBeneType=txtBeneficiaryType.getText().toString();

                // Checks stop at the first problem, and only the name field takes focus. A type
                // counts as chosen once the label text differs from "Select Beneficiary Type",
                // ignoring case and surrounding spaces.
                if(TextUtils.isEmpty(sendName)) {
                    edtName.setError("Please enter name.");
                    edtName.requestFocus();
                }else if (TextUtils.isEmpty(SendAccountNo) )  {
                    edtAccountNo.setError("Please enter account no.");
                }else if (TextUtils.isEmpty(sendIFSC))  {
                    edtIFSCCode.setError("Please enter IFSC Code");
                }else if (sendBeneType.toString().trim().equalsIgnoreCase("Select Beneficiary Type")) {
                    Toast.makeText(RegisterBeneficiary.this, "Please select Beneficiary Type", Toast.LENGTH_SHORT).show();
                }else {
                    ConnectionDetect conn = new ConnectionDetect(RegisterBeneficiary.this);
                    if (conn.isOnline()) {
                        dialog.show();
                         // Name, account number and IFSC are encoded; userId, the type and
                         // mobileNo are appended raw, and both type choices contain only URL-safe
                         // characters.
                         String url = "https://service.example/MoneytransferAPI/beneficiary_add.php"+"?id=" + userId + "&beneficiary_name=" + Uri.encode(sendName)
                                + "&beneficiary_type="+sendBeneType+"&beneficiary_mobile=" + mobileNo + "&beneficiary_account_no="
                                + Uri.encode(SendAccountNo) + "&beneficiary_ifsc_code=" + Uri.encode(sendIFSC);
                        // Only the part before '?' is logged, so the account number and other
                        // query values stay out of the log.
                        Log.d("URL : ", url.substring(0, url.indexOf('?')));
                        task = new URLToJSONString();
                        task.execute(url);
                        task.listener = new OnTaskCompleted() {

                            @Override
                            public void processFinish(String output) {
                                try {
                                    dialog.dismiss();
                                    // Expected server messages are rebuilt from the raw typed
                                    // values; for IFSC "X1" this yields "Invalid
                                    // 'beneficiary_ifsc_code' (X1).". Only an exact trimmed,
                                    // case-insensitive match picks the specific toast, and any
                                    // other wording gets the generic failure toast.
                                    String errorIFSC="Invalid 'beneficiary_ifsc_code' ("+sendIFSC+").";
                                    String errorAlreadyAccount="Provide Account Number ("+SendAccountNo+") already exist in beneficiary.";
                                    if(output.toString().trim().equalsIgnoreCase("success")){
                                        Toast.makeText(RegisterBeneficiary.this,"Beneficiary Added...",Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(RegisterBeneficiary.this,BeneficiaryListActivity.class));
                                        // Finishing after opening the list keeps the back button
                                        // from returning to this form.
                                        finish();
                                    }else if(output.toString().trim().equalsIgnoreCase(errorIFSC)){
                                        Toast.makeText(RegisterBeneficiary.this,"Wrong enter IFSC Code...",Toast.LENGTH_SHORT).show();
                                    }else if(output.toString().trim().equalsIgnoreCase(errorAlreadyAccount)){
                                        Toast.makeText(RegisterBeneficiary.this,"Account No Alreay exist...",Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(RegisterBeneficiary.this,"Unsuccessfully Add Beneficiary...",Toast.LENGTH_SHORT).show();
                                    }
                                }
                                catch (Exception e){

                                }
                            }
                        };
                    } else {
                        // When offline, the dialog is never shown and no request is made.
                        Toast.makeText(RegisterBeneficiary.this, "Connection failed...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Builds the type chooser with the first item pre-checked; a tap writes array[item] into the
     * type label and closes the dialog at once, so no confirm button is needed.
     */
    private Dialog onCreateDialogSingleChoice(final CharSequence[] array) {

        //Initialize the Alert Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyAlertDialogStyle);
        builder.setTitle("Select Operator").setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                //show the chosen type
                txtBeneficiaryType.setText(array[item]);
                dialogInterface.dismiss();
            }
        });
        return builder.create();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_settings is consumed with no action, the up arrow finishes this activity, and
        // other items go to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }else if (id==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
