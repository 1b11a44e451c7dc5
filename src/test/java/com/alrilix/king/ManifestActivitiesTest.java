/*
 * Starts every activity declared in the app's manifest after a login, giving each the extras its
 * onCreate reads, and passes as long as none throws. Extras are looked up by short class name, and
 * activities missing from the map get none. After each start, the main looper is run repeatedly so
 * that replies to the activity's first network calls are handled while it is alive.
 */
package com.alrilix.king;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alrilix.king.adapter.MyFirebaseService;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Every activity of the manifest starts, with the extras its onCreate reads, for a logged-in user. */
public class ManifestActivitiesTest extends AppTest {

    @Test
    public void everyDeclaredActivityStarts() throws Exception {
        login("9876543210", "ravi@123");
        Context app = RuntimeEnvironment.getApplication();
        // base is the Firebase URL used to build the payment and update links; qr is an inline
        // image data URI for the QR extras.
        String base = MyFirebaseService.getFirebaseUrl(), qr = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";
        // A close of 23:59 today keeps King Day open at almost any time the test runs.
        Calendar close = Calendar.getInstance();
        close.set(Calendar.HOUR_OF_DAY, 23);
        close.set(Calendar.MINUTE, 59);
        Map<String, Map<String, String>> extras = Map.of(
                "Game_Activity", Map.of("id", "1", "game_name", "King Day", "Closing_Time", close.getTime().toString()),
                "MobileNoPayment", Map.of("id", "3"),
                "UpdateActivity", Map.of("url", base + "king.apk"),
                "DirectUpiPayment", Map.of("payment_url", base + "pay.php?order_id=D1", "amount", "500", "offeramount", "500"),
                "EasewebView", Map.of("payment_url", base + "pay.php?order_id=E1", "amount", "500", "qr", qr),
                "Gpayweb", Map.of("amount", "500", "qr", qr));
        ActivityInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The lower bound stops the loop from passing trivially on an empty or short list.
        assertFalse(declared.length < 21);
        for (ActivityInfo info : declared) {
            Intent intent = new Intent().setClassName(app, info.name);
            // info.name is fully qualified; the part after the last dot picks the extras.
            extras.getOrDefault(info.name.substring(info.name.lastIndexOf('.') + 1), Map.of()).forEach(intent::putExtra);
            Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
            for (int i = 0; i < 20; i++) { // the replies to its first calls
                shadowOf(Looper.getMainLooper()).idle();
                // Twenty rounds of 25 ms give each activity about half a second for its replies.
                Thread.sleep(25);
            }
        }
    }
}
