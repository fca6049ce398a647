/*
 * Lists the user's beneficiaries in a vertical RecyclerView and redraws the list after a
 * beneficiary's active flag changes. onCreate fetches the list once, using the user id and mobile
 * from the "login" preferences. updateRecycleView sends a status change and rebuilds the list from
 * the reply. Both paths share the progress dialog and task field and read the same JSON shape: a
 * success flag plus a beneficary array whose entries become BenaficiaryBean objects numbered from
 * 1. Both replace the adapter outright rather than changing its data.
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

import com.info.apnasewakendra.adapter.BeneficiaryShowAdapter;
import com.info.apnasewakendra.bean.BenaficiaryBean;
import com.info.apnasewakendra.utility.ConnectionDetect;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeneficiaryListActivity extends AppCompatActivity {
    RecyclerView recycleViewBeneficiary;
    /**
     * Filled only by the first fetch; refreshes build their own list, so after an update this one
     * no longer matches what is shown.
     */
    List<BenaficiaryBean>listShow;
    /**
     * Reassigned on each successful reply, so the RecyclerView always holds the newest instance.
     */
    BeneficiaryShowAdapter adapter;
    ProgressDialog dialog;
    URLToJSONString task;
    SharedPreferences sharePref;
    String userId,userMobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficiary_list);
        recycleViewBeneficiary=(RecyclerView)findViewById(R.id.benefial_recycleview);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycleViewBeneficiary.setLayoutManager(llm);
        // Declares that item changes do not alter the RecyclerView's own size, which lets layout
        // skip remeasuring it.
        recycleViewBeneficiary.setHasFixedSize(true);

        dialog=new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setMessage("Please wait...");
        sharePref=getSharedPreferences("login", Context.MODE_PRIVATE);
        userId=sharePref.getString("userid",null);
        userMobile=sharePref.getString("mobile_money",null);

        listShow=new ArrayList<>();
        ConnectionDetect conn = new ConnectionDetect(BeneficiaryListActivity.this);
        // With no connection the screen stays empty and only a toast appears.
        if (conn.isOnline()){
            dialog.show();
            // Either value can be null if the preferences lack it, and concatenation then puts the
            // text null into the query.
            String urlReg="https://service.example/MoneytransferAPI/customer_dashbord.php?customer_mobile_number="+userMobile+"&id="+userId;
            task=new URLToJSONString();
            task.execute(urlReg);
            task.listener = new OnTaskCompleted() {
                @Override
                public void processFinish(String output) {
                    try{
                        dialog.dismiss();
                        JSONObject obj=new JSONObject(output);
                        // Only success 1 is read as having an array. Any other value is treated as
                        // having no beneficiaries, so the screen asks the user to add one and
                        // closes.
                        if (obj.getInt("success") == 1) {
                            JSONArray arrayBeneficiary = obj.getJSONArray("beneficary");
                            for (int i = 0; i < arrayBeneficiary.length(); i ++){
                                JSONObject jobj = arrayBeneficiary.getJSONObject(i);
                                // The last argument is the 1-based position as text; for example,
                                // the third entry gets "3". Any missing key throws and lands in
                                // the catch.
                                listShow.add(new BenaficiaryBean(jobj.getString("beneficiary_id"),
                                        jobj.getString("beneficiary_name"),
                                        jobj.getString("beneficiary_type"),
                                        jobj.getString("beneficiary_account_no"),
                                        jobj.getString("beneficiary_ifsc_code"),
                                        jobj.getString("is_active"),
                                        String.valueOf(i+1)));

                            }
                            // The adapter is created only after the whole array is read, so a
                            // parse error partway through shows nothing.
                            adapter = new BeneficiaryShowAdapter(BeneficiaryListActivity.this,listShow);
                            recycleViewBeneficiary.setAdapter(adapter);
                        }else {
                            Toast.makeText(BeneficiaryListActivity.this, "Please add Beneficiary...", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }catch (Exception e){
                        // Parse failures are reported with the same text as being offline.
                        Toast.makeText(BeneficiaryListActivity.this, "Connection failed...", Toast.LENGTH_SHORT).show();
                    }
                }
            };

        }else {
            Toast.makeText(BeneficiaryListActivity.this, "Connection failed...", Toast.LENGTH_SHORT).show();

        }

    }
    /**
     * Sends the given beneficiary id and status unchanged in the query, then redraws from the list
     * returned in the reply.
     */
    public void updateRecycleView(String benId,String status){
        ConnectionDetect conn = new ConnectionDetect(BeneficiaryListActivity.this);
        if (conn.isOnline()){
            dialog.show();
            // A new list on every call, declared final so the callback can fill it; listShow is
            // left untouched.
            final List<BenaficiaryBean>list=new ArrayList<>();
            String urlReg="https://service.example/MoneytransferAPI/beneficarystatus.php?id="+userId+"&customer_mobile_number="+userMobile+
                    "&beneficiary_id="+benId+"&is_active="+status;
            task=new URLToJSONString();
            task.execute(urlReg);
            task.listener = new OnTaskCompleted() {
                @Override
                public void processFinish(String output) {
                    try{
                        dialog.dismiss();
                        JSONObject obj=new JSONObject(output);
                        // Unlike onCreate, a success value other than 1 only closes the dialog and
                        // leaves the current list on screen.
                        if (obj.getInt("success") == 1) {
                            JSONArray arrayBeneficiary = obj.getJSONArray("beneficary");
                            for (int i = 0; i < arrayBeneficiary.length(); i ++){
                                JSONObject jobj = arrayBeneficiary.getJSONObject(i);
                                list.add(new BenaficiaryBean(jobj.getString("beneficiary_id"),
                                        jobj.getString("beneficiary_name"),
                                        jobj.getString("beneficiary_type"),
                                        jobj.getString("beneficiary_account_no"),
                                        jobj.getString("beneficiary_ifsc_code"),
                                        jobj.getString("is_active"),
                                        String.valueOf(i+1)));
                            }
                            // Swapping in a new adapter replaces the whole displayed list,
                            // renumbered from 1.
                            adapter = new BeneficiaryShowAdapter(BeneficiaryListActivity.this,list);
                            adapter.notifyDataSetChanged();
                            recycleViewBeneficiary.setAdapter(adapter);

                        }
                    }catch (Exception e){
                        Toast.makeText(BeneficiaryListActivity.this, "Connection failed...", Toast.LENGTH_SHORT).show();
                    }
                }
            };

        }else {
            Toast.makeText(BeneficiaryListActivity.this, "Connection failed...", Toast.LENGTH_SHORT).show();

        }


    }

    @Override
    public  boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }else if (id==android.R.id.home ){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
