/*
 * Drives the main signed-in screen: a toolbar and navigation drawer whose items swap fragments
 * into one frame, with the user's name and email from the "login" preferences in the drawer
 * header. The drawer item handler reads userType and moneyStatus to choose between the money
 * transfer screen and its login fragment. It may call checkLoginForMoney, which refreshes
 * moneyStatus in both the field and the preferences when the reply arrives. Logout clears the
 * whole preferences file before opening Login. The drawer toggle is built in onCreate before
 * onPostCreate and onConfigurationChanged use it. Back closes the drawer first, then needs a
 * second press within two seconds to exit.
 */
package com.info.apnasewakendra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.info.apnasewakendra.utility.OnTaskCompleted;
import com.info.apnasewakendra.utility.URLToJSONString;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dashboard extends AppCompatActivity {
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ActionBarDrawerToggle actionBarDrawerToggle;
    TextView txtUserName, txtUserEmail,txtUserProfile;
    /**
     * All are loaded once in onCreate. moneyStatus defaults to "0", so a missing key counts as not
     * enabled, while the others stay null when absent.
     */
    String userType,moneyStatus, wallet, userName,userMail,userPass,userId;
    SharedPreferences sharePref;
    SharedPreferences.Editor editor;
    URLToJSONString task;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Must run right after setContentView so the views exist before setSupportActionBar and
        // the header lookups.
        initialize();
        setSupportActionBar(toolbar);
        getSupportActionBar().setIcon(R.drawable.luncher_icon);
        sharePref=getSharedPreferences("login", Context.MODE_PRIVATE);
        userId = sharePref.getString("userid", null);
        userType = sharePref.getString("type", null);
        wallet = sharePref.getString("wallet_bal", null);
        userName = sharePref.getString("name", null);
        userMail = sharePref.getString("email", null);
        userPass = sharePref.getString("password", null);
        moneyStatus = sharePref.getString("moneystatus", "0");
        // These views come from the navigation view's first header, not from the activity layout.
        txtUserName =(TextView) navigationView.getHeaderView(0).findViewById(R.id.username);
        txtUserEmail = (TextView) navigationView.getHeaderView(0).findViewById(R.id.user_email);
        txtUserProfile = (TextView) navigationView.getHeaderView(0).findViewById(R.id.update_profile);

        // A stored literal "null" or an empty name shows as blank. userName must not be null here,
        // because it is dereferenced before either check.
        if (!userName.toString().trim().equalsIgnoreCase("null") && !userName.toString().equalsIgnoreCase("")){
            txtUserName.setText(userName);
        }else {
            txtUserName.setText("");
        }
        // Email is only blanked when it is a real null, so a stored "null" text would be
        // displayed.
        if (userMail==null){
            txtUserEmail.setText("");
        }else {
            txtUserEmail.setText(userMail);
        }
        // The header link opens Update Profile in the frame, hides the tabs and re-syncs the
        // toggle because the drawer closes.
        txtUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new UpdateProfileFragment()).commit();
                tabLayout.setVisibility(View.GONE);
                setTitle("Update Profile");
                drawerLayout.closeDrawers();
                actionBarDrawerToggle.syncState();
            }
        });

        // Assigned before any click can reach the header listener above, so actionBarDrawerToggle
        // is set by the time that listener uses it; onPostCreate and onConfigurationChanged depend
        // on it too.
        actionBarDrawerToggle=new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.opendrawer,R.string.closedrawer) {
        };
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Flips the checked state on every tap, so tapping the same item twice unchecks
                // it.
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                drawerLayout.closeDrawers();
                switch (menuItem.getItemId()) {
                    case R.id.navigation_recharge:
                        // Unlike the other items, recharge leaves tabLayout visibility as it was.
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new RechargeActivity()).commit();
                        setTitle(menuItem.getTitle());
                        break;
                    case R.id.navigation_money_transfer:
                        // VLE users with moneystatus 1 go straight to MoneyTransfer. VLE users
                        // without it get the login fragment plus a background recheck that updates
                        // moneyStatus for the next tap. Every other type always gets the login
                        // fragment.
                        if (userType.toString().equalsIgnoreCase("VLE")) {
                            if (moneyStatus.toString().equalsIgnoreCase("1")){
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new MoneyTransfer()).commit();
                            }else {
                                checkLoginForMoney();
                                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new LoginMoneyTransferFragment()).commit();
                            }
                        } else {
                            getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new LoginMoneyTransferFragment()).commit();

                        }
                        tabLayout.setVisibility(View.GONE);
                        setTitle(menuItem.getTitle());
                        break;
                    case R.id.navigation_wallet:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new WalletUpdate()).commit();
                        tabLayout.setVisibility(View.GONE);
                        setTitle(menuItem.getTitle());
                        break;
                    case R.id.navigation_message:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new MessageActivity()).commit();
                        tabLayout.setVisibility(View.GONE);
                        setTitle(menuItem.getTitle());
                        break;
                    case R.id.navigation_order:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new OrderListPage()).commit();
                        tabLayout.setVisibility(View.GONE);
                        setTitle(menuItem.getTitle());
                        break;
                    case R.id.navigation_products:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new ProductFragment()).commit();
                        tabLayout.setVisibility(View.GONE);
                        setTitle(menuItem.getTitle());
                        break;
                    case R.id.navigation_refer_friend:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new ReferSchemeFriend()).commit();
                        tabLayout.setVisibility(View.GONE);
                        setTitle("Refer Friend");
                        break;
                    // Clears every key in "login", including userid and password, so Login opens
                    // with nothing stored; finish keeps the dashboard off the back stack.
                    case R.id.navigation_logout:
                        SharedPreferences sharePref = getSharedPreferences("login",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharePref.edit();
                        editor.clear();
                        editor.apply();
                        startActivity(new Intent(Dashboard.this, Login.class));
                        finish();
                        break;
                    default:
                        break;
                }

                return true;
            }
        });
        // Runs only on a fresh start. After recreation the fragment manager restores whichever
        // fragment was showing, and replacing it here would reset the user's choice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new RechargeActivity()).commit();
        }
        // Lets the toggle follow the drawer opening and closing.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
    }
    private void initialize() {
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        drawerLayout=(DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView=(NavigationView) findViewById(R.id.navigation);
        tabLayout=(TabLayout)findViewById(R.id.tab_tabs);
        sharePref=getSharedPreferences("login", Context.MODE_PRIVATE);

    }

    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable. A second press
     * while it is true exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // An open drawer always takes the press first, without arming the exit flag.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Snackbar snackBar = Snackbar.make(findViewById(R.id.layoutCordinate), "Press again to exit application", Snackbar.LENGTH_SHORT);
            View snackbarView = snackBar.getView();
            snackbarView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            // The snackbar's own text view is found by its support library id so its text can be
            // turned white on the accent background.
            TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.color_white));
            snackBar.show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so both the toggle-handled case and the home case report the event as
        // consumed; only other items defer to the superclass.
        boolean forToggle=true;
        int id=item.getItemId();
        if (!actionBarDrawerToggle.onOptionsItemSelected(item)){
            // Reached only when the toggle did not take the tap, in which case home opens the
            // drawer directly.
            if (id == android.R.id.home) {
                drawerLayout.openDrawer(GravityCompat.START);
            }else {
                forToggle= super.onOptionsItemSelected(item);
            }
        }

        return forToggle;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer icon with the drawer state restored after creation.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes on so the toggle's icon matches the new configuration.
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Sends the stored email and password, each Uri-encoded so characters such as & or spaces stay
     * inside their parameter. On success it stores the moneystaus value from the login array as
     * moneystatus. Only the field and preferences change; the fragment already chosen is not
     * swapped.
     */
    private void checkLoginForMoney(){
        String urlReg="https://service.example/ws/login_check.php?email="+Uri.encode(userMail)+"&password="+Uri.encode(userPass);
        // the password is kept out of the log
        Log.d("url","https://service.example/ws/login_check.php?email="+userMail);
        task=new URLToJSONString();
        task.execute(urlReg);
        task.listener = new OnTaskCompleted() {
            @Override
            public void processFinish(String output) {
                try{

                    JSONObject obj=new JSONObject(output);
                    if (obj.getInt("success") == 1) {
                        JSONArray arrayLogin = obj.getJSONArray("login");
                        for (int i = 0; i < arrayLogin.length(); i ++){
                            JSONObject jobj = arrayLogin.getJSONObject(i);
                            // Only VLE users copy the value; for anyone else the reply is read but
                            // nothing is stored. If there are several entries, the last one wins.
                            if (userType.toString().trim().equalsIgnoreCase("VLE")){
                                moneyStatus=jobj.getString("moneystaus");
                                editor = sharePref.edit();
                                editor.putString("moneystatus",moneyStatus);
                                // commit writes synchronously, so later taps and the next onCreate
                                // see the new status.
                                editor.commit();
                            }
                        }
                    }else {
                        // A failed check leaves moneyStatus as it was, so the login fragment keeps
                        // being chosen.
                        Log.d("Login", "Login Failed.");
                    }

                }catch (Exception e){
                    // Parse errors are only printed, and the user sees nothing.
                    e.printStackTrace();
                }
            }
        };
    }

}
