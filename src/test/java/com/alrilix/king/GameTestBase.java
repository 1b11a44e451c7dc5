package com.alrilix.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrilix.king.fragment.PlayGame;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Play jobs: a player of their own (registered at the server stand-in), Home -> PlayGame -> Game_Activity. */
abstract class GameTestBase extends AppTest {

    /** Registers the player once (credited on registration), then stores the "id" preferences as login does. */
    static String player(String mobile, int credit) throws Exception {
        JsonObject reg = post("register.php", "reffer=&f_name=Game&l_name=Tester&mobile=" + mobile
                + "&password=pw12&wallet=0&code=&status=0");
        JsonObject d = post("login.php", "mobile=" + mobile + "&password=pw12").getAsJsonArray("data").get(0).getAsJsonObject();
        String id = d.get("player_id").getAsString();
        if (reg.get("res").getAsString().equals("success")) {
            post("add_money.php", "p_id=" + id + "&amount=" + credit + "&transaction_id=T" + mobile);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("id", Context.MODE_PRIVATE).edit()
                .putString("id", id).putString("wallet", d.get("wallet").getAsString())
                .putString("name", d.get("p_f_name").getAsString() + d.get("p_l_name").getAsString())
                .putString("mob", mobile).putString("sharecode", d.get("code").getAsString())
                .putString("referralcode", d.get("parent_id").getAsString())
                .putString("change_pwd", "pw12").commit();
        return id;
    }

    static JsonObject post(String script, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:"
                + Integer.getInteger("king.server.port", 8089) + "/" + script).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Home_Activity -> bottom bar "Play" -> the PlayGame list, once game.php has answered. */
    static RecyclerView gameList() {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(R.id.navigation_albums).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PlayGame
                && list(home) != null && list(home).getChildCount() > 0);
        return list(home);
    }

    private static RecyclerView list(Home_Activity home) {
        View v = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        return v == null ? null : v.findViewById(R.id.recy);
    }

    /** Row pos of a list, scrolled into view as a user would. */
    static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row of this game; returns the activity it started (null if none). */
    static Intent tap(RecyclerView list, String game) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), R.id.name).equals(game)) {
                row(list, i).performClick();
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + game);
    }

    /** Home -> Play -> tap the game -> the started Game_Activity, after its balance call. */
    static Game_Activity openGame(String game) {
        Intent intent = tap(gameList(), game);
        assertNotNull(intent);
        assertEquals(Game_Activity.class.getName(), intent.getComponent().getClassName());
        return ready(Robolectric.buildActivity(Game_Activity.class, intent).setup().get());
    }

    static Game_Activity ready(Game_Activity game) {
        waitFor(() -> !game.dialog.isShowing());
        return game;
    }

    /** The amount field of row pos in one of the game's grids. */
    static TextView amount(Game_Activity game, int grid, int pos) {
        RecyclerView r = game.findViewById(grid);
        return r.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.ed);
    }

    static String total(Game_Activity game) {
        return ((TextView) game.findViewById(R.id.total)).getText().toString();
    }
}
