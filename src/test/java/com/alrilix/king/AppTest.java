package com.alrilix.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrilix.king.adapter.MyFirebaseService;
import com.alrilix.king.fragment.Profile_fragment;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.OverlappingFileLockException;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.Gateway;
import stubs.KingServer;

/** Base of the app's tests: brings up the stand-ins from stubs/, waits on the main looper, and the shared helpers. */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

    /** Loads the server stand-ins outside Robolectric's sandboxes (one per graphics mode), so that all share one state. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError { super(testClass); }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("stubs.").build();
        }
    }

    /** Held for the JVM's life: an unreferenced channel would be closed by the GC, and its lock released. */
    static java.nio.channels.FileLock standInsLock;

    @BeforeClass
    public static void startStandIns() throws IOException {
        // The stand-ins listen on fixed ports: one test JVM on this machine at a time (the lock ends with the JVM).
        try {
            if (standInsLock == null) standInsLock = new RandomAccessFile("/tmp/king-stand-ins.lock", "rw").getChannel().lock();
        } catch (OverlappingFileLockException alreadyHeldByThisJvm) {
            // taken by an earlier test class
        }
        KingServer.start();
        Gateway.start();
    }

    /** Runs the paused main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the server stand-in and the logged-in user

    /** Posts a form (name, value, ...) to the server stand-in, as the app's own calls do. */
    static JsonObject post(String script, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request r = new Request.Builder().url(MyFirebaseService.getFirebaseUrl() + script).post(form.build()).build();
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            return JsonParser.parseString(res.body().string()).getAsJsonObject();
        }
    }

    static String freshMobile() {
        return "6" + String.format("%09d", System.nanoTime() % 1_000_000_000L);
    }

    /** Registers the player once (credited on registration), then stores the "id" preferences as Login_Activity does; returns the id. */
    static String player(String mobile, int credit) throws Exception {
        JsonObject reg = post("register.php", "reffer", "", "f_name", "Test", "l_name", "Player", "mobile", mobile,
                "password", "pw@123", "wallet", "0", "code", "", "status", "0");
        JsonObject d = post("login.php", "mobile", mobile, "password", "pw@123").getAsJsonArray("data").get(0).getAsJsonObject();
        String id = str(d, "player_id");
        if (str(reg, "res").equals("success")) {
            post("add_money.php", "p_id", id, "amount", "" + credit, "transaction_id", "T" + mobile);
        }
        prefs().edit().putString("id", id).putString("wallet", str(d, "wallet"))
                .putString("name", str(d, "p_f_name") + str(d, "p_l_name")).putString("mob", str(d, "p_mobile"))
                .putString("sharecode", str(d, "code")).putString("referralcode", str(d, "parent_id"))
                .putString("change_pwd", Profile_fragment.passwordHash(str(d, "p_password"))).commit();
        return id;
    }

    static String str(JsonObject o, String k) {
        return o.get(k).getAsString();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("id", Context.MODE_PRIVATE);
    }

    /**
     * Runs the steps with the app's server address (Firebase folder_name/folder) on a path that the server stand-in
     * doesn't serve, so that each call the app makes there answers 404 (an error status).
     */
    static void withServerErrors(Steps steps) throws Exception {
        String base = MyFirebaseService.getFirebaseUrl();
        node("folder_name/folder").setValue(base + "missing/");
        try {
            steps.run();
        } finally {
            node("folder_name/folder").setValue(base);
        }
    }

    interface Steps { void run() throws Exception; }

    // ---- Firebase (the stand-in answers a new listener at once)

    static DatabaseReference node(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** A Firebase node's current value. */
    @SuppressWarnings("unchecked")
    static <T> T value(String path) {
        Object[] v = new Object[1];
        node(path).addValueEventListener(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) { v[0] = s.getValue(); }
            @Override public void onCancelled(DatabaseError e) { }
        });
        return (T) v[0];
    }

    // ---- the user's ways through the app

    /** Logs in on the launcher's form; returns the intent it starts. */
    static Intent login(String mobile, String password) {
        Login_Activity a = Robolectric.buildActivity(Login_Activity.class).setup().get();
        type(a, R.id.mobile, mobile);
        type(a, R.id.pass, password);
        a.findViewById(R.id.login_btn).performClick();
        return next(a);
    }

    /** The register screen, reached from the login screen's link. */
    static Register_Activity openRegister() {
        Login_Activity a = Robolectric.buildActivity(Login_Activity.class).setup().get();
        a.findViewById(R.id.register).performClick();
        return open(next(a), Register_Activity.class);
    }

    /** Fills the form (password "pass@123") and registers; returns the intent it starts. */
    static Intent register(Register_Activity r, String mobile, String refer) {
        type(r, R.id.f_name, "Asha");
        type(r, R.id.l_name, "Rao");
        type(r, R.id.mob, mobile);
        type(r, R.id.pass, "pass@123");
        type(r, R.id.re_pass, "pass@123");
        type(r, R.id.reffer, refer);
        r.findViewById(R.id.reg_btn).performClick();
        return next(r);
    }

    /** The next activity the app starts (waiting for it). */
    static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Starts the activity that the intent names, as the app asked for it. */
    static <T extends Activity> T open(Intent i, Class<T> c) {
        assertNotNull(c.getSimpleName() + " not started", i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Home_Activity home(Intent i) {
        return open(i, Home_Activity.class);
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

    /** Home_Activity -> bottom bar "Play" -> the PlayGame list, once game.php has answered. */
    static RecyclerView gameList() {
        RecyclerView list = tab(Robolectric.buildActivity(Home_Activity.class).setup().get(), R.id.navigation_albums).findViewById(R.id.recy);
        waitFor(() -> list.getChildCount() > 0);
        return list;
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
        return ready(open(tap(gameList(), game), Game_Activity.class));
    }

    static Game_Activity ready(Game_Activity game) {
        waitFor(() -> !game.dialog.isShowing());
        return game;
    }

    static String total(Game_Activity game) {
        return ((TextView) game.findViewById(R.id.total)).getText().toString();
    }

    // ---- reading and filling screens

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** All the texts in the view, each followed by "|". */
    static String text(View v) {
        StringBuilder s = new StringBuilder();
        if (v instanceof TextView) s.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /** Row pos of a list, scrolled into view as a user would. */
    static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The text of the Snackbar shown in the activity, or null. */
    static String snack(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView t = a.findViewById(com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    /** Draws the activity's window into target/name (PNG); returns its root view. */
    static View screenshot(Activity a, String name) throws IOException {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return root;
    }
}
