/*
 * Drives Game_Activity under Robolectric against the test server. Amounts typed into the Jantri,
 * Andar and Bahar grids and into the Crossing and No-to-No forms must add up in the total. Play
 * must then pass through setting.php, the confirm popup and play_game.php before My_Playgame lists
 * the plays. Each test logs in as a player whose id wallet and plays use to query the server
 * directly, so a debit is checked apart from the screen. open builds the activity with the extras
 * PlayGame gives, and shown returns null until My_Playgame's list has an adapter, which serves
 * both as a wait condition and as proof that nothing was played.
 */
package com.alrilix.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alrilix.king.fragment.My_Playgame;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: Game_Activity's bets, totals, Play -> setting.php -> confirm popup -> play_game.php -> My_Playgame. */
public class GameActivityTest extends AppTest {

    /**
     * Formatted once when the class loads, in the yyyy-MM-dd form that both the history query in
     * plays and the date column of My_Playgame rows are compared against.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    String id;

    @Before
    public void loggedIn() throws Exception {
        // The returned id is what wallet and plays send as p_id for the rest of each test.
        id = player("7055500601", 500);
    }

    @Test
    public void jantriPlayIsDebitedAndShownInMyPlaygame() throws Exception {
        // The balance and history size are read before anything is typed, so the checks below
        // measure only this test's debit and its new entries.
        int before = wallet();
        int plays = plays().size();
        Game_Activity game = openGame("King Day");
        amount(game, R.id.game_recy, 4).setText("10");   // "05"
        amount(game, R.id.game_recy, 99).setText("20");  // shown "00", sent "100"
        amount(game, R.id.andr_recy, 2).setText("5");    // Andar 3
        amount(game, R.id.bhr_recy, 9).setText("7");     // Bahar 0
        // The total sums all three grids: 10 + 20 + 5 + 7 = 42.
        assertEquals("42", total(game));

        Dialog popup = play(game);
        assertEquals("King Day", text(popup.getWindow().getDecorView(), R.id.game_name_title));
        assertEquals("Your Balance is : " + before + "/-", text(popup.getWindow().getDecorView(), R.id.view_bal));
        popup.findViewById(R.id.confirm_button).performClick();
        // Confirming sends the plays; waiting on shown means waiting until My_Playgame has
        // replaced the content with a list that has an adapter.
        waitFor(() -> shown(game) != null);

        assertEquals(before - 42, wallet());
        // Each entry is number:amount:win, and the wins expected here are 90 times the stake for
        // Jantri numbers (10 gives 900, 20 gives 1800) and 9 times for Andar and Bahar (5 gives
        // 45, 7 gives 63). Sorting the four new entries makes the check independent of the order
        // the server returns them in.
        assertEquals(List.of("05:10:900", "0:7:63", "100:20:1800", "3:5:45"),
                plays().subList(plays, plays + 4).stream().sorted().collect(Collectors.toList()));
        RecyclerView rows = shown(game);
        // The list holds every King Day play of today: the earlier ones counted in plays plus the
        // four just made.
        assertEquals(plays + 4, rows.getAdapter().getItemCount());
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View r = row(rows, i);
            assertEquals("King Day " + TODAY, text(r, R.id.name) + " " + text(r, R.id.date));
            seen.add(text(r, R.id.no) + " " + text(r, R.id.amt));
        }
        // Only containment is checked, because earlier plays of the day sit in the same list.
        assertTrue(seen.toString(), seen.containsAll(List.of("No. 05 Rs.10", "No. 100 Rs.20", "No. 3 Rs.5", "No. 0 Rs.7")));
    }

    /** Crossing without and with Jodi, No-to-No, and deleting a row: the rows and the total. */
    @Test
    public void crossingAndNoToNoBuildRowsAndDeleteLowersTotal() throws Exception {
        // A closing time of 23:59:59 keeps the game open for the whole test.
        Game_Activity game = open("1", "King Day", "23:59:59");
        game.findViewById(R.id.crossing).performClick();
        ((TextView) game.findViewById(R.id.first)).setText("11");
        ((TextView) game.findViewById(R.id.sec)).setText("23");
        ((TextView) game.findViewById(R.id.amnt)).setText("10");
        game.findViewById(R.id.add_btn).performClick();
        // Without Jodi, each digit of the first number is paired with each digit of the second and
        // duplicates are kept. So 11 and 23 give 12, 13, 12, 13: four rows of 10, for a total of
        // 40.
        assertEquals(List.of("12 10", "13 10", "12 10", "13 10"), rows(game, R.id.cross_rcy));
        assertEquals("40", total(game));

        game = open("1", "King Day", "23:59:59");   // a new screen has none of the pairs typed on the one before
        game.findViewById(R.id.crossing).performClick();
        ((TextView) game.findViewById(R.id.first)).setText("77");
        ((TextView) game.findViewById(R.id.sec)).setText("89");
        ((TextView) game.findViewById(R.id.amnt)).setText("10");
        game.findViewById(R.id.jodi).performClick();   // a Jodi keeps each pair once
        game.findViewById(R.id.add_btn).performClick();
        // With Jodi, the same crossing of 77 and 89 yields 78, 79, 78, 79 and the repeats are
        // dropped, leaving two rows and a total of 20.
        assertEquals(List.of("78 10", "79 10"), rows(game, R.id.cross_rcy));
        assertEquals("20", total(game));
        // Deleting a row removes it and subtracts its amount from the total, so 20 becomes 10.
        row(game.findViewById(R.id.cross_rcy), 0).findViewById(R.id.delete).performClick();
        assertEquals(List.of("79 10"), rows(game, R.id.cross_rcy));
        assertEquals("10", total(game));
        ((TextView) game.findViewById(R.id.first)).setText("4");   // the next Jodi Add lists only its own pairs
        ((TextView) game.findViewById(R.id.sec)).setText("56");
        game.findViewById(R.id.add_btn).performClick();
        // The earlier 79 row is gone: 4 crossed with 56 gives 45 and 46, and the total is 2 × 10 =
        // 20, not 30.
        assertEquals(List.of("45 10", "46 10"), rows(game, R.id.cross_rcy));
        assertEquals("20", total(game));

        game.findViewById(R.id.no_to_no).performClick();
        ((TextView) game.findViewById(R.id.no_amt)).setText("15");
        game.findViewById(R.id.no_add_btn).performClick();   // an amount, no numbers
        // The toast names what is missing; no row is added.
        assertEquals("Add Number", ShadowToast.getTextOfLatestToast());
        ((TextView) game.findViewById(R.id.no_fst)).setText("5");
        ((TextView) game.findViewById(R.id.no_sec)).setText("9");
        ((TextView) game.findViewById(R.id.no_amt)).setText("15");
        game.findViewById(R.id.no_add_btn).performClick();
        // No-to-No lists every number from the first to the second inclusive, 5 through 9, each
        // with the amount, so the total is 5 × 15 = 75.
        assertEquals(List.of("5 15", "6 15", "7 15", "8 15", "9 15"), rows(game, R.id.no_to_no_rcy));
        assertEquals("75", total(game));
        // Removing the last row, number 9, lowers the total by its 15 to 60.
        row(game.findViewById(R.id.no_to_no_rcy), 4).findViewById(R.id.delete).performClick();
        assertEquals(List.of("5 15", "6 15", "7 15", "8 15"), rows(game, R.id.no_to_no_rcy));
        assertEquals("60", total(game));
    }

    /** Refusals: above the balance, a game the server has closed, a passed closing time, automatic time off. */
    @Test
    public void playRefusals() throws Exception {
        int before = wallet();
        Game_Activity game = open("1", "King Day", "23:59:59");
        game.findViewById(R.id.no_to_no).performClick();
        ((TextView) game.findViewById(R.id.no_fst)).setText("1");
        ((TextView) game.findViewById(R.id.no_sec)).setText("2");
        ((TextView) game.findViewById(R.id.no_amt)).setText(String.valueOf(before));
        // Numbers 1 and 2 each carry the whole balance, so the total is twice the balance and has
        // to be refused.
        game.findViewById(R.id.no_add_btn).performClick();
        play(game).findViewById(R.id.confirm_button).performClick();
        assertEquals("Insufficiant Money", ShadowToast.getTextOfLatestToast());
        // A refused play never reaches My_Playgame.
        assertNull(shown(game));

        // whichever of Delhi Bazar (06:00-14:50) and Disawar (18:00-04:30) setting.php calls closed now
        String closed = post("setting.php", "game_id", "2").get("result").getAsString().equals("success") ? "4" : "2";
        Game_Activity shut = open(closed, "Closed", closed.equals("2") ? "14:50:00" : "04:30:00");
        amount(shut, R.id.game_recy, 0).setText("10");
        shut.findViewById(R.id.play).performClick();
        // The activity's dialog closing marks setting.php's answer. The refusal comes only as a
        // toast, and the latest dialog is not the AlertDialog confirm popup.
        waitFor(() -> !shut.dialog.isShowing());
        assertEquals("Result Not found", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        Game_Activity late = open("1", "King Day", "00:00:00");   // closing time already passed today
        amount(late, R.id.game_recy, 0).setText("10");
        late.findViewById(R.id.play).performClick();
        waitFor(() -> !late.dialog.isShowing());
        // A closing time already passed sends the player to Home_Activity instead of showing the
        // popup.
        assertEquals(Home_Activity.class.getName(), shadowOf(late).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // None of the refused attempts changed the server balance.
        assertEquals(before, wallet());

        Game_Activity switched = open("1", "King Day", "23:59:59");   // Jantri amounts, then Crossing with no rows
        amount(switched, R.id.game_recy, 0).setText("10");
        switched.findViewById(R.id.crossing).performClick();
        // After switching to Crossing, the Jantri amounts typed earlier are not played; with no
        // Crossing rows, confirming leads to no My_Playgame list.
        play(switched).findViewById(R.id.confirm_button).performClick();
        waitFor(() -> !switched.dialog.isShowing());
        assertNull(shown(switched));

        Object rates = value("single");   // the win rates not loaded: Play waits for them
        // Clearing the rates node means the activity opens with no win rates.
        node("single").setValue(null);
        try {
            Game_Activity early = open("1", "King Day", "23:59:59");
            amount(early, R.id.game_recy, 0).setText("10");
            early.findViewById(R.id.play).performClick();
            // While the rates are missing, Play answers with a toast and does not show the
            // progress dialog.
            assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
            assertFalse(early.dialog.isShowing());
        } finally {
            // Restored in finally so that a failed assertion does not leave later tests without
            // rates.
            node("single").setValue(rates);
        }

        withServerErrors(() -> {   // the balance call answers an error status: the screen stays, balance 0
            Game_Activity down = open("1", "King Day", "23:59:59");
            assertFalse(down.isFinishing());
            assertEquals(0, down.bal);
        });
        // The run with server errors changed nothing on the server.
        assertEquals(before, wallet());

        // With automatic time off, opening a game sends the player straight to Home_Activity.
        Settings.Global.putInt(game.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        Game_Activity manual = open("1", "King Day", "23:59:59");
        assertEquals(Home_Activity.class.getName(), shadowOf(manual).getNextStartedActivity().getComponent().getClassName());
        // Restores automatic time for the tests that follow.
        Settings.Global.putInt(game.getContentResolver(), Settings.Global.AUTO_TIME, 1);
    }

    /** target/game-screen.png: the Jantri screen with amounts typed (issue #6). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gameScreenShot() throws Exception {
        Game_Activity game = open("1", "King Day", "23:59:59");
        amount(game, R.id.game_recy, 4).setText("10");
        amount(game, R.id.andr_recy, 2).setText("5");
        waitFor(() -> true);
        screenshot(game, "game-screen.png");
        // The total of 10 + 5 = 15 shows that both typed amounts registered in the captured
        // screen.
        assertEquals("15", total(game));
    }

    /** Game_Activity with the extras PlayGame gives (Closing_Time = today at close, as Date.toString()). */
    static Game_Activity open(String gameId, String name, String close) throws Exception {
        // Closing_Time is today's date at the given time, parsed and then written back with
        // Date.toString. This gives the EEE MMM dd HH:mm:ss zzz yyyy text that PlayGameTest
        // parses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Game_Activity.class)
                .putExtra("id", gameId).putExtra("game_name", name).putExtra("Closing_Time",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                                new SimpleDateFormat("yyyy-MM-dd ").format(new Date()) + close).toString());
        // setup takes the activity through create, start and resume before ready is applied.
        return ready(Robolectric.buildActivity(Game_Activity.class, intent).setup().get());
    }

    /** The server's balance of this player, and its plays of King Day today (number:amount:win). */
    int wallet() throws Exception {
        // Reads the balance straight from wallet_check.php, bypassing the screen.
        return post("wallet_check.php", "p_id", id).get("wallet").getAsInt();
    }

    /**
     * Game id 1 is King Day; each history entry becomes number:amount:win, in the server's order.
     */
    List<String> plays() throws Exception {
        List<String> l = new ArrayList<>();
        post("play_game_history.php", "p_id", id, "date", TODAY, "game_id", "1").getAsJsonArray("data").forEach(e ->
                l.add(e.getAsJsonObject().get("number").getAsString() + ":" + e.getAsJsonObject().get("amount").getAsString()
                        + ":" + e.getAsJsonObject().get("win_amount").getAsString()));
        return l;
    }

    /** Play -> setting.php -> the confirm popup. */
    static Dialog play(Game_Activity game) {
        game.findViewById(R.id.play).performClick();
        // Only a showing AlertDialog ends the wait, so a dialog of another type shown while
        // setting.php runs does not count as the popup.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static RecyclerView shown(Game_Activity game) {
        Object f = game.getSupportFragmentManager().findFragmentById(R.id.container);
        // Null means the container holds no My_Playgame, its view is not created yet, or its list
        // has no adapter yet; callers read null as nothing shown.
        RecyclerView r = f instanceof My_Playgame && ((My_Playgame) f).getView() != null
                ? ((My_Playgame) f).getView().findViewById(R.id.recy) : null;
        return r != null && r.getAdapter() != null ? r : null;
    }

    /** The amount field of row pos in one of the game's grids. */
    static TextView amount(Game_Activity game, int grid, int pos) {
        RecyclerView r = game.findViewById(grid);
        // findViewHolderForAdapterPosition finds only rows that are laid out, so pos must be a
        // bound row or this throws a NullPointerException.
        return r.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.ed);
    }

    static List<String> rows(Game_Activity game, int list) {
        RecyclerView r = game.findViewById(list);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < r.getAdapter().getItemCount(); i++) {
            // Each row becomes "number amount", the form the Crossing and No-to-No assertions
            // compare against.
            l.add(text(row(r, i), R.id.number) + " " + text(row(r, i), R.id.amnt));
        }
        return l;
    }
}
