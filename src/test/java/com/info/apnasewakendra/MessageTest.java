/*
 * Sends a complaint from the Message screen as agent 6, finds it listed in ViewMessage, and checks
 * the screen's two refusals. chooseSubject opens the subject picker and clicks a row of its list,
 * idling the looper so the dialog shows and the choice is applied. To find the new message, the
 * test lays out the list by hand at a large height, so every row is bound and can be searched
 * among the children.
 */
package com.info.apnasewakendra;

import static com.info.apnasewakendra.AppRun.assertToast;
import static com.info.apnasewakendra.AppRun.login;
import static com.info.apnasewakendra.AppRun.next;
import static com.info.apnasewakendra.AppRun.text;
import static com.info.apnasewakendra.AppRun.toast;
import static com.info.apnasewakendra.AppRun.type;
import static com.info.apnasewakendra.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private Dashboard dashboard;
    private View form;

    private void open() {
        dashboard = login("vle6@example.com", "vle6pass");
        // getView is the fragment's root view, so later lookups on form search only this screen.
        form = AppRun.drawer(dashboard, R.id.navigation_message).getView();
    }

    private void chooseSubject(int which) {
        form.findViewById(R.id.layout_spinner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is expected to be an AlertDialog with a list. Index 0 gives the subject that
        // the listed row later shows as Mobile recharge.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void complaintWithSpacedSubjectIsSentAndListed() {
        open();
        chooseSubject(0);
        EditText content = form.findViewById(R.id.txt_message_content);
        InputMethodManager keyboard = dashboard.getSystemService(InputMethodManager.class);
        // the agent taps the message field, then touches it again to place the cursor
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN}) {
            // The point (10, 10) lies inside the field, so each event reaches it.
            content.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
            shadowOf(dashboard).setCurrentFocus(content.isFocused() ? content : null); // the shadow tracks no focus
        }
        assertTrue("keyboard stays up", shadowOf(keyboard).isSoftInputVisible());
        type(content, "Recharge of 9812345670 debited twice");
        form.findViewById(R.id.btn_submit_msg).performClick();
        toast("Send Message Successfully...");

        assertTrue(dashboard.toolbar.getMenu().performIdentifierAction(R.id.menu_view_message, 0));
        ViewMessage view = next(ViewMessage.class);
        // The test treats ViewMessage setting its adapter as the sign that the message list has
        // arrived.
        waitUntil("complaints", () -> view.adapter != null);
        RecyclerView list = view.recyclerView;
        list.measure(0, 0);
        // A 10000-pixel height makes the RecyclerView create and bind every row at once, so the
        // loop over children finds the new message wherever it sits.
        list.layout(0, 0, 1080, 10000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // If several rows carry this text, the last child found is the one checked.
            if (text(list.getChildAt(i), R.id.message_cardcontent).equals("Recharge of 9812345670 debited twice")) {
                row = list.getChildAt(i);
            }
        }
        assertEquals("Mobile recharge", text(row, R.id.message_cardtitle));
        // The id is shown as ID- followed by digits, for example ID-42; the number itself comes
        // from the server.
        assertTrue(text(row, R.id.messageid).matches("ID-\\d+"));
        // The date must be today's, in the year-month-day form LocalDate prints.
        assertEquals(LocalDate.now().toString(), text(row, R.id.reply_date));
        // A complaint with no reply yet hides the reply text.
        assertEquals(View.GONE, row.findViewById(R.id.reply_cardcontent).getVisibility());
    }

    @Test
    public void complaintWithoutSubjectOrTextIsRefused() {
        open();
        type(form.findViewById(R.id.txt_message_content), "Kit not received");
        form.findViewById(R.id.btn_submit_msg).performClick();
        // assertToast does not wait, so this refusal must happen during the click itself, before
        // any request.
        assertToast("Please Select message subject...");
        // Picking subject 5 means the second refusal can only be about the content.
        chooseSubject(5);
        // A message of spaces only must count as empty.
        type(form.findViewById(R.id.txt_message_content), "   ");
        form.findViewById(R.id.btn_submit_msg).performClick();
        assertToast("Please enter some Content");
    }
}
