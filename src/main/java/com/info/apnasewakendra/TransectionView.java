/*
 * Shows the signed-in user's recharge history in a vertical list. The user id and type are read
 * from the "login" preferences and added to the history URL, and the reply is turned into one
 * TransectionBean per record before being handed to TransectionViewAdapter. With no saved user id
 * no request is made and the list stays empty. The home arrow closes the screen.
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

import com.info.apnasewakendra.adapter.TransectionViewAdapter;
import com.info.apnasewakendra.bean.TransectionBean;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransectionView extends AppCompatActivity {

    RecyclerView recyclerView;
    TransectionViewAdapter adapter = null;
    SharedPreferences sharePref;
    String userId, userType;

    /**
     * Filled only inside the request callback; the adapter is given this same list after the loop.
     */
    List<TransectionBean> viewTransList = null;
    URLToJSONString task;
    public ProgressDialog progress;
    /**
     * Base URL to which onCreate appends the id and type once, giving for example
     * "...rechargehistory.php?id=42&type=R" when userid is "42" and type is "R".
     */
    String url = "https://service.example/ws/rechargehistory.php?id=";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transection_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recycleview_tran_view);
        viewTransList = new ArrayList<TransectionBean>();

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        sharePref =getSharedPreferences("login", Context.MODE_PRIVATE);
        userId = sharePref.getString("userid",null);
        userType = sharePref.getString("type", null);

        progress = new ProgressDialog(this);
        progress.setIndeterminate(true);
        progress.setMessage("Please wait....");
        // Without a saved user id no request is sent, no adapter is ever set and the screen stays
        // blank with no message.
        if (userId!=null){
            progress.show();
          url += userId+"&type="+userType;
            task = new URLToJSONString();
            task.execute(url);
            task.listener = new OnTaskCompleted() {
                @Override
                public void processFinish(String output) {
                    // Dismissed before parsing so the dialog closes for success, failure and
                    // exceptions alike.
                    progress.dismiss();
                    try {
                        JSONObject json = new JSONObject(output);
                        if(json.getInt("success") == 1){
                            JSONArray jsonArray = json.getJSONArray("recharge");
                            for(int i=0; i<jsonArray.length(); i++){
                                JSONObject jobj = jsonArray.getJSONObject(i);
                                // Each record must hold all six keys, including "Oprator Name"
                                // with its space; one missing key throws, skips the adapter setup
                                // below and shows the connection toast.
                                viewTransList.add(new TransectionBean(jobj.getString("T_ID"),jobj.getString("Oprator Name"),jobj.getString("Mobile_No"),jobj.getString("Recharge_Amount"),jobj.getString("status"),jobj.getString("T_Date")));
                            }
                        }
                        else {
                            Toast.makeText(TransectionView.this, "No any message found...", Toast.LENGTH_SHORT).show();
                        }

                        // Also reached after the "no message" toast, so a non-success reply sets
                        // an adapter over an empty list.
                        adapter = new TransectionViewAdapter(TransectionView.this, viewTransList);
                        recyclerView.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(TransectionView.this, "Connection failed...", Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean menuSelected = true;

        // The settings item is reported as handled without doing anything.
        if (id == R.id.action_settings)
            menuSelected = true;
        else if (id==android.R.id.home){
            finish();
        }
        else menuSelected =  super.onOptionsItemSelected(item);

        return menuSelected;
    }
}
