/*
 * Shows a complaint form: the user picks a subject from a fixed list in a single-choice dialog,
 * types a message and submits it. On submit the subject and trimmed content are checked. The
 * content is URL-encoded, and a GET query is built from the login details in the "login"
 * preferences plus the subject and message. If ConnectionDetect reports the device online, a
 * progress dialog is shown and URLToJSONString fetches the query. Its OnTaskCompleted listener
 * dismisses the dialog and reports success only for the reply "success". An options-menu item
 * opens the ViewMessage activity.
 */
package com.info.apnasewakendra;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.info.apnasewakendra.utility.ConnectionDetect;
import com.info.apnasewakendra.utility.MyUtility;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MessageActivity extends Fragment {
    /**
     * The subject label's text is the only record of the chosen subject; while it still reads
     * "Select Subject", nothing has been picked.
     */
    TextView txtMessageContent, txtMessageType;
    String msgContent, msgType;
    String userId, userName, userEmail, userType;
    SharedPreferences sharePref;
    URLToJSONString task;
    RadioGroup radioGroup;
    String url = "";
    public ProgressDialog progress;
    LinearLayout layoutMessage;
    MyUtility utility;

    /**
     * Subjects in dialog order; the index the dialog passes back selects from this array, and
     * index 0 is highlighted whenever the dialog opens.
     */
    CharSequence[] array = {"Mobile recharge", "Pan card", "Adhar card", "EIA", "VLE Agreement",
            "Welcome Kit", "NPS", "Wallet Issue", "Other"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_message, container, false);
        // Keeps the soft keyboard hidden when the form first appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Any of the four login values read below comes back as null when its key is missing from
        // the "login" file.
        sharePref = getActivity().getSharedPreferences("login", getActivity().MODE_PRIVATE);

        txtMessageType = (TextView) view.findViewById(R.id.txt_message_type);
        txtMessageContent = (TextView) view.findViewById(R.id.txt_message_content);
        layoutMessage = (LinearLayout) view.findViewById(R.id.layout_message);

        progress = new ProgressDialog(getActivity());
        progress.setIndeterminate(true);
        progress.setMessage("Please wait....");
        userId = sharePref.getString("userid", null);
        userName = sharePref.getString("name", null);
        userEmail = sharePref.getString("email", null);
        userType = sharePref.getString("type", null);

        utility = new MyUtility(getActivity());
        utility.setupParent(layoutMessage);

        view.findViewById(R.id.layout_spinner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every tap, so it always opens with the first subject
                // highlighted, not the last choice.
                onCreateDialogSingleChoice().show();
            }
        });
        view.findViewById(R.id.btn_submit_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgType = txtMessageType.getText().toString();
                msgContent = txtMessageContent.getText().toString().trim();
                // The placeholder comparison ignores case, so only an untouched label blocks the
                // submit.
                if (msgType.equalsIgnoreCase("Select Subject")) {
                    Toast.makeText(getActivity(), "Please Select message subject...", Toast.LENGTH_SHORT).show();
                } else {
                    // Content was trimmed above, so a message of only spaces counts as empty.
                    if (TextUtils.isEmpty(msgContent)) {
                        Toast.makeText(getActivity(), "Please enter some Content", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // The message goes through URLEncoder, which turns spaces into '+'
                            // (for example "no sim" becomes "no+sim"), while the other fields use
                            // Uri.encode. If UTF-8 is reported unsupported, the exception is only
                            // printed and the unencoded text is sent.
                            msgContent = URLEncoder.encode(msgContent, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Query carries id, type, email, name, subject and message in that order;
                        // the message was encoded above, so it is appended as is.
                        url = "https://recharge-portal.example/ws/Log_Complaint.php?id=" + Uri.encode(userId) + "&type=" + Uri.encode(userType)
                                + "&email=" + Uri.encode(userEmail) + "&name=" + Uri.encode(userName)
                                + "&subject=" + Uri.encode(msgType) + "&message=" + msgContent;
                        ConnectionDetect conn = new ConnectionDetect(getActivity());
                        // When offline no request is made; only a toast is shown and the progress
                        // dialog never appears.
                        if (conn.isOnline()) {
                            progress.show();
                            task = new URLToJSONString();
                            task.execute(url);

                            task.listener = new OnTaskCompleted() {
                                @Override
                                public void processFinish(String output) {
                                    // Dismissed before the reply is examined, so the dialog closes
                                    // whatever the outcome.
                                    progress.dismiss();
                                    try {
                                        // Only "success", ignoring case and surrounding
                                        // whitespace, counts as sent; any other text, including an
                                        // empty reply, gives the failure toast. A null output
                                        // throws on toString and lands in the catch, after the
                                        // dialog is already gone.
                                        if (output.toString().trim().equalsIgnoreCase("success")) {
                                            Toast.makeText(getActivity(), "Send Message Successfully...", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getActivity(), "Unsuccessfully Send Message...", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                        } else {
                            Toast.makeText(getActivity(), "Connection failed...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // Needed so the host calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Picking an item writes its text into the subject label and closes the dialog at once; there
     * is no confirm button.
     */
    public Dialog onCreateDialogSingleChoice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setTitle("Select Message Subject");
        builder.setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                txtMessageType.setText(array[which]);
                dialog.dismiss();

            }
        });
        return builder.create();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.message, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // The view-message item starts ViewMessage and reports the event consumed; every other
            // item is left to the superclass.
            case R.id.menu_view_message:
                Intent intent = new Intent(getActivity(), ViewMessage.class);
                startActivity(intent);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
