/*
 * Lists the logged-in user's complaint messages together with any admin reply. onCreate reads the
 * user id and type saved under the "login" preferences and adds them to the View_Complaints URL.
 * It then requests that URL through URLToJSONString and, in the callback, turns the "message"
 * array into MessageBean rows for a MessageAdapter.
 */
package com.info.apnasewakendra;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Toast;

import com.info.apnasewakendra.bean.MessageBean;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewMessage extends AppCompatActivity{
    RecyclerView recyclerView;
    MessageAdapter adapter=null;
    List<MessageBean> viewMessageList=null;
    public ProgressDialog progress;
    URLToJSONString task;
    /**
     * The user id is appended right after "id=", and the type is added as a second parameter in
     * onCreate.
     */
    String url="https://recharge-portal.example/ws/View_Complaints.php?id=";
    SharedPreferences sharePref;
    String userId,userType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_message);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView=(RecyclerView)findViewById(R.id.message_recycle_view);
        viewMessageList=new ArrayList<MessageBean>();
        LinearLayoutManager llm=new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        // These values are read from the "login" preferences file. userid decides whether any
        // request is made at all.
        sharePref=getSharedPreferences("login",Context.MODE_PRIVATE);
        userId=sharePref.getString("userid",null);
        userType=sharePref.getString("type",null);
        progress=new ProgressDialog(this);
        progress.setIndeterminate(true);
        progress.setMessage("Please wait....");
        // With no stored user id, no dialog is shown, no request is made and no adapter is set, so
        // the screen stays empty.
        if(userId!=null) {
            progress.show();
            // The url field itself is extended. This happens only once, because onCreate is the
            // only place that builds it.
            url=url+userId+"&type="+userType;
            task = new URLToJSONString();
            task.execute(url);
            task.listener = new OnTaskCompleted() {
                @Override
                public void processFinish(String output) {
                    // Dismissed before parsing, so the dialog closes on both the success path and
                    // the error path.
                    progress.dismiss();
                    try {
                        JSONObject json = new JSONObject(output);
                        int success = json.getInt("success");
                        if (success == 1) {
                            JSONArray jsonArray = json.getJSONArray("message");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobj = jsonArray.getJSONObject(i);
                                // Each message becomes a MessageBean built from subject, text,
                                // number, date and admin reply, in that order. A missing key
                                // throws and is caught below.
                                viewMessageList.add(new MessageBean(jobj.getString("C_subject"),
                                        jobj.getString("C_text"),
                                        jobj.getString("C_no"),
                                        jobj.getString("C_date"),
                                        jobj.getString("Admin_reply")));
                            }
                        }

                        else{
                                // The toast appears for any success value other than 1. Processing
                                // still continues to the adapter setup below.
                                Toast.makeText(ViewMessage.this,"No any message found...",Toast.LENGTH_SHORT).show();
                        }
                        // Set after both branches, so an adapter is always attached when parsing
                        // succeeds, even if the list is empty.
                        adapter=new MessageAdapter(ViewMessage.this,viewMessageList);
                        recyclerView.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This handles non-JSON or malformed responses. No adapter is set in that
                        // case.
                        Toast.makeText(ViewMessage.this,"Connection failed...",Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The same handling as the margin screen: settings is consumed, and the up arrow finishes
        // the activity.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        else if(id==android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
