/*
 * Shows a list of bulb and tube light products, lets the user pick a quantity for one, prices it
 * against the wallet balance on screen, and places the order through a web request. onCreate reads
 * the user id, type and cached balance from the "login" preferences and fills the list. A tap
 * opens onCreateDialogBulb, whose Ok handler computes the price and calls either conformDialog or
 * showDialog. conformDialog sends the order with URLToJSONString and, on a "Success" reply, calls
 * getWalletOrder, which fetches the new balance and writes it to the text view and back to the
 * preferences. The field from carries the chosen quantity index from the choice list to the Ok
 * handler, and txtMoney supplies the balance for the next tap.
 */
package com.info.apnasewakendra;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.info.apnasewakendra.bean.MainListBean;
import com.info.apnasewakendra.utility.ConnectionDetect;
import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields carry state across the dialog listeners and request callbacks, all of which run after
 * onCreate has set them up.
 */
public class BulbActivity extends AppCompatActivity {

    /**
     * Shows the wallet balance and is also where the tap handler reads it back, so it must always
     * hold numeric text; it starts from the cached preference and is replaced after each
     * successful order.
     */
    TextView txtMoney;
    /**
     * Cached balance string read once in onCreate; null when nothing has been stored, in which
     * case "0" is displayed.
     */
    String wallet;
    RecyclerView recyclerView;
    BulbAdapter adapter;
    List<MainListBean> list;
    /**
     * Quantity labels for the choice dialog; index 0 to 4 stands for 50, 100, 150, 200 and 500
     * units, and the Ok handler relies on this order when it maps from to a quantity.
     */
    CharSequence[] bulbList = {"50 Bulb ", "100 Bulb", "150 Bulb", "200 Bulb", "500 Bulb"};
    /**
     * Index of the quantity checked in the choice dialog, written by the single-choice listener
     * and read by the Ok listener; 1 matches the item checked when the dialog opens, and every Ok
     * path puts it back to 1.
     */
    int from = 1;
    /**
     * Price of the last selection, computed in the Ok handler and passed as text to conformDialog,
     * for example 8125.0 for fifty 3w bulbs.
     */
    float checkBalence;
    /**
     * Identify the user in both the order and the balance requests; read from preferences and null
     * when not stored.
     */
    String userId, userType;
    /**
     * Blocking spinner shown while an order request is pending and dismissed in that request's
     * callback.
     */
    public ProgressDialog progress;
    SharedPreferences sharePref;
    /**
     * Obtained afresh for each balance entry written in getWalletOrder.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtMoney = (TextView) findViewById(R.id.txt_wallet_money_bulb);
        recyclerView = (RecyclerView) findViewById(R.id.bulb_recycle_view);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // Declares that adapter changes do not alter the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);
        // The "login" preferences are the shared source of user id, type and cached balance;
        // getWalletOrder writes the balance back to the same file.
        sharePref = getSharedPreferences("login", Context.MODE_PRIVATE);
        // A missing value gives null, which is then sent unchanged in the order and balance
        // requests.
        userId = sharePref.getString("userid",null);
        userType = sharePref.getString("type",null);
        wallet = sharePref.getString("wallet_bal",null);
        // A missing cached balance shows as 0, which also keeps the text parseable as a float when
        // an item is tapped.
        if(wallet==null){
            txtMoney.setText("0");
        }else{
            txtMoney.setText(wallet);
        }
        // Set up once here and reused for every order; the user cannot cancel it, so only the
        // request callback hides it.
        progress = new ProgressDialog(this);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.setMessage("Please wait....");
        // The list must be filled before the adapter is built, since BulbAdapter receives this
        // list reference.
        initializeData();
        adapter = new BulbAdapter(list);
        recyclerView.setAdapter(adapter);
        // Taps are caught with a touch listener on the RecyclerView; the tapped position selects
        // which product key is passed to the quantity dialog.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The balance comes from what is on screen, not from preferences, so after
                // getWalletOrder refreshes the view the next order is checked against the new
                // amount.
                float wallet = Float.parseFloat(txtMoney.getText().toString());

                // Positions 0 to 6 map to fixed product keys in list order; a tap on any later
                // position opens no dialog. These keys must match the names tested in the Ok
                // handler of onCreateDialogBulb.
                if (position==0){
                    onCreateDialogBulb(bulbList, wallet,"3w bulb").show();
                }else if(position==1){
                    onCreateDialogBulb(bulbList, wallet,"5w bulb").show();
                }else if(position==2){
                    onCreateDialogBulb(bulbList, wallet,"7w bulb").show();
                }else if(position==3){
                    onCreateDialogBulb(bulbList, wallet,"9w bulb").show();
                }else if(position==4){
                    onCreateDialogBulb(bulbList, wallet,"12w bulb").show();
                }else if(position==5){
                    onCreateDialogBulb(bulbList, wallet,"9w tube").show();
                }else if(position==6){
                    onCreateDialogBulb(bulbList, wallet,"18w tube").show();
                }
            }
        }));
    }
    /**
     * Builds one MainListBean per name in the bulb_list_item_name resource array, keeping the
     * resource order, which is the order the tap positions are mapped by.
     */
    private void initializeData() {
        list = new ArrayList<>();
        String[] itemName = getResources().getStringArray(R.array.bulb_list_item_name);

        for (int i = 0; i < itemName.length; i++) {
            list.add(new MainListBean(itemName[i]));
        }
    }

    /**
     * The up arrow enabled in onCreate closes the activity; the settings item is consumed without
     * doing anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Builds, but does not show, the quantity dialog for one product; the caller shows it. money
     * is the balance at tap time and bulbName is one of the product keys chosen in onItemClick.
     */
    public Dialog onCreateDialogBulb(CharSequence[] arrayList , final float money , final String bulbName) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(BulbActivity.this, R.style.MyAlertDialogStyle);
        // the dialog opens with the second item checked, whatever was picked in a cancelled one
        from = 1;
        // The choice list uses the labels passed as arrayList and starts with index 1 checked,
        // matching the reset value of from, so pressing Ok without touching the list orders 100
        // units.
        builder.setTitle("Select Bulb")
                .setSingleChoiceItems(arrayList, 1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        from = which;
                    }
                })
                // Add action buttons
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // Each product block below is tested in turn, but bulbName matches only one of
                    // them, and within it from picks the quantity. The name sent to the server
                    // differs from the key, for example key "3w bulb" sends "3W Bulb".
                    public void onClick(DialogInterface dialog, int id) {
                        // Price = unit price * quantity / 2, checked against the wallet balance
                        if(bulbName.toString().equalsIgnoreCase("3w bulb")){

                            // For the 3w bulb, 325 * 50 / 2 = 8125; the operands are ints, but
                            // every quantity is even, so the division loses nothing, and 500 units
                            // give 325 * 500 / 2 = 81250.
                            if(from==0){
                                checkBalence = 325 * 50 / 2;
                                // An equal balance is enough: with money 8125.0 and fifty units
                                // the order goes to confirmation, while with 8124.99 the low
                                // wallet dialog appears instead.
                                if(checkBalence <= money){
                                    // The quantity goes as its label text and the price as
                                    // String.valueOf of a float, so 8125 is sent as "8125.0".
                                    conformDialog(userId,userType,"3W Bulb","50", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                // Resetting after each branch keeps from in step with the item
                                // that the next dialog shows as checked.
                                from = 1;
                            }else if(from==1){
                                checkBalence = 325 * 100 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"3W Bulb","100", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==2){
                                checkBalence = 325 * 150 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"3W Bulb","150", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==3){
                                checkBalence = (325* 200 / 2);
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"3W Bulb","200", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==4){
                                checkBalence = (325* 500 / 2) ;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"3W Bulb","500", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            } else{
                                from = 1;
                            }
                        }
                        // The 5w bulb uses a unit value of 350, for example 350 * 150 / 2 = 26250
                        // for 150 units.
                        if(bulbName.toString().equalsIgnoreCase("5w bulb")){

                            if(from==0){
                                checkBalence = 350 * 50 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"5W Bulb","50", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }else if(from==1){
                                checkBalence = 350 * 100 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"5W Bulb","100", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==2){
                                checkBalence = 350 * 150 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"5W Bulb","150", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==3){
                                checkBalence = 350* 200 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"5W Bulb","200", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==4){
                                checkBalence = (350* 500 / 2);
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"5W Bulb","500", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            } else{
                                from = 1;
                            }
                        }
                        // The 7w bulb uses 365, so fifty units cost 365 * 50 / 2 = 9125.
                        if(bulbName.toString().equalsIgnoreCase("7w bulb")){

                            if(from==0){
                                checkBalence = 365 * 50 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"7W Bulb","50", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }else if(from==1){
                                checkBalence = 365 * 100 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"7W Bulb","100", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==2){
                                checkBalence = 365 * 150 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"7W Bulb","150", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==3){
                                checkBalence = 365* 200 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"7W Bulb","200", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==4){
                                checkBalence = (365* 500 / 2);
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"7W Bulb","500", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            } else{
                                from = 1;
                            }
                        }
                        // The 9w bulb has a fractional unit, so the arithmetic runs in float:
                        // 437.5 * 50 / 2 = 10937.5, sent as "10937.5".
                        if(bulbName.toString().equalsIgnoreCase("9w bulb")){

                            if(from==0){
                                checkBalence = 437.5f * 50 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"9W Bulb","50", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }else if(from==1){
                                checkBalence = 437.5f * 100 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"9W Bulb","100", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==2){
                                checkBalence = 437.5f * 150 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"9W Bulb","150", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==3){
                                checkBalence = 437.5f* 200 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"9W Bulb","200", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==4){
                                checkBalence = (437.5f* 500 / 2);
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"9W Bulb","500", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            } else{
                                from = 1;
                            }
                        }
                        // The 12w bulb uses 750, for example 750 * 200 / 2 = 75000 for 200 units.
                        if(bulbName.toString().equalsIgnoreCase("12w bulb")){

                            if(from==0){
                                checkBalence = 750 * 50 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"12W Bulb","50", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }else if(from==1){
                                checkBalence = 750 * 100 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"12W Bulb","100", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==2){
                                checkBalence = 750 * 150 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"12W Bulb","150", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==3){
                                checkBalence = 750* 200 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"12W Bulb","200", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==4){
                                checkBalence = (750* 500 / 2);
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"12W Bulb","500", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            } else{
                                from = 1;
                            }
                        }
                        // Tube lights send their own display names in the request; the 9w tube at
                        // 100 units costs 1675 * 100 / 2 = 83750.
                        if(bulbName.toString().equalsIgnoreCase("9w tube")){

                            if(from==0){
                                checkBalence = 1675 * 50 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"9W Tube Light","50", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }else if(from==1){
                                checkBalence = 1675 * 100 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"9W Tube Light","100", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==2){
                                checkBalence = 1675* 150 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"9W Tube Light","150", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==3){
                                checkBalence = 1675* 200 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"9W Tube Light","200", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==4){
                                checkBalence = (1675* 500 / 2);
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"9W Tube Light","500", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            } else{
                                from = 1;
                            }
                        }
                        // The 18w tube gives the largest order, 1975 * 500 / 2 = 493750, and the
                        // product 987500 still fits an int before the result is assigned to the
                        // float.
                        if(bulbName.toString().equalsIgnoreCase("18w tube")){

                            if(from==0){
                                checkBalence = 1975 * 50 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"18W Tube Light","50", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }else if(from==1){
                                checkBalence = 1975 * 100 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"18W Tube Light","100", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==2){
                                checkBalence = 1975* 150 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"18W Tube Light","150", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==3){
                                checkBalence = 1975* 200 / 2;
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"18W Tube Light","200", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            }
                            else if(from==4){
                                checkBalence = (1975* 500 / 2);
                                if(checkBalence <= money){
                                    conformDialog(userId,userType,"18W Tube Light","500", String.valueOf(checkBalence));
                                }else{
                                    showDialog();
                                }
                                from = 1;
                            } else{
                                from = 1;
                            }
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog; from keeps whatever was picked until the next
                    // onCreateDialogBulb call resets it.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }
    /**
     * Asks for confirmation and, on Process, sends the order. The arguments go into the request
     * query as given: formtype as the display name, and noform and amount as text.
     */
    public void conformDialog(final String userid , final String usertype , final String formtype , final String noform , final String amount){
        AlertDialog.Builder builder = new AlertDialog.Builder(BulbActivity.this, R.style.MyAlertDialogStyle);
        // Add the buttons
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure to go process?");
        builder.setPositiveButton("Process", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked the Process button
                ConnectionDetect conn = new ConnectionDetect(BulbActivity.this);
                // Without a connection nothing is sent and the spinner is not shown, so the user
                // can try again from the list.
                if(conn.isOnline()){
                    // Shown before the request starts and hidden only in processFinish, so the
                    // screen stays blocked until a reply arrives.
                    progress.show();
                    // The query carries user id, user type, product name, quantity and amount, in
                    // that order.
                    String url = "https://orders-portal.example/ws/Order-PAN-Form.php?id="+userid+"&type="+usertype+"&Form_Type="+formtype+"&no_of_forms="+noform+"&order_amount="+amount+"";
                    URLToJSONString task = new URLToJSONString();
                    task.execute(url);
                    // processFinish receives the raw reply text of the order request.
                    task.listener = new OnTaskCompleted() {
                        @Override
                        public void processFinish(String output) {
                            progress.dismiss();
                            // Only a reply of "Success", ignoring case and surrounding whitespace,
                            // counts; any other reply just hides the spinner, with no message and
                            // no balance refresh.
                            if(output.toString().trim().equalsIgnoreCase("Success")){
                                Toast.makeText(BulbActivity.this,"Order Success...",Toast.LENGTH_SHORT).show();
                                // The balance is fetched again from the server rather than reduced
                                // locally, so the displayed amount follows what the server
                                // recorded.
                                getWalletOrder(userid,usertype);
                            }
                        }
                    };
                }else{
                    Toast.makeText(BulbActivity.this,"Connection failed...",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Cancel sends nothing and leaves the balance as it was.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.dismiss();
            }
        });
        // Create and show the AlertDialog
        builder.show();
    }
    /**
     * Shown when the computed price exceeds the balance; it only informs the user and changes
     * nothing.
     */
    public void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(BulbActivity.this, R.style.MyAlertDialogStyle);
        // Add the buttons
        builder.setTitle("Wallet");
        builder.setMessage("You have less wallet, please Update your Wallet...");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Fetches the current balance for the user and updates both the screen and the cached
     * preference; it is called after a successful order.
     */
    public void getWalletOrder(String id , String type){

        String url = "https://orders-portal.example/ws/walletbalancesend.php?id="+id+"&type="+type+"";
        URLToJSONString task = new URLToJSONString();
        task.execute(url);
        task.listener = new OnTaskCompleted() {
            @Override
            public void processFinish(String output) {
                try {

                    JSONObject obj  = new JSONObject(output);
                    // The balance is used only when success is 1; otherwise the view and the
                    // preferences keep the old value.
                    if ((obj.getInt("success") == 1)) {
                        JSONArray arrayWallet = obj.getJSONArray("wallet");
                        // Each entry overwrites the previous one, so with several entries the last
                        // Balance wins, and with an empty array nothing changes.
                        for (int i =0 ; i < arrayWallet .length();i++){
                            JSONObject jobj = arrayWallet.getJSONObject(i);

                            // Balance is read as a string and shown as is; the tap handler later
                            // parses it with Float.parseFloat, so it has to be numeric text.
                            String walletbalence = jobj.getString("Balance");
                            txtMoney.setText(walletbalence);
                            // commit writes synchronously, so the cached balance is current when
                            // onCreate next reads wallet_bal.
                            editor = sharePref.edit();
                            editor.putString("wallet_bal",walletbalence);
                            editor.commit();
                        }
                    }
                }
                catch (Exception e){e.printStackTrace();}
            }
        };
    }

}
