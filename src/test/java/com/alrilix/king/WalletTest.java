package com.alrilix.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.KingServer;

/** Jobs 7 (Wallet fragment) and 9 (Withdraw), from Home_Activity's bottom navigation. */
public class WalletTest extends AppTest {

    static final String mobile = "7055500801";
    /**
     * Static, so it stays set across tests: it marks that the one-time winnings setup has run and
     * holds the id that ledger lookups filter on.
     */
    static String id;

    @Before
    public void loggedIn() throws Exception {
        boolean first = id == null;
        id = player(mobile, 1000);
        if (first) {
            // winnings: a play on an old date of game 1, won when its result is declared
            post("play_game.php", "data", "[{\"datee\":\"2000-01-01\",\"game_id\":\"1\",\"user_id\":\"" + id
                    + "\",\"user_name\":\"WallyTest\",\"number\":\"45\",\"amount\":\"100\",\"ah\":\"No\",\"bh\":\"No\","
                    + "\"win_amount\":\"1000\",\"refer_id\":\"\"}]");
            // Declaring 45 for game 1 on that date makes the play above a winner, since number 45
            // with ah and bh "No" must equal the result. declare then adds win_amount 1000 to both
            // wallet and winnings and writes a "win" ledger entry.
            KingServer.declare("1", "2000-01-01", "45");
        }
    }

    @Test
    public void walletShowsBalanceAndStatementAndOpensAddMoneyAndWithdraw() {
        Home_Activity home = startHome();
        View wallet = tab(home, R.id.navigation_artists);
        RecyclerView rows = wallet.findViewById(R.id.statement_recy);
        waitFor(() -> rows.getChildCount() > 0 && text(wallet, R.id.wallet_bal).length() > 0);

        // The balance shown is the server's whole wallet, not the winnings, with "Rs." in front.
        assertEquals("Rs." + KingServer.wallet(mobile), text(wallet, R.id.wallet_bal));
        List<Map<String, String>> ledger = KingServer.ledger(id);
        // The server appends ledger entries in the order they happen, so the last one is the
        // newest. wallet_history.php lists newest first, so it must be the first row on screen.
        Map<String, String> newest = ledger.get(ledger.size() - 1);
        // wallet_history.php returns all four entry types (add, withdraw, play, win), so every
        // ledger entry of this player must have a row.
        assertEquals(ledger.size(), rows.getAdapter().getItemCount());
        assertEquals("Rs." + newest.get("amount"), text(rows.getChildAt(0), R.id.amt));
        assertEquals(newest.get("type") + " " + newest.get("status"), text(rows.getChildAt(0), R.id.desc));

        wallet.findViewById(R.id.add_money).performClick();
        open(next(home), AddMoneyActivity.class);
        wallet.findViewById(R.id.withdraw).performClick();
        open(next(home), WithdrawlActivity.class);
    }

    @Test
    public void withdrawRequestIsRecordedByServer() {
        Home_Activity home = startHome();
        tab(home, R.id.navigation_artists).findViewById(R.id.withdraw).performClick();
        WithdrawlActivity w = open(next(home), WithdrawlActivity.class);
        int win = KingServer.winnings(mobile);
        // Waits until the screen holds the same win balance the server has, so the checks below do
        // not race that load.
        waitFor(() -> w.winWalletAmount == win);

        // Size taken before tapping, to show that exactly one entry is added.
        int before = KingServer.ledger(id).size();
        w.findViewById(R.id.gpay_layout).performClick();
        type(w, R.id.mobile, "9000000001");
        w.findViewById(R.id.withDraw).performClick();   // no amount: refused, and the button works again
        waitFor(() -> snack(w) != null);
        assertEquals("Enter Your Amount", snack(w));
        assertTrue(w.findViewById(R.id.withDraw).isEnabled());
        type(w, R.id.e_amnt, "500");
        w.findViewById(R.id.withDraw).performClick();
        // The screen starts finishing only once the request has gone through.
        waitFor(w::isFinishing);
        assertFalse(w.findViewById(R.id.withDraw).isEnabled());   // a sent request is not sent twice
        assertEquals("withdraw request has been submitted successful", ShadowToast.getTextOfLatestToast());

        // withdrawal.php takes the 500 from both winnings and wallet and writes one pending
        // "withdraw" entry. That entry carries the posted bank (here the mode's label) and mobile.
        assertEquals(win - 500, KingServer.winnings(mobile));
        List<Map<String, String>> ledger = KingServer.ledger(id);
        assertEquals(before + 1, ledger.size());
        Map<String, String> e = ledger.get(ledger.size() - 1);
        assertEquals("withdraw 500 pending Google Pay 9000000001", String.join(" ",
                e.get("type"), e.get("amount"), e.get("status"), e.get("bank"), e.get("mobile")));
    }

    @Test
    public void withdrawIsRefusedAfterCloseTimeAndByEachCheck() throws Exception {
        startHome();
        int before = KingServer.ledger(id).size();
        // A close time of midnight: every later time of the day is after it, so the app must show
        // its closed dialog (the one with okay_text) and no snackbar. The previous value is kept
        // to restore.
        String open = closeTime("00:00");
        try {
            WithdrawlActivity w = withdraw("gpay_layout", "500", "9000000001", "", "", "");
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.okay_text) != null);
            AlertDialog closed = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(closed.isShowing());
            assertNull(snack(w));
        } finally {
            // Restored in finally, so a failed assertion does not leave withdrawals closed for the
            // later steps and tests.
            closeTime(open);
        }
        closeTime("later");   // a close time that can't be read: said, and Withdraw works again
        try {
            WithdrawlActivity w = withdraw("gpay_layout", "500", "9000000001", "", "", "");
            waitFor(() -> "Internet Speed Slow".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Internet Speed Slow", ShadowToast.getTextOfLatestToast());
            assertFalse(w.dialog.isShowing());
            assertTrue(w.findViewById(R.id.withDraw).isEnabled());
        } finally {
            closeTime(open);
        }
        prefs().edit().putString("id", "0").commit();   // a player the server doesn't know: no win balance, no stuck dialog
        WithdrawlActivity unknown = Robolectric.buildActivity(WithdrawlActivity.class).setup().get();
        waitFor(() -> !unknown.dialog.isShowing());
        assertFalse(unknown.dialog.isShowing());
        // Puts the real id back, so the remaining cases act for the player that has winnings.
        prefs().edit().putString("id", id).commit();

        // The limits come from Home_Activity's fields, so the expected messages follow whatever
        // the app sets them to.
        int min = Home_Activity.withdraw_validation, max = Home_Activity.maxWithdraw_validation;
        // One rupee above the server's winnings, to reach the insufficient balance check.
        String more = String.valueOf(KingServer.winnings(mobile) + 1);
        // Each row holds the payment-mode view id name (empty taps none), the amount, mobile,
        // account number, IFSC, holder, and the snackbar text the app must show. Each row breaks
        // one rule, for example paytm with min - 1 must give "Minimum amount : Rs " + min.
        String[][] cases = {
                {"", "500", "9000000001", "", "", "", "Please Select Payment Mode"},
                {"gpay_layout", "", "9000000001", "", "", "", "Enter Your Amount"},
                {"paytm_layout", "" + (min - 1), "9000000001", "", "", "", "Minimum amount : Rs " + min},
                {"phonepay_layout", "" + (max + 1), "9000000001", "", "", "", "Maximum amount : Rs " + max},
                {"gpay_layout", more, "9000000001", "", "", "", "Insufficient Balance"},
                {"paytm_layout", "500", "", "", "", "", "Please Enter Your Mobile No"},
                {"bank_layout", "500", "", "", "SBIN0001", "Wally", "Please Enter Your BankAccount No"},
                {"bank_layout", "500", "", "12345", "", "Wally", "Please Enter Your IFSc Code"},
                {"bank_layout", "500", "", "12345", "SBIN0001", "", "Please Enter Your Account Holder Name"},
        };
        for (String[] c : cases) {
            WithdrawlActivity w = withdraw(c[0], c[1], c[2], c[3], c[4], c[5]);
            waitFor(() -> snack(w) != null);
            assertEquals(c[6], snack(w));
        }
        // No refused request reached the server as a withdrawal: the ledger has the same size as
        // before the first one.
        assertEquals(before, KingServer.ledger(id).size());
    }

    /** A fresh WithdrawlActivity with its win balance loaded, the mode and fields filled, Withdraw tapped. */
    WithdrawlActivity withdraw(String mode, String amount, String mob, String acc, String ifsc, String holder) {
        WithdrawlActivity w = Robolectric.buildActivity(WithdrawlActivity.class).setup().get();
        int win = KingServer.winnings(mobile);
        waitFor(() -> w.winWalletAmount == win);
        // An empty mode taps no payment option. Otherwise the name is looked up as a view id in
        // the app's resources, which lets the case table name views by string.
        if (!mode.isEmpty()) {
            w.findViewById(w.getResources().getIdentifier(mode, "id", w.getPackageName())).performClick();
        }
        type(w, R.id.e_amnt, amount);
        type(w, R.id.mobile, mob);
        type(w, R.id.e_account_no, acc);
        type(w, R.id.e_ifsc, ifsc);
        type(w, R.id.e_account_holder_name, holder);
        w.findViewById(R.id.withDraw).performClick();
        return w;
    }

    /** Sets the server stand-in's withdrawal close time (with_time.php), "HH:mm"; returns the one it replaces. */
    static String closeTime(String hhmm) throws Exception {
        // seed and its Seed type are package-private to stubs and have no setter, so the field is
        // reached by reflection.
        Field seed = KingServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        Object state = seed.get(null);
        Field close = state.getClass().getDeclaredField("withdraw_close_time");
        close.setAccessible(true);
        // This is the same lock KingServer's request handlers run under, so the swap never lands
        // in the middle of a request.
        synchronized (KingServer.class) {
            String was = (String) close.get(state);
            close.set(state, hhmm);
            return was;
        }
    }
}
