/*
 * Covers the start screen, login and registration against the stub server. The tests check what
 * lands in the prefs store (id, mobile, name, share and referral codes, password hash, wallet) and
 * which activity comes next. A stored id alone decides at start whether Login_Activity skips to
 * Home. Field errors and toasts are checked in the order the forms test them. Where a toast
 * follows a server reply, the tests wait on the toast count, because the latest text alone could
 * still be the earlier toast.
 */
package com.alrilix.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.alrilix.king.fragment.Profile_fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.KingServer;

/** Jobs 1-3: the start, log in, register. */
public class LoginRegisterTest extends AppTest {

    @Test
    public void startWithStoredUserOpensHome() {
        // A stored id is enough for Login_Activity to go straight to Home and finish.
        prefs().edit().putString("id", KingServer.userId("9876543210")).commit();
        Login_Activity a = Robolectric.buildActivity(Login_Activity.class).setup().get();
        assertEquals(Home_Activity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginStoresUserAndOpensHome() {
        home(login("9123456780", "sita@123"));
        SharedPreferences p = prefs();
        assertEquals(KingServer.userId("9123456780"), p.getString("id", ""));
        assertEquals("9123456780", p.getString("mob", ""));
        assertEquals("SitaDevi", p.getString("name", ""));
        assertEquals("SITA", p.getString("sharecode", ""));
        assertEquals("RAVI", p.getString("referralcode", ""));
        // change_pwd holds Profile_fragment's hash of the password, not the password itself.
        assertEquals(Profile_fragment.passwordHash("sita@123"), p.getString("change_pwd", ""));
        // The wallet is kept as the text of the server balance.
        assertEquals(String.valueOf(KingServer.wallet("9123456780")), p.getString("wallet", ""));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        Login_Activity a = Robolectric.buildActivity(Login_Activity.class).setup().get();
        EditText mobile = a.findViewById(R.id.mobile), pass = a.findViewById(R.id.pass);
        a.findViewById(R.id.login_btn).performClick();
        // The mobile field is checked first; the password error appears only once a mobile number
        // is filled in.
        assertEquals("Mobile Number", mobile.getError().toString());
        mobile.setText("9123456780");
        a.findViewById(R.id.login_btn).performClick();
        assertEquals("Password", pass.getError().toString());
        pass.setText("wrong");
        a.findViewById(R.id.login_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A wrong password brings the server's toast, starts nothing and stores no id.
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("", prefs().getString("id", ""));
    }

    @Test
    public void registerChecksReferralStoresUserAndOpensHome() {
        Register_Activity r = openRegister();
        type(r, R.id.reffer, "ZZZZ");
        // The referral code is checked while it is typed, and the answer comes as a toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid Reffer Id", ShadowToast.getTextOfLatestToast());
        type(r, R.id.reffer, "RAVI");
        // Waits for the second toast, because the first toast's text would already satisfy a
        // non-null check.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Valid", ShadowToast.getTextOfLatestToast());

        // A new number each run, so registration is not refused as already registered.
        String mobile = freshMobile();
        home(register(r, mobile, "RAVI"));
        SharedPreferences p = prefs();
        assertEquals(KingServer.userId(mobile), p.getString("id", ""));
        assertEquals(mobile, p.getString("mob", ""));
        assertEquals("AshaRao", p.getString("name", ""));
        // The share code is generated, so only its length of 4 is fixed.
        assertEquals(4, p.getString("sharecode", "").length());
        assertEquals("RAVI", p.getString("referralcode", ""));
        assertEquals(Profile_fragment.passwordHash("pass@123"), p.getString("change_pwd", ""));
        // A new account starts with balance 0.
        assertEquals("0", p.getString("wallet", ""));
    }

    @Test
    public void registerRefusesShortMobileMismatchAndTakenMobile() throws Exception {
        Register_Activity r = openRegister();
        EditText mob = r.findViewById(R.id.mob), rePass = r.findViewById(R.id.re_pass);
        type(r, R.id.f_name, "Asha");
        type(r, R.id.pass, "pass@123");
        type(r, R.id.re_pass, "pass@124");
        mob.setText("98765");
        r.findViewById(R.id.reg_btn).performClick();
        // A five-digit number is flagged on the field and in a toast before any server call.
        assertEquals("Invalid Mobile No", mob.getError().toString());
        assertEquals("Invalid Mobile No", ShadowToast.getTextOfLatestToast());
        mob.setText("9876543210");
        r.findViewById(R.id.reg_btn).performClick();
        // Mismatched passwords are reported on the repeat field.
        assertEquals("Password Not Correct", rePass.getError().toString());
        rePass.setText("pass@123");
        r.findViewById(R.id.reg_btn).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // The taken number is refused by the server in the second toast.
        assertEquals("Mobile number already registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(r).getNextStartedActivity());

        withServerErrors(() -> {   // an error status from the server: said, for the referral check and for the form
            type(r, R.id.reffer, "RAVI");
            waitFor(() -> ShadowToast.shownToastCount() == 3);
            assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
            // A fresh number, so the failure can come only from the error status.
            mob.setText(freshMobile());
            r.findViewById(R.id.reg_btn).performClick();
            waitFor(() -> ShadowToast.shownToastCount() == 4);
            assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
            // The progress dialog is closed after the error.
            assertFalse(r.dialog.isShowing());
        });
        // No failure above started another activity.
        assertNull(shadowOf(r).getNextStartedActivity());
    }
}
