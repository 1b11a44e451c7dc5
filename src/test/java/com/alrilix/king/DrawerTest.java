/*
 * Opens each item of Home's drawer header and checks what it shows against the stub server and
 * shared preferences. Items are clicked as views inside the NavigationView header. Then either the
 * fragment in the container or the next started activity is read. Profile edits and password
 * changes are checked on screen and by calling the server directly through NetworkInterface. Lists
 * are compared with what KingServer holds, and logout must clear every stored preference.
 */
package com.alrilix.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrilix.king.adapter.MyFirebaseService;
import com.alrilix.king.fragment.Edit_Profile_Fragment;
import com.alrilix.king.fragment.Profile_fragment;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.KingServer;

/** Job 10: the drawer's items, from Home's NavigationView header. */
public class DrawerTest extends AppTest {

    /**
     * Drawer entries are views in the NavigationView's first header, not menu items, so they are
     * found by id there. The always-true wait only runs the waitFor helper once before the caller
     * reads the screen.
     */
    static void tap(Home_Activity h, int item) {
        ((NavigationView) h.findViewById(R.id.nv)).getHeaderView(0).findViewById(item).performClick();
        waitFor(() -> true);
    }

    /**
     * Looked up again on each call because a click can replace the fragment in the container.
     */
    static Fragment shown(Home_Activity h) {
        return h.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Waits until the list has an adapter, so callers can count and read its rows.
     */
    static RecyclerView list(Home_Activity h, int id) {
        RecyclerView list = shown(h).getView().findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Scans every row's text for a substring; an empty adapter gives false.
     */
    static boolean anyRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (text(row(list, i)).contains(text)) return true;
        return false;
    }

    /**
     * A direct server client, used to check stored state that the screens do not show.
     */
    static NetworkInterface api(Context c) {
        return APIClient.getClient(c, "").create(NetworkInterface.class);
    }

    @Test
    public void profileShowsEditsNamesAndChangesPassword() throws Exception {
        String mobile = freshMobile();
        Home_Activity h = home(register(openRegister(), mobile, ""));
        View menu = h.findViewById(R.id.navigation_menu); // the button that opens the drawer, not the bottom bar's item
        // The drawer button must be a visible FloatingActionButton with a click handler.
        assertTrue(menu instanceof FloatingActionButton && menu.hasOnClickListeners() && menu.isShown());
        tap(h, R.id.profile);
        View p = shown(h).getView();
        // The profile fills in from the server after the fragment appears, so the name is awaited.
        waitFor(() -> text(p, R.id.full_name).equals("Asha Rao"));
        assertEquals("Asha Rao", text(p, R.id.full_name));
        assertEquals(mobile, text(p, R.id.mob));

        p.findViewById(R.id.edit).performClick();
        waitFor(() -> true);
        View e = shown(h).getView();
        // Edit replaces the profile fragment in the same container.
        assertTrue(shown(h) instanceof Edit_Profile_Fragment);
        waitFor(() -> text(e, R.id.first_name).equals("Asha"));
        ((EditText) e.findViewById(R.id.first_name)).setText("Meera");
        e.findViewById(R.id.submit).performClick();
        // Submitting returns to the profile fragment, whose full name must join the edited first
        // name with the unchanged surname.
        waitFor(() -> shown(h) instanceof Profile_fragment && text(shown(h).getView(), R.id.full_name).equals("Meera Rao"));
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Meera Rao", text(shown(h).getView(), R.id.full_name));

        shown(h).getView().findViewById(R.id.change_password).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText old = d.findViewById(R.id.old_password), pass = d.findViewById(R.id.new_password), again = d.findViewById(R.id.confirm_password);
        View send = d.findViewById(R.id.send_change_password_request);
        // Each invalid attempt sets an error and keeps the dialog open: a wrong old password on
        // the old field, a differing confirmation on the new field, and a new password equal to
        // the old one on the old field.
        old.setText("pass@999");
        send.performClick();
        assertEquals("Old password is wrong", old.getError().toString());
        old.setText("pass@123");
        pass.setText("new@123");
        again.setText("new@124");
        send.performClick();
        assertEquals("password not match", pass.getError().toString());
        pass.setText("pass@123");
        again.setText("pass@123");
        send.performClick();
        assertEquals("new Password not match to old password", old.getError().toString());
        pass.setText("new@123");
        again.setText("new@123");
        send.performClick();
        // A valid change closes the dialog at once; the stored hash and the server update follow
        // asynchronously.
        assertFalse(d.isShowing());
        waitFor(() -> Profile_fragment.passwordHash("new@123").equals(prefs().getString("change_pwd", "")));
        // Preferences keep only the passwordHash of the new password, and the server must accept
        // the new password at login.
        assertEquals(Profile_fragment.passwordHash("new@123"), prefs().getString("change_pwd", ""));
        assertEquals("success", api(h).login(mobile, "new@123").execute().body().getRes());
    }

    @Test
    public void listsShowWhatTheServerKeepsAndLogoutForgetsTheUser() {
        KingServer.declare("3", "2001-02-03", "71"); // no plays on that day
        Home_Activity h = home(login("9123456780", "sita@123"));
        tap(h, R.id.my_play_game);
        RecyclerView plays = list(h, R.id.recy);
        List<Map<String, String>> kept = KingServer.plays(KingServer.userId("9123456780"));
        // The row count must equal the plays the server keeps for this user, and the first row
        // shows the first kept play's number and amount between bars.
        assertEquals(kept.size(), plays.getAdapter().getItemCount());
        assertTrue(text(row(plays, 0)), text(row(plays, 0)).contains("|No. " + kept.get(0).get("number") + "|Rs." + kept.get(0).get("amount") + "|"));

        tap(h, R.id.result_history);
        // A result declared for a day with no plays still appears in the history.
        assertTrue(anyRow(list(h, R.id.result_history_recy), "2001-02-03   Gali   71"));

        tap(h, R.id.logout);
        // Logout starts the login screen, finishes Home and empties every stored preference.
        assertEquals(Login_Activity.class.getName(), next(h).getComponent().getClassName());
        assertTrue(h.isFinishing());
        assertTrue(prefs().getAll().isEmpty());

        Home_Activity r = home(login("9876543210", "ravi@123"));
        tap(r, R.id.commission);
        assertTrue(anyRow(list(r, R.id.commision_recy), "2025-01-11|140|7|")); // 5% of Sita's plays that day
    }

    @Test
    public void walletHistoryHowToPlayTermsAndShare() throws Exception {
        String mobile = freshMobile();
        // add_validation is static and keeps its value from earlier tests, so it is cleared first
        // to let the wait below detect this Home's fresh load.
        Home_Activity.add_validation = 0;
        Home_Activity h = home(register(openRegister(), mobile, ""));
        waitFor(() -> Home_Activity.add_validation > 0); // message.php: the terms and offer texts
        // A credit of 250 is stored on the server directly, so the wallet history has exactly one
        // known row.
        assertEquals("success", api(h).add_Wallet("2025-01-12", KingServer.userId(mobile), "AshaRao", mobile, "250",
                "10:00:00", "T" + mobile).execute().body().getResult());

        tap(h, R.id.add_withdraw);
        Wallet_History_Activity w = open(next(h), Wallet_History_Activity.class);
        RecyclerView statement = w.findViewById(R.id.statement_recy);
        waitFor(() -> statement.getAdapter() != null);
        assertEquals(1, statement.getAdapter().getItemCount());
        assertTrue(text(row(statement, 0)), text(row(statement, 0)).endsWith("|add success|Rs.250|"));
        withServerErrors(() -> {   // an error status: the screen stays, with no list and no loading dialog
            Wallet_History_Activity down = Robolectric.buildActivity(Wallet_History_Activity.class).setup().get();
            waitFor(() -> !down.dialog.isShowing());
            assertFalse(down.dialog.isShowing());
            assertNull(((RecyclerView) down.findViewById(R.id.statement_recy)).getAdapter());
        });

        tap(h, R.id.play);
        VideoView player = open(next(h), How_to_play_Activity.class).findViewById(R.id.player);
        // The video URI is set asynchronously; it must be the base URL followed by the video path.
        waitFor(() -> shadowOf(player).getVideoURIString() != null);
        assertEquals(MyFirebaseService.getFirebaseUrl() + "video/how_to_play.mp4", shadowOf(player).getVideoURIString());

        tap(h, R.id.term);
        TermCondition_Activity t = open(next(h), TermCondition_Activity.class);
        assertTrue(text(t.getWindow().getDecorView(), R.id.term).startsWith("1. One account per mobile number."));

        tap(h, R.id.share_earn);
        Share_Earn_Activty s = open(next(h), Share_Earn_Activty.class);
        // The share screen shows the same tc text that Home holds in its static field.
        assertEquals(Home_Activity.tc, text(s.getWindow().getDecorView(), R.id.tc));
        s.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share code kept in preferences must appear in the shared text.
        String code = prefs().getString("sharecode", "");
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }
}
