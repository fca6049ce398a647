/*
 * Inflates the referral scheme layout and wires its refer button to start the ReferFriend
 * activity. The fragment keeps no state, so each time the view is created a fresh listener is
 * attached to the new button.
 */
package com.info.apnasewakendra;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Presents the referral scheme and opens the form that refers a friend.
 */
public class ReferSchemeFriend extends Fragment {

    public ReferSchemeFriend() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refer_scheme_friend, container, false);
        view.findViewById(R.id.btn_refer_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ReferFriend is started on top of the current activity, so pressing back from it
                // returns to this page.
                startActivity(new Intent(getActivity(), ReferFriend.class));
            }
        });
        return view;
    }
}
