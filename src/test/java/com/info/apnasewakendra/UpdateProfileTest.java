/*
 * Tests the Update Profile fragment for a VLE login and an SP login against the backend. The form
 * must load the agent's saved profile, take dates from its pickers and typed text, and, after a
 * successful update, show the new values when opened again. VLE_FIELDS and SP_FIELDS give the
 * views in the order of the expected strings that assertForm compares them with. A third test
 * turns the device twice while a date picker is open and checks that the picked date still reaches
 * the recreated fragment.
 */
package com.info.apnasewakendra;

import static com.info.apnasewakendra.AppRun.login;
import static com.info.apnasewakendra.AppRun.text;
import static com.info.apnasewakendra.AppRun.toast;
import static com.info.apnasewakendra.AppRun.type;
import static com.info.apnasewakendra.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateProfileTest {

    /**
     * Sixteen views, listed in the same order as the backend's sixteen VLE_KEYS.
     */
    static final int[] VLE_FIELDS = {R.id.txt_update_dob, R.id.txt_u_address, R.id.txt_u_pin_code, R.id.txt_u_mobile,
            R.id.txt_u_pan, R.id.txt_u_bank_ac, R.id.txt_u_ifs_code, R.id.txt_u_adhar, R.id.txt_u_adhar_cer,
            R.id.txt_u_verifier_name, R.id.txt_ver_dob, R.id.txt_u_verifier_mobile, R.id.txt_ver_doj,
            R.id.txt_ver_retire, R.id.txt_u_verifier_job_d, R.id.txt_u_verifier_post};
    /**
     * Six views, in the same order as the backend's six SP_KEYS.
     */
    static final int[] SP_FIELDS = {R.id.txt_u_address, R.id.txt_u_pin_code, R.id.txt_u_mobile, R.id.txt_u_pan,
            R.id.txt_u_bank_ac, R.id.txt_u_ifs_code};

    /**
     * Idling the main looper after the click lets the fragment transaction and the title change
     * run before they are checked. The wait ends as soon as the address is non-empty, so a profile
     * with an empty address would make it time out.
     */
    static View profile(Dashboard dashboard) {
        dashboard.findViewById(R.id.update_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Update Profile", dashboard.getTitle().toString());
        UpdateProfileFragment fragment = (UpdateProfileFragment) dashboard.getSupportFragmentManager()
                .findFragmentById(R.id.frame_layout);
        View form = fragment.getView();
        waitUntil("profile", () -> text(form, R.id.txt_u_address).length() > 0);
        return form;
    }

    /**
     * values[i] is compared with fields[i], so values needs at least fields.length entries; any
     * extra entries are ignored.
     */
    static void assertForm(View form, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++) {
            assertEquals(values[i], text(form, fields[i]));
        }
    }

    static void update(View form) {
        form.findViewById(R.id.btn_update_profile).performClick();
        toast("Successfully Update...");
    }

    @Test
    public void vleProfileLoadsTakesPickedDatesAndUpdates() {
        Dashboard dashboard = login("vle1@example.com", "vle1pass");
        View form = profile(dashboard);
        assertForm(form, VLE_FIELDS, "12/Jan/1985", "Ward 4, Main Road, Gaya", "823001", "9812345670", "ABCPK1234F",
                "30211234567", "SBIN0001234", "123412341234", "CSC-2019-0042", "Mohan Lal", "03/Mar/1960",
                "9812300011", "01/Jul/1982", "31/Mar/2020", "Block Office, Gaya", "Block Officer");
        // Picker i is set to year 1986+i, month index i (counted from 0, so 0 is January) and day
        // 14+i. The four dates therefore become 14/Jan/1986, 15/Feb/1987, 16/Mar/1988 and
        // 17/Apr/1989, which the final assertForm expects at the DOB, verifier DOB, joining and
        // retirement positions.
        int[] pickers = {R.id.layout_spinner_dob, R.id.layout_verifier_dob, R.id.layout_verifier_doj, R.id.layout_verifier_retire};
        for (int i = 0; i < pickers.length; i++) {
            form.findViewById(pickers[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Idling after the click lets the dialog open so getLatestDialog finds it. Idling
            // again after OK lets the date reach its field before the next picker opens.
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.getDatePicker().updateDate(1986 + i, i, 14 + i);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The backend splits the raw query on & before decoding each pair. The ampersand in this
        // address therefore checks that the update sends it escaped, since otherwise the saved
        // address would be cut short.
        type(form.findViewById(R.id.txt_u_address), "Ward 5, New Road & Market, Gaya");
        type(form.findViewById(R.id.txt_u_verifier_name), "Ravi Shankar");
        update(form);
        // Only the address, the verifier name and the four picked dates differ from the loaded
        // profile, so every other value must come back unchanged.
        assertForm(profile(dashboard), VLE_FIELDS, "14/Jan/1986", "Ward 5, New Road & Market, Gaya", "823001",
                "9812345670", "ABCPK1234F", "30211234567", "SBIN0001234", "123412341234", "CSC-2019-0042",
                "Ravi Shankar", "15/Feb/1987", "9812300011", "16/Mar/1988", "17/Apr/1989", "Block Office, Gaya",
                "Block Officer");
    }

    @Test
    public void spProfileHidesVleFieldsAndUpdates() {
        Dashboard dashboard = login("sp3@example.com", "sp3pass1");
        View form = profile(dashboard);
        // These are the VLE-only views, including the four date picker layouts, and an SP profile
        // must hide every one of them.
        for (int id : new int[]{R.id.layout_spinner_dob, R.id.layout_verifier_dob, R.id.layout_verifier_doj,
                R.id.layout_verifier_retire, R.id.txt_u_adhar, R.id.txt_u_adhar_cer, R.id.txt_u_verifier_name,
                R.id.txt_u_verifier_mobile, R.id.txt_u_verifier_job_d, R.id.txt_u_verifier_post}) {
            assertEquals(View.GONE, form.findViewById(id).getVisibility());
        }
        assertEquals("Support Partner Phone No", ((TextView) form.findViewById(R.id.txt_u_mobile)).getHint().toString());
        assertForm(form, SP_FIELDS, "12 Civil Lines, Jaipur", "302006", "9834567892", "BCDPM5678K",
                "50100123456789", "HDFC0004321");
        type(form.findViewById(R.id.txt_u_address), "14 Civil Lines, Jaipur");
        type(form.findViewById(R.id.txt_u_mobile), "9834567800");
        update(form);
        // The second profile() call reads the form again after the update, so the new address and
        // phone must both be shown while the other four values stay as loaded.
        assertForm(profile(dashboard), SP_FIELDS, "14 Civil Lines, Jaipur", "302006", "9834567800", "BCDPM5678K",
                "50100123456789", "HDFC0004321");
    }

    @Test
    public void datePickerOpenWhileTurningTheDeviceStillSetsTheDate() {
        Dashboard dashboard = login("vle1@example.com", "vle1pass");
        // Each recreate replaces the Dashboard. The current one is therefore taken from the open
        // dialog's owner activity instead of keeping the old reference.
        profile(dashboard).findViewById(R.id.layout_verifier_doj).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int turn = 0; turn < 2; turn++) {
            dashboard.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            dashboard = (Dashboard) ShadowDialog.getLatestDialog().getOwnerActivity();
        }
        UpdateProfileFragment fragment = (UpdateProfileFragment) dashboard.getSupportFragmentManager()
                .findFragmentById(R.id.frame_layout);
        // The date is picked only after the recreated fragment's progress dialog has closed.
        waitUntil("profile", () -> !fragment.progress.isShowing());
        // The picker is reached through its DialogFragment under the tag "DatePicker", because the
        // FragmentManager restores dialog fragments across recreation.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) dashboard.getSupportFragmentManager()
                .findFragmentByTag("DatePicker")).getDialog();
        // Month 5 is June because months count from 0, hence the expected 20/Jun/1983.
        picker.getDatePicker().updateDate(1983, 5, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20/Jun/1983", text(fragment.getView(), R.id.txt_ver_doj));
    }
}
