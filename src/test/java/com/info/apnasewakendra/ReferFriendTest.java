/*
 * Drives the refer-a-friend form, opened from the dashboard drawer, through its own field checks
 * and then the backend's answer. Each submit must flag the first field that is still empty. A
 * block made only of spaces gets past the form but is refused by the backend. A full form is
 * accepted and leads back to the dashboard.
 */
package com.info.apnasewakendra;

import static com.info.apnasewakendra.AppRun.login;
import static com.info.apnasewakendra.AppRun.next;
import static com.info.apnasewakendra.AppRun.toast;
import static com.info.apnasewakendra.AppRun.type;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferFriendTest {

    @Test
    public void emptyFieldsAreRefusedBlankOneFailsFullOneIsSent() {
        Dashboard dashboard = login("vle1@example.com", "vle1pass");
        AppRun.drawer(dashboard, R.id.navigation_refer_friend).getView().findViewById(R.id.btn_refer_now).performClick();
        ReferFriend form = next(ReferFriend.class);
        int[] fields = {R.id.txt_r_name, R.id.txt_r_mail, R.id.txt_r_mobile, R.id.txt_r_state, R.id.txt_r_dist, R.id.txt_r_block};
        String[] errors = {"please enter name...", "please enter mail_ID...", "please enter mobile...",
                "please enter state...", "please enter district...", "please enter block..."};
        String[] values = {"Vijay Prasad", "vijay@example.com", "9811122233", "Bihar", "Gaya", "  "};
        // Pass i submits while fields i onward are still empty, so the form must mark exactly
        // field i with errors[i]. This holds only if the form checks its fields in this array's
        // order.
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.btn_refer_submit).performClick();
            EditText field = form.findViewById(fields[i]);
            assertEquals(errors[i], String.valueOf(field.getError()));
            type(field, values[i]);
        }
        form.findViewById(R.id.btn_refer_submit).performClick();
        // The block value is two spaces, which the form lets through. refer_friend.php treats a
        // whitespace-only value as blank and answers {"success":0}, hence the failure toast.
        toast("Unsuccessfully Refer...");
        type(form, R.id.txt_r_block, "Bodh Gaya");
        form.findViewById(R.id.btn_refer_submit).performClick();
        toast("Refer Send Successfully...");
        next(Dashboard.class);
    }
}
