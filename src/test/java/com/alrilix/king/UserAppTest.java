package com.alrilix.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrilix.king.adapter.MyFirebaseService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A fresh player on the server stand-in, logged in as Login_Activity stores it, and Home's navigation. */
public abstract class UserAppTest extends AppTest {

    /** Posts a form to the server stand-in, as the app's own calls do. */
    static JsonObject post(String script, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request r = new Request.Builder().url(MyFirebaseService.getFirebaseUrl() + script).post(form.build()).build();
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            return JsonParser.parseString(res.body().string()).getAsJsonObject();
        }
    }

    /** Registers a new mobile with Rs.1000 deposited; returns register.php's data[0]. */
    static JsonObject newUser(String name) throws Exception {
        String mobile = "7" + String.format("%09d", System.nanoTime() % 1_000_000_000L);
        JsonObject d = post("register.php", "reffer", "", "f_name", name, "l_name", "Test", "mobile", mobile,
                "password", "pw@123", "wallet", "0", "code", "", "status", "0").getAsJsonArray("data").get(0).getAsJsonObject();
        post("add_money.php", "p_id", str(d, "player_id"), "amount", "1000", "transaction_id", "SEED" + mobile);
        return d;
    }

    /** The "id" preferences exactly as Login_Activity writes them. */
    static void login(JsonObject d) {
        RuntimeEnvironment.getApplication().getSharedPreferences("id", Context.MODE_PRIVATE).edit()
                .putString("id", str(d, "player_id")).putString("wallet", str(d, "wallet"))
                .putString("name", str(d, "p_f_name") + str(d, "p_l_name")).putString("mob", str(d, "p_mobile"))
                .putString("sharecode", str(d, "code")).putString("referralcode", str(d, "parent_id"))
                .putString("change_pwd", str(d, "p_password")).commit();
    }

    static String str(JsonObject o, String k) {
        return o.get(k).getAsString();
    }

    /** Home_Activity with its message.php limits loaded. */
    static Home_Activity startHome() {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        waitFor(() -> Home_Activity.maxWithdraw_validation > 0);
        return home;
    }

    /** Taps a bottom-navigation item and returns the fragment view it puts in the container. */
    static View tab(Home_Activity home, int item) {
        home.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Builds the activity the app started last from {@code from}, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static Intent waitStarted(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of the Snackbar shown in the activity, or null. */
    static String snack(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView t = a.findViewById(com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }
}
