/*
 * Checks the game list from game.php and the hand-off to Game_Activity, using AppTest's openGame,
 * gameList and tap. The first test inspects the extras Game_Activity was started with. The second
 * works out from each row's shown open and close times and the current clock whether the game is
 * running. It then expects either a started Game_Activity or a closed toast with nothing started.
 */
package com.alrilix.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 5: PlayGame lists game.php's games and opens Game_Activity for an open one. */
public class PlayGameTest extends AppTest {

    @Before
    public void loggedIn() throws Exception {
        player("7055500501", 100);
    }

    @Test
    public void playListsGamesAndOpensGameActivity() throws Exception {
        Game_Activity game = openGame("King Day");

        Intent intent = game.getIntent();
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals("King Day", intent.getStringExtra("game_name"));
        String closing = intent.getStringExtra("Closing_Time");
        // Closing_Time is Date.toString text, whose fourth space-separated field is the time.
        assertEquals("23:59:59", closing.split(" ")[3]);
        // Parsed with an English locale to confirm that the date part is today.
        Date parsed = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH).parse(closing);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), new SimpleDateFormat("yyyy-MM-dd").format(parsed));
        // With no amounts typed, the total shows ₹0/-.
        assertEquals("₹0/-", total(game));
        assertTrue(game.findViewById(R.id.play).isShown());
    }

    /** Each listed game: open now -> Game_Activity; closed (also across midnight) -> "<name> is closed", nothing started. */
    @Test
    public void closedGameIsRefused() {
        RecyclerView list = gameList();
        assertEquals(4, list.getAdapter().getItemCount());
        int closed = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            String name = text(row(list, i), R.id.name);
            // Tokens 1 and 3 of the time text hold the open and close times.
            String[] t = text(row(list, i), R.id.time).split("\\s+");
            LocalTime now = LocalTime.now(), open = LocalTime.parse(t[1]), close = LocalTime.parse(t[3]);
            // If open is before close, the game runs between them. Otherwise it wraps past
            // midnight, so 18:00-04:30 is running at 23:00 (not before open) and at 02:00 (before
            // close).
            boolean running = open.isBefore(close) ? !now.isBefore(open) && now.isBefore(close)
                    : !now.isBefore(open) || now.isBefore(close);
            // tap gives the started intent, or null when nothing was started.
            Intent started = tap(list, name);
            if (running) {
                assertEquals(name, started.getStringExtra("game_name"));
            } else {
                closed++;
                assertNull(name, started);
                assertEquals(name + " is closed", ShadowToast.getTextOfLatestToast());
            }
        }
        // At any time at least one seed game is closed: at 10:00 Disawar is, at 20:00 Delhi Bazar
        // is, and between 14:50 and 18:00 both are.
        assertTrue("the seed always has a closed game (Delhi Bazar or Disawar)", closed > 0);
    }
}
