/*
 * Shows a fixed screen built from the fragment_login_money_transfer layout. It reads no data and
 * sets no listeners, so everything it tells the agent comes from that layout; DashboardTest
 * expects it in place of MoneyTransfer for agents whose money transfer is off.
 */
package com.info.apnasewakendra;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tells the agent that money transfer is not active for the account.
 */
public class LoginMoneyTransferFragment extends Fragment {

    public LoginMoneyTransferFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_money_transfer, container, false);
    }
}
