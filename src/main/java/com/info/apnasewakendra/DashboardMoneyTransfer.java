/*
 * Shows money-transfer account details saved in the "login" preferences and links to the
 * beneficiary list, beneficiary registration and load screens. onCreate reads four strings stored
 * under the *_money keys and copies them into the text views. The screen therefore shows whatever
 * was last saved, and nothing refreshes while it stays open. Back and the action-bar home button
 * both start Dashboard and finish this activity, so it never remains on the stack behind the
 * dashboard.
 */
package com.info.apnasewakendra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.info.apnasewakendra.utility.MyUtility;

public class DashboardMoneyTransfer extends AppCompatActivity
{

	TextView txtMobileNo,txtUserName, txtRemainingLimit,txtBalance;
	SharedPreferences sharePref;
	MyUtility utility;
	String userMobile,userName,userRemainLimit,userBalance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard_money_transfer);
		// Enabling home-as-up makes the action bar deliver android.R.id.home, which
		// onOptionsItemSelected turns into a return to Dashboard.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(R.drawable.luncher_icon);

		txtMobileNo = (TextView) findViewById(R.id.txt_dash_mobile_no);
		txtUserName = (TextView) findViewById(R.id.txt_dash_Name);
		txtRemainingLimit = (TextView) findViewById(R.id.txt_dash_ramaining);
		txtBalance = (TextView) findViewById(R.id.txt_dash_balance);

		sharePref = getSharedPreferences("login", MODE_PRIVATE);
		// Each key falls back to null when absent, and a TextView given null text shows an empty
		// string rather than failing.
		userMobile = sharePref.getString("mobile_money", null);
		userName = sharePref.getString("user_money", null);
		userRemainLimit = sharePref.getString("ramainlimit_money", null);
		userBalance = sharePref.getString("balance_money", null);

		txtMobileNo.setText(userMobile);
		txtUserName.setText(userName);
		txtRemainingLimit.setText(userRemainLimit);
		txtBalance.setText(userBalance);

		findViewById(R.id.btn_show_benefiacial).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(DashboardMoneyTransfer.this, BeneficiaryListActivity.class));
			}
		});
		findViewById(R.id.btn_add_benaficiary).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(DashboardMoneyTransfer.this, RegisterBeneficiary.class));
			}
		});
		findViewById(R.id.btn_add_load).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(DashboardMoneyTransfer.this, AddLoad.class));
				// Unlike the two beneficiary buttons, this one finishes the dashboard, so leaving
				// AddLoad does not come back here.
				finish();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// Opens Dashboard explicitly instead of relying on the default back behaviour, which would
		// only close this screen.
		startActivity(new Intent(DashboardMoneyTransfer.this, Dashboard.class));
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if (id == R.id.menu_dash_logout)
		{

			return true;

		}
		else if (id == android.R.id.home)
		{
			startActivity(new Intent(DashboardMoneyTransfer.this,Dashboard.class));
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
