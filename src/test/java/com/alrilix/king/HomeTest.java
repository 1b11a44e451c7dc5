/*
 * Checks Home_Activity after a real login against the stub server and Firebase values. It covers
 * the balance, the latest result, the results list, the limits and texts held in Home_Activity's
 * static fields, and the notice dialog and update check that follow Firebase nodes. It also covers
 * the night switch, the help and update buttons, and the push token. Tests that wait for
 * message.php's reply first set the static add_validation to 0, since a nonzero value is the sign
 * that the reply arrived. Firebase nodes a test changes are written back in finally blocks, so
 * later tests see the seed values.
 */
package com.alrilix.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.KingServer;

/** Jobs 4, 11, 12: the home screen, its help and update buttons, the push token. */
public class HomeTest extends AppTest {

    /** The text of the latest notice dialog. */
    static String notice() {
        // Scans every dialog shown so far and keeps the last one that has a refer view, so the
        // newest notice wins; returns null if none was shown.
        String text = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.refer) != null) text = ((TextView) d.findViewById(R.id.refer)).getText().toString();
        }
        return text;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp")
    public void homeShowsBalanceResultsMessagesAndUser() throws Exception {
        // A result dated fifty years ahead is the newest of all, so the home card must show it:
        // Delhi Bazar with 58.
        KingServer.declare("2", LocalDate.now().plusYears(50).toString(), "58"); // the newest result, no plays that day
        // Cleared so that the wait below passes only once this activity's reply has set it again.
        Home_Activity.add_validation = 0;
        Home_Activity h = home(login("9876543210", "ravi@123"));
        View f = h.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        RecyclerView list = f.findViewById(R.id.pager);
        // The expected text is "Rs." followed by the balance the stub server holds for this user.
        String rs = "Rs." + KingServer.wallet("9876543210");
        TextView game = f.findViewById(R.id.g_name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // Home_farg asks for the latest result 2 s after start
        // All four conditions are needed because the list, the limits, the game name and the
        // balance arrive through separate replies.
        waitFor(() -> list.getAdapter() != null && Home_Activity.add_validation > 0 && game.length() > 0
                && rs.contentEquals(((TextView) f.findViewById(R.id.wallet_bal)).getText()));
        assertEquals(rs, ((TextView) h.findViewById(R.id.wallet_bal)).getText().toString());
        assertEquals("Delhi Bazar", game.getText().toString());
        assertEquals("58", ((TextView) f.findViewById(R.id.res)).getText().toString());
        assertEquals(4, list.getAdapter().getItemCount()); // each seed game's latest result
        // Row 1 is Delhi Bazar carrying the declared 58.
        assertTrue(text(row(list, 1)), text(row(list, 1)).startsWith("Delhi Bazar|58|"));
        assertEquals(100, Home_Activity.add_validation);
        assertEquals(500, Home_Activity.withdraw_validation);
        assertEquals(25000, Home_Activity.maxWithdraw_validation);
        assertTrue(Home_Activity.terms.startsWith("1. One account per mobile number."));
        // The refer line shows the logged-in user's share code.
        assertEquals("Refer code RAVI", ((TextView) h.findViewById(R.id.refer)).getText().toString());
        NavigationView nv = h.findViewById(R.id.nv);
        assertEquals("RaviKumar", ((TextView) nv.getHeaderView(0).findViewById(R.id.nameee)).getText().toString());

        screenshot(h, "home-screen.png");
    }

    @Test
    public void noticeDialogAndUpdateScreenFollowFirebase() {
        Home_Activity h = home(login("9123456780", "sita@123"));
        waitFor(() -> true);
        // The notice dialog shows the value of the notice/msg node.
        assertEquals(value("notice/msg"), notice());
        assertNull(shadowOf(h).getNextStartedActivity()); // update/v is 1.2: no update screen
        String msg = value("notice/msg");
        // A second Home_Activity is created and fully destroyed, so the count below can show that
        // a screen already left reacts to no later change.
        Home_Activity left = Robolectric.buildActivity(Home_Activity.class).setup().pause().stop().destroy().get();
        try {
            node("notice/msg").setValue("No results today");
            assertEquals("No results today", notice());
            long leftNotices = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.refer) != null
                    && ((ContextWrapper) d.getContext()).getBaseContext() == left).count();
            assertEquals(1, leftNotices); // the one at its creation, none after it was left
            // Raising update/v above 1.2 makes the still running h start UpdateActivity; that
            // intent is read after finally has restored the node.
            node("update/v").setValue("1.3");
        } finally {
            node("notice/msg").setValue(msg);
            node("update/v").setValue("1.2");
        }
        UpdateActivity u = open(shadowOf(h).getNextStartedActivity(), UpdateActivity.class);
        u.findViewById(R.id.update_btn).performClick();
        // The update button opens whatever update/url holds.
        assertEquals(value("update/url"), shadowOf(u).getNextStartedActivity().getDataString());
    }

    @Test
    public void nightSwitchRestartsHomeInNightMode() {
        Home_Activity h = home(login("9123456780", "sita@123"));
        waitFor(() -> true);
        try {
            ((SwitchCompat) h.findViewById(R.id.Switch)).performClick();
            // The switch stores "true" under key switch in the prefs file switch, then finishes
            // the activity so that it restarts.
            assertEquals("true", h.getSharedPreferences("switch", Context.MODE_PRIVATE).getString("switch", ""));
            assertTrue(h.isFinishing());
            // The restarted activity reads that preference back: its switch is checked and its
            // local night mode is yes.
            Home_Activity night = home(shadowOf(h).getNextStartedActivity());
            assertTrue(((SwitchCompat) night.findViewById(R.id.Switch)).isChecked());
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, night.getDelegate().getLocalNightMode());
        } finally {
            // The default night mode is process-wide state in AppCompatDelegate, so it is reset
            // for the tests that follow.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @Test
    public void helpOpensWhatsAppAndUpdateOpensTheStorePage() {
        Home_Activity.add_validation = 0;
        Home_Activity h = home(login("9123456780", "sita@123"));
        waitFor(() -> Home_Activity.add_validation > 0); // message.php's reply, with the WhatsApp number
        h.findViewById(R.id.help_btn).performClick();
        // The help button's link carries the phone number taken from message.php's reply.
        assertEquals("https://api.whatsapp.com/send?phone=919876500000", shadowOf(h).getNextStartedActivity().getDataString());
        h.findViewById(R.id.update_btn).performClick();
        Intent browser = shadowOf(h).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The update button opens a VIEW intent whose data ends with the update_app_url string
        // resource.
        assertTrue(browser.getDataString(), browser.getDataString().endsWith(h.getString(R.string.update_app_url)));

        h.getOnBackPressedDispatcher().onBackPressed();   // Back on the first screen leaves it, its page still shown
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(h.isFinishing());
        // Finishing leaves the shown fragment in place.
        assertNotNull(h.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void homeStoresPushTokenAndSubscribesToUserTopic() {
        Home_Activity h = home(login("9123456780", "sita@123"));
        waitFor(() -> true);
        // The device's push token is written under user/ plus the user's id.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), value("user/" + KingServer.userId("9123456780")));
        assertTrue(FirebaseMessaging.subscribedTopics().contains("user"));
    }
}
