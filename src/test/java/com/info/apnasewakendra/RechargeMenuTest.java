/*
 * Covers the two toolbar menu screens, recharge history and operator margins. Recharges are made
 * with the page, fill and send helpers from RechargeTest, then menu triggers an item, next picks
 * up the opened activity, and row reads one cell from a list.
 */
package com.info.apnasewakendra;

import static com.info.apnasewakendra.AppRun.login;
import static com.info.apnasewakendra.AppRun.next;
import static com.info.apnasewakendra.AppRun.toast;
import static com.info.apnasewakendra.AppRun.waitUntil;
import static com.info.apnasewakendra.RechargeTest.fill;
import static com.info.apnasewakendra.RechargeTest.page;
import static com.info.apnasewakendra.RechargeTest.send;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeMenuTest {

    static void menu(Dashboard dashboard, int item) {
        // Runs the item's action as if it had been chosen from the menu, with no flags.
        dashboard.toolbar.getMenu().performIdentifierAction(item, 0);
    }

    static String row(RecyclerView list, int position, int id) {
        // An unspecified height lets every row be measured, and laying out at the measured height
        // puts all of them on screen; otherwise findViewHolderForAdapterPosition can return null
        // and the read below fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsTheRechargesJustMade() {
        Dashboard dashboard = login("vle4@example.com", "vle4pass");
        View dth = page(dashboard, 1).getView();
        fill(dth, 1, "555012345", "Sun Direct", "175");
        send(dth, 1);
        toast("Recharge Successful...");
        View mobile = page(dashboard, 0).getView();
        fill(mobile, 0, "9876500007", "BSNL", "55");
        send(mobile, 0);
        toast("Recharge Successful...");
        menu(dashboard, R.id.menu_recharge_history);
        TransectionView history = next(TransectionView.class);
        RecyclerView list = history.recyclerView;
        waitUntil("history", () -> list.getAdapter() != null);
        // The newest recharge comes first: the mobile one, made second, sits at position 0 and the
        // DTH one at 1.
        String[][] expected = {{"BSNL", "9876500007", "Rs. 55.00"}, {"Sun Direct", "555012345", "Rs. 175.00"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[i][0], row(list, i, R.id.txt_vender_name));
            assertEquals(expected[i][1], row(list, i, R.id.txt_phone_no));
            assertEquals(expected[i][2], row(list, i, R.id.txt_trans_amount));
            assertEquals("Success", row(list, i, R.id.txt_trans_status));
        }
    }

    @Test
    public void marginsListEachGroupUnderItsHeaderAndAHeadingFoldsIt() {
        menu(login("vle2@example.com", "vle2pass"), R.id.menu_view_margin);
        ViewMarginRecharge margins = next(ViewMarginRecharge.class);
        RecyclerView[] lists = {margins.recyclePrepaid, margins.recyclePostpaid, margins.recycleDataCard,
                margins.recycleDth, margins.recycleLandline};
        TextView[] headings = {margins.txtPrepaidClick, margins.txtPostpaidClick, margins.txtDatacardClick,
                margins.txtDthClick, margins.txtLandLineClick};
        String[][] first = {{"Aircel", "3.00"}, {"Aircel", "1.00"}, {"Aircel Pocket Internet", "2.50"},
                {"Reliance Digital TV", "3.50"}, {"Airtel (Landline and Broadband)", "1.00"}};
        // Entries per group; each adapter holds one more item for the header row at position 0.
        int[] counts = {21, 9, 12, 6, 4};
        // The landline list is checked last, and waiting for its adapter is taken to mean all five
        // are filled.
        waitUntil("margins", () -> margins.recycleLandline.getAdapter() != null);
        for (int g = 0; g < 5; g++) {
            RecyclerView list = lists[g];
            assertEquals(counts[g] + 1, list.getAdapter().getItemCount());
            assertEquals("S.No", row(list, 0, R.id.txt_sno));
            assertEquals("Operator", row(list, 0, R.id.txt_operator_name));
            assertEquals("Margin", row(list, 0, R.id.main_vlemargin));
            // Numbering starts at 1 on the first row after the header.
            assertEquals("1", row(list, 1, R.id.txt_sno));
            assertEquals(first[g][0], row(list, 1, R.id.txt_operator_name));
            assertEquals(first[g][1], row(list, 1, R.id.main_vlemargin));
            // A heading click hides only its own list, and a second click shows it again.
            headings[g].performClick();
            assertEquals(View.GONE, list.getVisibility());
            headings[g].performClick();
            assertEquals(View.VISIBLE, list.getVisibility());
        }
    }
}
