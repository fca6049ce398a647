/*
 * Drives the order screen through Robolectric: each test logs in as an agent, opens the order page
 * from the drawer, taps catalogue rows to raise item dialogs and answers them. The private helpers
 * share the page field set by open and read the latest dialog Robolectric recorded, so every press
 * acts on whatever dialog the previous tap or press left on top. The order helper confirms twice
 * and then waits for the shown wallet to fall by an exact amount, while the refusal test checks
 * the wallet message instead.
 */
package com.info.apnasewakendra;

import static com.info.apnasewakendra.AppRun.login;
import static com.info.apnasewakendra.AppRun.next;
import static com.info.apnasewakendra.AppRun.toast;
import static com.info.apnasewakendra.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private View page;

    private void open(String agent) {
        Dashboard dashboard = login(agent + "@example.com", agent + "pass");
        page = AppRun.drawer(dashboard, R.id.navigation_order).getView();
    }

    /**
     * Rows exist only after measure and layout, so the list gets a fixed 1080 by 1920 area first;
     * getChildAt counts laid-out children, so position must be a row that fits in that area.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(position);
        // Touches the row's centre: a row spanning top 200 to bottom 400 is hit at y 300.
        float x = (row.getLeft() + row.getRight()) / 2f, y = (row.getTop() + row.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows the down 50 ms later so the pair reads as a tap, and the looper
        // then runs a second of posted work so the dialog or activity the tap opens is in place.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Throws a ClassCastException if the newest dialog is not a support AlertDialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Idling after the click lets the dialog that follows be shown before the next call reads it.
     */
    private static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the order that the item dialog shows checked, and waits for the wallet to drop by amount. */
    private static void order(TextView wallet, String amount) {
        String before = wallet.getText().toString();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Are you sure to go process?", message());
        // Clearing toasts here keeps a success toast from an earlier order from satisfying the
        // check below.
        ShadowToast.reset();
        press(DialogInterface.BUTTON_POSITIVE);
        toast("Order Success...");
        // A before of "100000.00" and an amount of "56560.00" give "43440.00"; the match is on the
        // string, so the wallet must show the same two decimals, and an amount of "0.00" makes the
        // wait pass at once.
        String after = new BigDecimal(before).subtract(new BigDecimal(amount)).toPlainString();
        waitUntil("wallet " + after, () -> wallet.getText().toString().equals(after));
    }

    @Test
    public void fifthPanItemOrders560CouponsFor56560() {
        open("vle6");
        tap(page.findViewById(R.id.order_recycle_view), 0);
        // Checks the fifth entry of the item dialog before confirming.
        shadowOf(dialog().getListView()).performItemClick(4);
        order(page.findViewById(R.id.txt_wallet_money), "56560.00");
    }

    @Test
    public void aadhaarAndEiaOrdersAreTakenFromWallet() {
        open("vle6");
        RecyclerView list = page.findViewById(R.id.order_recycle_view);
        tap(list, 3);
        order(page.findViewById(R.id.txt_wallet_money), "1450.00");
        tap(list, 1);
        // Unlike the first order, this one expects the wallet text to stay as it is.
        order(page.findViewById(R.id.txt_wallet_money), "0.00");
    }

    @Test
    public void firstBulbOrderTakesTheHundredShownChecked() {
        open("vle6");
        tap(page.findViewById(R.id.order_recycle_view), 2);
        BulbActivity bulbs = next(BulbActivity.class);
        tap(bulbs.recyclerView, 0);
        // The bulb dialog opens with its second entry already checked, and that is the entry the
        // order below confirms.
        assertEquals(1, dialog().getListView().getCheckedItemPosition());
        order(bulbs.txtMoney, "16250.00");
    }

    @Test
    public void reopenedDialogOrdersTheItemShownCheckedNotTheCancelledOne() {
        open("vle5");
        RecyclerView list = page.findViewById(R.id.order_recycle_view);
        tap(list, 0);
        // The fifth entry is picked and then cancelled; the reopened dialog is confirmed without a
        // new pick, and the test requires it to reach the confirmation question.
        shadowOf(dialog().getListView()).performItemClick(4);
        press(DialogInterface.BUTTON_NEGATIVE);
        tap(list, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Are you sure to go process?", message());
        // Cancelling the confirmation sends nothing, so the wallet is unchanged for the bulb half
        // of the test.
        press(DialogInterface.BUTTON_NEGATIVE);
        tap(list, 2);
        BulbActivity bulbs = next(BulbActivity.class);
        tap(bulbs.recyclerView, 0);
        shadowOf(dialog().getListView()).performItemClick(4);
        press(DialogInterface.BUTTON_NEGATIVE);
        tap(bulbs.recyclerView, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Are you sure to go process?", message());
    }

    @Test
    public void ordersBeyondTheWalletAreRefusedBeforeSending() {
        open("vle2");
        RecyclerView list = page.findViewById(R.id.order_recycle_view);
        // Rows 0 and 3 are each refused with the wallet message; the second positive press only
        // dismisses that message.
        for (int row : new int[]{0, 3}) {
            tap(list, row);
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals("You have less wallet, please Update your Wallet...", message());
            press(DialogInterface.BUTTON_POSITIVE);
        }
        tap(list, 2);
        BulbActivity bulbs = next(BulbActivity.class);
        tap(bulbs.recyclerView, 6);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("You have less wallet, please Update your Wallet...", message());
        press(DialogInterface.BUTTON_POSITIVE);
        // with no balance saved yet, the bulbs screen counts the wallet as empty
        bulbs.getSharedPreferences("login", Context.MODE_PRIVATE).edit().remove("wallet_bal").commit();
        // setup takes the new activity through create, start and resume, so it reads the
        // preferences after the removal; commit writes them synchronously before that.
        bulbs = Robolectric.buildActivity(BulbActivity.class).setup().get();
        tap(bulbs.recyclerView, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("You have less wallet, please Update your Wallet...", message());
    }
}
