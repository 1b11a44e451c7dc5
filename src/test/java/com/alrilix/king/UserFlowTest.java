package com.alrilix.king;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

/** The user's ways in (login, register from the login screen's link) and small readers of what screens show. */
public abstract class UserFlowTest extends AppTest {

    static String freshMobile() {
        return "6" + String.format("%09d", System.nanoTime() % 1_000_000_000L);
    }

    static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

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
        Intent i = next(a);
        assertEquals(Register_Activity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(Register_Activity.class, i).setup().get();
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

    /** Starts the activity that the intent names, as the app asked for it. */
    static <T extends Activity> T open(Intent i, Class<T> c) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Home_Activity home(Intent i) {
        return open(i, Home_Activity.class);
    }

    static String text(View v) {
        StringBuilder s = new StringBuilder();
        if (v instanceof TextView) s.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /** The texts of one row of a list, as its adapter binds it. */
    @SuppressWarnings("unchecked")
    static String row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return text(h.itemView);
    }
}
