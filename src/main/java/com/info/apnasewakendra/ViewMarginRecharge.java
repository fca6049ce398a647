/*
 * Shows the recharge margins for five categories (prepaid, postpaid, data card, DTH, landline),
 * each in its own collapsible RecyclerView. onCreate wires the views, seeds each list with a
 * header row, shows a blocking progress dialog and starts one URLToJSONString request. The
 * OnTaskCompleted callback parses the single JSON reply, appends rows to the five lists in a fixed
 * order and attaches a ViewMarginAdapter to each RecyclerView. After loading, onClick only shows
 * or hides the lists, and onOptionsItemSelected handles the action-bar back arrow.
 */
package com.info.apnasewakendra;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.info.apnasewakendra.adapter.ViewMarginAdapter;
import com.info.apnasewakendra.bean.MarginBean;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewMarginRecharge extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each RecyclerView is paired with the TextView below it. Tapping that TextView shows or hides
     * the list in onClick.
     */
    RecyclerView recyclePrepaid,recyclePostpaid,recycleDataCard,recycleDth,recycleLandline;
    TextView txtPrepaidClick,txtPostpaidClick,txtDatacardClick,txtDthClick,txtLandLineClick;
    public ProgressDialog progress;
    URLToJSONString task;
    /**
     * Reassigned for every parsed row, so after loading it holds only the last adapter built, the
     * one for the landline list.
     */
    ViewMarginAdapter adapter=null;
    /**
     * Fetched once per onCreate with no query parameters. The same reply carries all five
     * categories.
     */
    String url="http://recharge-portal.example/ws/viewmargin.php";
    /**
     * One list per category. Each is filled twice: first with a header row in onCreate, then with
     * server rows in the callback.
     */
    List<MarginBean> prepaidList,postpaidList,datacardList,dthList,landLineList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_margin_recharge);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclePrepaid=(RecyclerView)findViewById(R.id.prepaid_recycleview);
        recyclePostpaid=(RecyclerView)findViewById(R.id.postpaid_recycleview);
        recycleDataCard=(RecyclerView)findViewById(R.id.datacard_recycleview);
        recycleDth=(RecyclerView)findViewById(R.id.dth_recycleview);
        recycleLandline=(RecyclerView)findViewById(R.id.landline_recycleview);
        txtPrepaidClick=(TextView)findViewById(R.id.prepaid_txt_click);
        txtPostpaidClick=(TextView)findViewById(R.id.postpaid_txt_click);
        txtDatacardClick=(TextView)findViewById(R.id.datacard_txt_click);
        txtDthClick=(TextView)findViewById(R.id.dth_txt_click);
        txtLandLineClick=(TextView)findViewById(R.id.landline_txt_click);
        txtPrepaidClick.setOnClickListener(this);
        txtPostpaidClick.setOnClickListener(this);
        txtDatacardClick.setOnClickListener(this);
        txtDthClick.setOnClickListener(this);
        txtLandLineClick.setOnClickListener(this);
        
        // The lists are created and seeded before the request starts, so the callback can always
        // append to them.
        prepaidList=new ArrayList<MarginBean>();
        postpaidList=new ArrayList<MarginBean>();
        datacardList=new ArrayList<MarginBean>();
        dthList=new ArrayList<MarginBean>();
        landLineList=new ArrayList<MarginBean>();
        // The first element of every list is a header built from string resources, so server rows
        // start at index 1. For example, two prepaid entries give prepaidList a size of 3.
        prepaidList.add(new MarginBean(getResources().getString(R.string.txt_margin_sno),
                getResources().getString(R.string.txt_margin_operator_name),
                getResources().getString(R.string.txt_margin_vlemargin)));
        postpaidList.add(new MarginBean(getResources().getString(R.string.txt_margin_sno),
                getResources().getString(R.string.txt_margin_operator_name),
                getResources().getString(R.string.txt_margin_vlemargin)));
        datacardList.add(new MarginBean(getResources().getString(R.string.txt_margin_sno),
                getResources().getString(R.string.txt_margin_operator_name),
                getResources().getString(R.string.txt_margin_vlemargin)));
        dthList.add(new MarginBean(getResources().getString(R.string.txt_margin_sno),
                getResources().getString(R.string.txt_margin_operator_name),
                getResources().getString(R.string.txt_margin_vlemargin)));
        landLineList.add(new MarginBean(getResources().getString(R.string.txt_margin_sno),
                getResources().getString(R.string.txt_margin_operator_name),
                getResources().getString(R.string.txt_margin_vlemargin)));
        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager instance
        // cannot be attached to more than one RecyclerView.
        LinearLayoutManager llm=new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclePrepaid.setLayoutManager(llm);
        recyclePrepaid.setHasFixedSize(true);
        LinearLayoutManager llm1=new LinearLayoutManager(this);
        llm1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclePostpaid.setLayoutManager(llm1);
        recyclePostpaid.setHasFixedSize(true);
        LinearLayoutManager llm2=new LinearLayoutManager(this);
        llm2.setOrientation(LinearLayoutManager.VERTICAL);
        recycleDataCard.setLayoutManager(llm2);
        recycleDataCard.setHasFixedSize(true);
        LinearLayoutManager llm3=new LinearLayoutManager(this);
        llm3.setOrientation(LinearLayoutManager.VERTICAL);
        recycleDth.setLayoutManager(llm3);
        recycleDth.setHasFixedSize(true);
        LinearLayoutManager llm4=new LinearLayoutManager(this);
        llm4.setOrientation(LinearLayoutManager.VERTICAL);
        recycleLandline.setLayoutManager(llm4);
        recycleLandline.setHasFixedSize(true);
        // The dialog cannot be cancelled, so it blocks the screen until processFinish dismisses
        // it.
        progress=new ProgressDialog(this);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setMessage("Please wait....");
        progress.show();
        task = new URLToJSONString();
        task.execute(url);
        // All parsing and adapter setup happen in this callback, which receives the raw response
        // text.
        task.listener = new OnTaskCompleted() {
            @Override
            public void processFinish(String output) {
                // Dismissed before parsing, so the dialog also closes when parsing throws.
                progress.dismiss();
                try {
                    JSONObject json = new JSONObject(output);
                    int success = json.getInt("success");
                    // Any other success value leaves every list with only its header, and no
                    // adapter is attached, so nothing is shown and no message appears.
                    if (success == 1) {
                        JSONArray jsonArrayPrepaid = json.getJSONArray("prepaidrecharge");
                        // The adapter is rebuilt and attached inside the loop. An empty array
                        // therefore attaches no adapter, and that category shows nothing, not even
                        // its header row.
                        for (int i = 0; i < jsonArrayPrepaid.length(); i++) {
                            JSONObject jobj = jsonArrayPrepaid.getJSONObject(i);
                            prepaidList.add(new MarginBean(jobj.getString("sr"),
                            jobj.getString("Oprator_Name"),
                            jobj.getString("Margin")));
                            adapter=new ViewMarginAdapter(ViewMarginRecharge.this,prepaidList);
                            recyclePrepaid.setAdapter(adapter);
                        }
                        // The categories are read in a fixed order. If a key is missing,
                        // getJSONArray throws, the remaining categories are skipped, and the ones
                        // already filled stay visible.
                        JSONArray jsonArrayPostpaid = json.getJSONArray("postrecharge");
                        for (int i = 0; i < jsonArrayPostpaid.length(); i++) {
                            JSONObject jobj = jsonArrayPostpaid.getJSONObject(i);
                            postpaidList.add(new MarginBean(jobj.getString("sr"),
                            jobj.getString("Oprator_Name"),
                            jobj.getString("Margin")));
                            adapter=new ViewMarginAdapter(ViewMarginRecharge.this,postpaidList);
                            recyclePostpaid.setAdapter(adapter);
                        }
                        JSONArray jsonArrayDatacard = json.getJSONArray("datacardrecharge");
                        for (int i = 0; i < jsonArrayDatacard.length(); i++) {
                            JSONObject jobj = jsonArrayDatacard.getJSONObject(i);
                            datacardList.add(new MarginBean(jobj.getString("sr"),
                                    jobj.getString("Oprator_Name"),
                                    jobj.getString("Margin")));
                            adapter=new ViewMarginAdapter(ViewMarginRecharge.this,datacardList);
                            recycleDataCard.setAdapter(adapter);
                        }
                        JSONArray jsonArrayDth = json.getJSONArray("dthrecharge");
                        for (int i = 0; i < jsonArrayDth.length(); i++) {
                            JSONObject jobj = jsonArrayDth.getJSONObject(i);
                            dthList.add(new MarginBean(jobj.getString("sr"),
                                    jobj.getString("Oprator_Name"),
                                    jobj.getString("Margin")));
                            adapter=new ViewMarginAdapter(ViewMarginRecharge.this,dthList);
                            recycleDth.setAdapter(adapter);
                        }
                        // The landline rows come last, which is why the adapter field ends up
                        // holding the landline adapter.
                        JSONArray jsonArrayLand = json.getJSONArray("landlinerecharge");
                        for (int i = 0; i < jsonArrayLand.length(); i++) {
                            JSONObject jobj = jsonArrayLand.getJSONObject(i);
                            landLineList.add(new MarginBean(jobj.getString("sr"),
                                    jobj.getString("Oprator_Name"),
                                    jobj.getString("Margin")));
                            adapter=new ViewMarginAdapter(ViewMarginRecharge.this,landLineList);
                            recycleLandline.setAdapter(adapter);
                        }
                    }

                } catch (Exception e) {
                    // Any parse or format error, including a null or non-JSON response, ends up
                    // here and is reported as a connection failure.
                    e.printStackTrace();
                    Toast.makeText(ViewMarginRecharge.this, "Connection failed...", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the action-bar items. Anything not matched here is passed on to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed and does nothing else.
            return true;
        }
        else if(id==android.R.id.home){
            // The up arrow enabled in onCreate closes this screen.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The clicked header is identified by view id. Each case toggles only its own RecyclerView
        // between VISIBLE and GONE.
        switch(v.getId()){
            case R.id.prepaid_txt_click:
                if(recyclePrepaid.getVisibility()==View.VISIBLE){
                    // GONE is used rather than INVISIBLE, so the collapsed list takes up no space
                    // and the sections below move up.
                    recyclePrepaid.setVisibility(View.GONE);
                }else{
                    recyclePrepaid.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.postpaid_txt_click:
                if(recyclePostpaid.getVisibility()==View.VISIBLE){
                    recyclePostpaid.setVisibility(View.GONE);
                }else{
                    recyclePostpaid.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.datacard_txt_click:
                if(recycleDataCard.getVisibility()==View.VISIBLE){
                    recycleDataCard.setVisibility(View.GONE);
                }else{
                    recycleDataCard.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.dth_txt_click:
                if(recycleDth.getVisibility()==View.VISIBLE){
                    recycleDth.setVisibility(View.GONE);
                }else{
                    recycleDth.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.landline_txt_click:
                if(recycleLandline.getVisibility()==View.VISIBLE){
                    recycleLandline.setVisibility(View.GONE);
                }else{
                    recycleLandline.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
