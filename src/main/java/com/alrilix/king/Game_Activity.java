/*
 * Runs the bet screen for one game: the player picks stakes on a 1–100 "Jantri" grid and two 0–9
 * digit rows, builds "Crossing" pairs from two digit strings, or builds a "No to No" range of
 * numbers. Stakes gather in shared maps and in cross_data, and ttl holds the running total.
 * Pressing play turns the current mode's stakes into jsonArray and checks the game's setting and
 * closing time on the server. If the game is still open, that check opens a confirm popup. The
 * popup compares ttl with the wallet balance and posts jsonArray, then shows My_Playgame. Win
 * rates come from a Firebase listener that must deliver before play continues.
 */
package com.alrilix.king;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.alrilix.king.adapter.Cross_Adapter;
import com.alrilix.king.adapter.Game_Adapter;
import com.alrilix.king.adapter.ItemDatamodel;
import com.alrilix.king.fragment.My_Playgame;
import com.alrilix.king.halper.CheckTime;
import com.alrilix.king.model.Add_wallet_Amount;
import com.alrilix.king.model.Check_Setting_Module;
import com.alrilix.king.model.Cross;
import com.alrilix.king.model.Model;
import com.alrilix.king.model.Wallet_balance;
import com.alrilix.king.model.playgame_data;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Game_Activity extends AppCompatActivity {
    /**
     * Log tag used by most of this activity's Log calls; a few still use the literal "TAG".
     */
    private static final String TAG = "Game_Activity";
    /**
     * Holds whichever Game_Adapter was built last; after andrnumber runs it is the "bhr" adapter.
     */
    private Game_Adapter adapter;
    /**
     * Rebuilt in parallel with data by getnumber and andrnumber.
     */
    private static ArrayList<ItemDatamodel> data1;
    /**
     * Jantri stakes keyed by string. Play reads only the values (name, amount, number) from here
     * to build the request. It is static, so onCreate and onResume replace it with a fresh map to
     * drop stakes left from an earlier visit.
     */
    public static HashMap<String, playgame_data> game_data = new HashMap<>();
    /**
     * Static and public, so the map is shared across every instance of this activity.
     */
    public static HashMap<Integer, String> numbber = new HashMap<>();
    /**
     * Crossing pairs keyed by the integer formed from the two digits, so "0"+"5" is stored under
     * key 5 with value "05". Because keys are unique, a repeated pair keeps one entry.
     */
    public static HashMap<Integer, String> data2 = new HashMap<>();
    /**
     * Static and shared; the Jantri play path clears it after building the request.
     */
    public static HashMap<Integer, String> game = new HashMap<>();
    List<Model> data;
    /**
     * Total stake of the current mode. The confirm button compares it with bal, and every mode
     * change, add button and removal resets or recomputes it.
     */
    public static int ttl = 0;
    RecyclerView game_recy, andr_recy, bhr_recy, cross_rcy, no_to_no_rcy;
    LinearLayout jantri_lay, no_to_no_lay, crossing_lay, cross_recy_lay, no_to_no_recy_lay;
    /**
     * Wallet balance from getdata. It stays 0 until that call succeeds, or when the server returns
     * no wallet value.
     */
    int bal;
    TextView total, add_btn, no_add_btn;
    ItemDatamodel itemDatamodel;
    RadioButton jantri, crossing, no_to_no, gameTypeButton;
    RadioGroup parentgrp;
    TextView play;
    AlertDialog alertDialog;
    LayoutInflater li;
    View promptsView;
    EditText first, sec, amnt, no_fst, no_sec, no_amt;
    Thread thread;
    CheckBox jodi;


    String referralCode;
    String singleAmount;
    String aAmount;

    /**
     * Mirrors the jodi checkbox. When true, the Crossing builder drops duplicate pairs through
     * data2.
     */
    Boolean checkdata = false;

    String userId, g_id, name,gameName;

    /**
     * jn, andr and bhr are the three parts of the Jantri total that totalamount, andrtotal and
     * bhrtotal set; ttl is their sum.
     */
    int jn;
    int andr;

    SharedPreferences sharedPreferences;
    ProgressDialog dialog;

    JSONArray jsonArray;
    List<String> game_name, number;
    List<String> txt;

    /**
     * Starts at 0 so the sum works before any bhr value is reported.
     */
    int bhr = 0;
    List<Integer> key_data;
    /**
     * Rows for the Crossing and No-to-No lists. Both modes share this list, and each add button
     * replaces it.
     */
    List<Cross> cross_data = new ArrayList<>();

    /**
     * Closing-time string from the intent. Its fourth space-separated token is read as HH:mm:ss.
     * When it is null, every time check is skipped and no confirm popup opens.
     */
    String time = null;


    /**
     * Set to 1 when the closing-time check sends the user home, and to 10 on back press.
     */
    public volatile int i = 0;
    /**
     * Guards the submit request: cleared while a play request is in flight and set again when the
     * request answers or fails, so a second tap cannot post the same bets twice.
     */
    private volatile boolean check = true;
    /**
     * Kept so onDestroy can detach the win-rate listener from the "single" node.
     */
    private ValueEventListener singleListener;

    /**
     * Wires every view and listener, then starts the wallet and win-rate loads and fills the three
     * number grids. The two loads are asynchronous, so bal and the rates can still be unset when
     * the user first presses play.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_);
        getSupportActionBar().hide();
        // The maps are static, so reset them here; otherwise stakes from a previous screen would
        // be resubmitted.
        game_data = new HashMap<>();
        data2 = new HashMap<>();

        // Reads the user fields saved under the "id" preferences file. Each defaults to "" when it
        // is missing.
        sharedPreferences = getSharedPreferences("id", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("id", "");
        name = sharedPreferences.getString("name", "");
        referralCode = sharedPreferences.getString("referralcode", "");

        // Game id, closing time and display name come from the launching intent. Any of them may
        // be null when the extra is absent.
        g_id = getIntent().getStringExtra("id");
        time = getIntent().getStringExtra("Closing_Time");
        gameName=getIntent().getStringExtra("game_name");

        total = findViewById(R.id.total);
        no_to_no_recy_lay = findViewById(R.id.no_to_no_recy_lay);
        cross_recy_lay = findViewById(R.id.cross_recy_lay);


        jodi = findViewById(R.id.jodi);

        // Changing the checkbox only flips checkdata. The pairs already listed are rebuilt only on
        // the next add.
        jodi.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkdata = isChecked;
            if (isChecked == true) {
                Toast.makeText(getApplicationContext(), "Enable", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Disable", Toast.LENGTH_LONG).show();

            }
        });


        game_recy = findViewById(R.id.game_recy);
        cross_rcy = findViewById(R.id.cross_rcy);
        no_to_no_rcy = findViewById(R.id.no_to_no_rcy);


        no_fst = findViewById(R.id.no_fst);
        no_sec = findViewById(R.id.no_sec);
        no_amt = findViewById(R.id.no_amt);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        first = findViewById(R.id.first);
        sec = findViewById(R.id.sec);
        amnt = findViewById(R.id.amnt);
        add_btn = findViewById(R.id.add_btn);
        no_add_btn = findViewById(R.id.no_add_btn);
        // Builds the Crossing list. Each digit of first is paired with each digit of sec, and
        // every pair gets the same amount. Example: first "12", sec "34", amount 10 gives 13, 14,
        // 23, 24 and a total of 40. Every character must be a digit, or Integer.parseInt throws.
        add_btn.setOnClickListener(view -> {
            ttl = 0;


            int total_amnt;
            key_data = new ArrayList<>();
            // An empty amount stops here. Empty first or sec fields pass and simply produce no
            // pairs and a total of 0.
            if (amnt.getText().toString().isEmpty()) {
                Toast.makeText(getApplicationContext(), "Add Money", Toast.LENGTH_LONG).show();
            } else {
                // Jodi on: the pairs go only into data2, so duplicates collapse. Example: first
                // "11", sec "2" gives "12" twice but only one row and a total equal to one amount.
                if (checkdata.equals(true)) {
                    Toast.makeText(getApplicationContext(), "true", Toast.LENGTH_LONG).show();
                    total_amnt = Integer.parseInt(amnt.getText().toString());

                    // The list is replaced, not appended, so each add shows only the latest
                    // combination.
                    cross_data = new ArrayList<>();
                    data2.clear();
                    List<String> data = new ArrayList<>();
                    for (int i = 0; i < first.getText().length(); i++) {
                        int f = Integer.parseInt(String.valueOf(first.getText().charAt(i)));

                        Log.d("sdaa", String.valueOf(f));
                        for (int j = 0; j < sec.getText().length(); j++) {
                            // key is the number formed by joining the two digits
                            int s = Integer.parseInt(String.valueOf(f) + Integer.parseInt(String.valueOf(sec.getText().charAt(j))));
                            int s1 = Integer.parseInt(String.valueOf(sec.getText().charAt(j)));

                            data2.put(s, String.valueOf(f) + s1);
                            data.add(String.valueOf(f) + s1);
                        }
                    }
                    int pos = 0;
                    // Rows are numbered in the map's iteration order, which need not match the
                    // order the digits were typed.
                    for (int key : data2.keySet()) {
                        pos++;
                        ttl = ttl + total_amnt;
                        cross_data.add(new Cross(pos, data2.get(key), amnt.getText().toString()));
                    }
                    cross_rcy.setAdapter(new Cross_Adapter(cross_data, Game_Activity.this, Game_Activity.this));
                    cross_recy_lay.setVisibility(View.VISIBLE);

                    Log.d("syhdas", data2.toString());
                    Log.d("syhdas", data.toString());
                    total.setText(ttl + "");
                } else {

                    // Jodi off: every pair is kept in the plain list data, duplicates included.
                    // Example: first "11", sec "2" gives two "12" rows and twice the amount.
                    Toast.makeText(getApplicationContext(), "false", Toast.LENGTH_LONG).show();

                    int pos = 0;
                    int pos1 = 0;
                    total_amnt = Integer.parseInt(amnt.getText().toString());

                    cross_data = new ArrayList<>();
                    List<String> data = new ArrayList<>();
                    for (int i = 0; i < first.getText().length(); i++) {
                        int f = Integer.parseInt(String.valueOf(first.getText().charAt(i)));

                        Log.d("sdaa", String.valueOf(f));
                        for (int j = 0; j < sec.getText().length(); j++) {
                            pos++;
                            // key is the number formed by joining the two digits
                            int s = Integer.parseInt(String.valueOf(f) + Integer.parseInt(String.valueOf(sec.getText().charAt(j))));
                            int s1 = Integer.parseInt(String.valueOf(sec.getText().charAt(j)));

                            data2.put(s, String.valueOf(f) + s1);
                            data.add(String.valueOf(f) + s1);

                        }

                    }
                    Log.d("sdhjasd", String.valueOf(data2.size()));

                    // One row per generated pair, each adding the entered amount to ttl.
                    for (int i = 0; i < data.size(); i++) {
                        pos1 = pos1 + 1;
                        ttl = ttl + total_amnt;
                        cross_data.add(new Cross(pos1, data.get(i), amnt.getText().toString()));

                    }

                    cross_rcy.setAdapter(new Cross_Adapter(cross_data, Game_Activity.this, Game_Activity.this));
                    cross_recy_lay.setVisibility(View.VISIBLE);

                    Log.d("syhdas", data2.toString());
                    Log.d("syhdas", data.toString());
                    total.setText(ttl + "");

                }
            }

        });

        // Builds the No-to-No list: every number from the first field to the second, inclusive, at
        // the same amount. Example: 10 to 14 at 5 gives five rows and a total of 25. A start above
        // the end gives no rows and a total of 0.
        no_add_btn.setOnClickListener(view -> {
            if (no_amt.getText().toString().isEmpty()) {
                Toast.makeText(getApplicationContext(), "Add Money", Toast.LENGTH_LONG).show();
            } else if (no_fst.getText().toString().isEmpty() || no_sec.getText().toString().isEmpty()) {
                Toast.makeText(getApplicationContext(), "Add Number", Toast.LENGTH_LONG).show();
            } else {
                // ttl restarts so the total shows only this range, not earlier Crossing or Jantri
                // stakes.
                ttl = 0;
                int fst_no, end_no;
                int total_amnt = Integer.parseInt(no_amt.getText().toString());

                cross_data = new ArrayList<>();
                List<String> data = new ArrayList<>();

                // Both bounds must be plain integers, or parseInt throws.
                fst_no = Integer.parseInt(no_fst.getText().toString());
                end_no = Integer.parseInt(no_sec.getText().toString());

                int pos = 0;
                for (int i = fst_no; i <= end_no; i++) {
                    pos++;
                    ttl = ttl + total_amnt;
                    cross_data.add(new Cross(pos, String.valueOf(i), no_amt.getText().toString()));

                }
                // Uses the same Cross_Adapter as Crossing, so removing a row goes through
                // setCross_data for both modes.
                no_to_no_rcy.setAdapter(new Cross_Adapter(cross_data, Game_Activity.this, Game_Activity.this));
                no_to_no_recy_lay.setVisibility(View.VISIBLE);

                Log.d("syhdas", data2.toString());
                Log.d("syhdas", data.toString());
                total.setText(ttl + "");
            }

        });

        andr_recy = findViewById(R.id.andr_recy);
        bhr_recy = findViewById(R.id.bhr_recy);

        jantri_lay = findViewById(R.id.jantri_lay);
        no_to_no_lay = findViewById(R.id.no_to_no_lay);
        crossing_lay = findViewById(R.id.crossing_lay);


        jantri = findViewById(R.id.jantri);
        crossing = findViewById(R.id.crossing);
        no_to_no = findViewById(R.id.no_to_no);

        // Jantri starts selected, which matches the play branch that reads game_data.
        jantri.setChecked(true);
        parentgrp = findViewById(R.id.parentgrp);
        play = findViewById(R.id.play);

        // Starts the wallet balance fetch; bal is filled in asynchronously.
        getdata();

        // Starts the live win-rate listener that play needs before it can proceed.
        getWinRates();

        // Press order: the total must be non-empty and not a zero form, and the rates must be
        // loaded. The selected mode's stakes are then built into jsonArray, and only after that
        // does checkGameSetting run, because the confirm popup it may open posts that array.
        play.setOnClickListener(v -> {
            // The total is read through the view each time. Both "₹0/-" and "0" count as nothing
            // staked.
            if (!TextUtils.isEmpty(((TextView) findViewById(R.id.total)).getText().toString().trim())) {
                if (!((TextView) findViewById(R.id.total)).getText().toString().trim().matches("₹0/-")) {
                    if (!((TextView) findViewById(R.id.total)).getText().toString().trim().matches("0")) {

                        // Both rates are needed to compute win amounts. Until Firebase delivers
                        // them, play only shows a loading toast.
                        if (singleAmount == null || aAmount == null) {
                            Toast.makeText(getApplicationContext(), "Loading...", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The mode is chosen by the checked button's visible text, so "Jantri" and
                        // "Crossing" must match the layout labels exactly.
                        int selectedId = parentgrp.getCheckedRadioButtonId();

                        gameTypeButton = findViewById(selectedId);
                        if (gameTypeButton.getText().toString().equals("Jantri")) {
                            jsonArray = new JSONArray();
                            number = new ArrayList<>();
                            game_name = new ArrayList<>();
                            txt = new ArrayList<>();
                            Log.e("asddas", String.valueOf(game_data.size()));

                            // Flattens the game_data values into three parallel lists, so index i
                            // refers to the same stake in each.
                            for (playgame_data key : game_data.values()) {
                                System.out.println("HashMap: " + game_data);
                                game_name.add(key.getName());
                                txt.add(key.getAmount());
                                number.add(key.getNumber());

                            }

                            // One JSON object per stake. A JSONException skips only that stake;
                            // the loop continues.
                            for (int i = 0; i < number.size(); i++) {
                                Log.d("dfsaf", String.valueOf(number.size()));

                                JSONObject jsonObject = new JSONObject();
                                try {
                                    String ah;
                                    String bh;
                                    int win;
                                    // "jantri" stakes win at the single rate with both ah and bh
                                    // "No". Example: single "90" and amount "10" give win 900.
                                    if (game_name.get(i).equals("jantri")) {
                                        ah = "No";
                                        bh = "No";

                                        Log.d("sadd", String.valueOf(i));
                                        int ttl = Integer.parseInt(txt.get(i));
                                        win = Integer.parseInt(singleAmount) * ttl;
                                    } else {
                                        // "andr" stakes use the a rate with ah "Yes".
                                        if (game_name.get(i).equals("andr")) {
                                            ah = "Yes";
                                            bh = "No";

                                            int ttl = Integer.parseInt(txt.get(i));
                                            win = Integer.parseInt(aAmount) * ttl;
                                        } else {
                                            // Any other name is treated as bhr: the a rate with bh
                                            // "Yes".
                                            ah = "No";
                                            bh = "Yes";

                                            int ttl = Integer.parseInt(txt.get(i));
                                            win = Integer.parseInt(aAmount) * ttl;
                                        }
                                    }



                                    // The date is taken from the device clock, in yyyy-MM-dd form.
                                    Calendar c = Calendar.getInstance();
                                    SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                    String formattedDate = dt.format(c.getTime());

                                    // These keys form the request body that playgame posts to
                                    // register.php as one JSON string.
                                    jsonObject.put("datee", formattedDate);
                                    jsonObject.put("game_id", g_id);
                                    jsonObject.put("user_id", userId);
                                    jsonObject.put("user_name", name);
                                    jsonObject.put("number", number.get(i));
                                    jsonObject.put("amount", txt.get(i));
                                    jsonObject.put("ah", ah);
                                    jsonObject.put("bh", bh);
                                    jsonObject.put("win_amount", "" + win);
                                    jsonObject.put("refer_id", referralCode);
                                    jsonArray.put(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Asynchronous; it opens the confirm popup only when the game is still
                            // open.
                            checkGameSetting(g_id);
                            Log.e("value", String.valueOf(jsonArray));

                            // Clears the helper maps right after building; game_data itself stays
                            // until onCreate or onResume replaces it.
                            number.clear();
                            data2.clear();
                            game.clear();
                        } else if (gameTypeButton.getText().toString().equals("Crossing")) {
                            // Built from cross_data, so only the most recent add is submitted.
                            jsonArray = new JSONArray();

                            for (int i = 0; i < cross_data.size(); i++) {


                                JSONObject jsonObject = new JSONObject();
                                try {
                                    String ah;
                                    String bh;
                                    Log.d("sadd", String.valueOf(i));
                                    // The row price is the entered amount string, parsed here for
                                    // the win calculation.
                                    int ttl = Integer.parseInt(cross_data.get(i).getPrice());
                                    int win = Integer.parseInt(singleAmount) * ttl;

                                    ah = "No";
                                    bh = "No";

                                    Calendar c = Calendar.getInstance();
                                    SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                    String formattedDate = dt.format(c.getTime());

                                    jsonObject.put("datee", formattedDate);
                                    jsonObject.put("game_id", g_id);
                                    jsonObject.put("user_id", userId);
                                    jsonObject.put("user_name", name);
                                    jsonObject.put("number", cross_data.get(i).getNumber());
                                    jsonObject.put("amount", cross_data.get(i).getPrice());
                                    jsonObject.put("ah", ah);
                                    jsonObject.put("bh", bh);
                                    jsonObject.put("win_amount", "" + win);
                                    jsonObject.put("refer_id", referralCode);
                                    jsonArray.put(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            checkGameSetting(g_id);
                            Log.e("value", String.valueOf(jsonArray));

                        } else {
                            // The No-to-No branch builds the same objects as Crossing from the
                            // same shared cross_data list.
                            jsonArray = new JSONArray();

                            for (int i = 0; i < cross_data.size(); i++) {


                                JSONObject jsonObject = new JSONObject();
                                try {
                                    String ah;
                                    String bh;
                                    Log.d("sadd", String.valueOf(i));
                                    int ttl = Integer.parseInt(cross_data.get(i).getPrice());
                                    int win = Integer.parseInt(singleAmount) * ttl;

                                    ah = "No";
                                    bh = "No";

                                    Calendar c = Calendar.getInstance();
                                    SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                    String formattedDate = dt.format(c.getTime());

                                    jsonObject.put("datee", formattedDate);
                                    jsonObject.put("game_id", g_id);
                                    jsonObject.put("user_id", userId);
                                    jsonObject.put("user_name", name);
                                    jsonObject.put("number", cross_data.get(i).getNumber());
                                    jsonObject.put("amount", cross_data.get(i).getPrice());
                                    jsonObject.put("ah", ah);
                                    jsonObject.put("bh", bh);
                                    jsonObject.put("win_amount", "" + win);
                                    jsonObject.put("refer_id", referralCode);
                                    jsonArray.put(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            checkGameSetting(g_id);
                            Log.d("value", String.valueOf(jsonArray));
                        }
                    }
                }
            }
        });


        // Switching modes shows one input layout and hides the other two. It resets ttl but leaves
        // the total text and the built lists as they are.
        parentgrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rb, int checkedId) {
                ttl=0;
                if (checkedId == R.id.jantri) {
                    jantri_lay.setVisibility(View.VISIBLE);
                    crossing_lay.setVisibility(View.GONE);
                    no_to_no_lay.setVisibility(View.GONE);
                } else if (checkedId == R.id.crossing) {
                    jantri_lay.setVisibility(View.GONE);
                    crossing_lay.setVisibility(View.VISIBLE);
                    no_to_no_lay.setVisibility(View.GONE);
                } else if (checkedId == R.id.no_to_no) {
                    jantri_lay.setVisibility(View.GONE);
                    crossing_lay.setVisibility(View.GONE);
                    no_to_no_lay.setVisibility(View.VISIBLE);
                }

            }
        });

        // The Jantri grid and the two digit grids use ten columns; the lists are single-column.
        game_recy.setLayoutManager(new GridLayoutManager(this, 10));
        cross_rcy.setLayoutManager(new LinearLayoutManager(this));
        no_to_no_rcy.setLayoutManager(new LinearLayoutManager(this));
        // The grids are filled after their layout managers are set.
        getnumber();
        andr_recy.setLayoutManager(new GridLayoutManager(this, 10));
        bhr_recy.setLayoutManager(new GridLayoutManager(this, 10));
        andrnumber();

    }

    /**
     * Registers a persistent listener on the "single" node. Each change overwrites singleAmount
     * and aAmount from its "single" and "a" children, so bets built later use the latest rates.
     */
    private void getWinRates() {
        Log.e("TAG", "checkForUpdate: im in");
        singleListener = FirebaseDatabase.getInstance().getReference().child("single").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing node leaves both rates as they were, null on first load, which keeps
                // play blocked.
                if (snapshot.getValue() != null) {
                    // The node is read as a map of strings, so the rates are later parsed with
                    // Integer.parseInt.
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();
                    singleAmount = date.get("single");
                    aAmount = date.get("a");
                    Log.e(TAG, "onDataChange  qa: " + singleAmount);
                    Log.e(TAG, "  a: " + aAmount);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("TAG", "onCancelled: " + error.getMessage());
            }
        });


    }


    /**
     * Asks setting.php about this game and chooses which closing-time rule applies. Setting "1"
     * uses the 12-hour AM/PM rule; any other value uses startEndTimeCheck. Both rules either send
     * the user home or open the confirm popup.
     */
    private void checkGameSetting(String gameID) {
        dialog.show();
        Log.e(TAG, "checkGameSetting: " + gameID);
        try {
            // Building the client can throw; the catch below shows the error and hides the
            // progress dialog.
            NetworkInterface apiService =
                    APIClient.getClient(this, "setting.php").create(NetworkInterface.class);
            Call<Check_Setting_Module> call = apiService.check_game(gameID);
            call.enqueue(new Callback<Check_Setting_Module>() {
                @Override
                public void onResponse(Call<Check_Setting_Module> call, Response<Check_Setting_Module> response) {
                    // Any reply that is not "success" only shows "Result Not found".
                    if (response.body() != null && response.body().getResult().equals("success")) {
                        Log.e(TAG, "onResponse: game id " + response.body().getData());

                        // With no closing time from the intent, nothing opens, and the progress
                        // dialog is just dismissed.
                        if (time != null) {
                            if (response.body().getData().matches("1")) {
                                Calendar c = Calendar.getInstance();
                                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                String formattedDate = dt.format(c.getTime());
                                // AM or PM is read in English so the comparison below does not
                                // depend on the device language.
                                String timeAm = new SimpleDateFormat("aa", Locale.ENGLISH).format(new Date());

                                Log.e(TAG, "onResponse: time am/pm: " + timeAm);
                                // Any PM time skips the closing check and opens the popup.
                                if (!timeAm.matches("AM") && !timeAm.matches("am")) {
                                    playgame();
                                } else {
                                    // 12-hour digits as one number, e.g. 05:10:00 becomes 51000,
                                    // which is compared with the closing digits.
                                    String time1 = new SimpleDateFormat("hhmmss", Locale.getDefault())
                                            .format(new Date());
                                    Log.e(TAG, "onResponse: time : " + time + "\n" + time1);

                                    // the fourth space-separated part of the closing time is HH:mm:ss
                                    String[] t1 = time.split(" ");
                                    // No length check: a closing string with fewer than four
                                    // tokens throws here.
                                    String h = t1[3];

                                    // Example: a token "09:45:00" joins to "094500", parsed as
                                    // 94500.
                                    String[] t2 = h.split(":");
                                    String tt = (t2[0] + t2[1] + t2[2]);
                                    int ttt = Integer.parseInt(tt);

                                    // The user is sent home only when the current 12-hour digits
                                    // are above the closing value and below 63000; every other AM
                                    // time opens the popup.
                                    if (Integer.parseInt(time1) > ttt && Integer.parseInt(time1) < 63000) {
                                        startActivity(new Intent(Game_Activity.this, Home_Activity.class));
                                    } else {
                                        playgame();
                                    }
                                }
                            } else startEndTimeCheck();
                        }
                        // Dismissal is repeated on every path so the progress dialog never stays
                        // up after a reply.
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        Toast.makeText(Game_Activity.this,
                                "Result Not found", Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Check_Setting_Module> call, Throwable t) {
                    // A network failure shows the error message and opens nothing.
                    dialog.dismiss();
                    Toast.makeText(Game_Activity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Uses 24-hour digits on both sides. Example: closing 14:30:00 is 143000, and a current time
     * of 15:02:10 is 150210, which is later, so the user is sent home. An earlier time opens the
     * popup instead.
     */
    private void startEndTimeCheck() {
        if (time != null) {
            // Same token and digit parsing as the AM branch of checkGameSetting.
            String[] t1 = time.split(" ");
            String h = t1[3];

            String[] t2 = h.split(":");
            String tt = (t2[0] + t2[1] + t2[2]);
            int ttt = Integer.parseInt(tt);

            // Both formats use English digits so the string and number comparisons match the
            // closing time's form.
            String date = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
            String time1 = new SimpleDateFormat("HHmmss", Locale.ENGLISH).format(new Date());
            int dt = Integer.parseInt(time1);

            Log.e(TAG, "run: " + time + "\n" + date + "\n" + time1 + "\n" + ttt + "\n" + t2);


            // Equality on the HH:mm:ss string catches the exact closing second, where the number
            // test alone would not.
            if (date.matches(h) || ttt < dt) {
                Log.i("TAG", "run: thread close");
                i = 1;
                startActivity(new Intent(Game_Activity.this, Home_Activity.class));
            } else {
                playgame();
            }
        }

    }

    /**
     * Last check before submitting, run from the confirm button. It blocks only when the current
     * HH:mm:ss equals the closing token; later times pass here because the earlier checks are
     * relied on.
     */
    private boolean checkGameTime() {
        String[] t1 = time.split(" ");
        String h = t1[3];

        String date = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
        // matches treats h as a regex; with a plain HH:mm:ss token that works as an exact match.
        if (date.matches(h)) {
            Log.i("TAG", "run: thread close");
            startActivity(new Intent(Game_Activity.this, Home_Activity.class));
            return false;
        }
        return true;
    }


    /**
     * Fills the Jantri grid with 100 cells, "01" to "09" zero-padded and then "10" to "100". The
     * "jantri" tag is passed to the adapter alongside the list.
     */
    void getnumber() {
        data = new ArrayList<>();
        data1 = new ArrayList<>();

        // A 1-based loop, so 100 is a cell and 00 is not.
        for (int i = 1; i <= 100; i++) {
            if (i < 10) {
                itemDatamodel = new ItemDatamodel(i, i);
                data1.add(itemDatamodel);
                data.add(new Model("0" + i));
            } else {
                itemDatamodel = new ItemDatamodel(i, i);
                data1.add(itemDatamodel);
                data.add(new Model(i + ""));
            }
        }
        // A new adapter replaces any earlier one on each call.
        adapter = new Game_Adapter(data, Game_Activity.this, Game_Activity.this, "jantri");
        game_recy.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the ten digit cells "1" to "9" then "0" and shows them in both the andr and bhr
     * grids.
     */
    void andrnumber() {
        data = new ArrayList<>();
        data1 = new ArrayList<>();


        // The tenth pass writes "0", so zero is listed last.
        for (int i = 1; i <= 10; i++) {
            if (i == 10) {
                itemDatamodel = new ItemDatamodel(i, 0);
                data1.add(itemDatamodel);
                data.add(new Model("0"));

            } else {
                data1.add(itemDatamodel);
                data.add(new Model(i + ""));
            }
        }
        // Both adapters share the same model list; only the tag passed to each adapter differs.
        adapter = new Game_Adapter(data, Game_Activity.this, Game_Activity.this, "andr");
        andr_recy.setAdapter(adapter);
        // The field keeps this second adapter, so adapter refers to the bhr grid from here on.
        adapter = new Game_Adapter(data, Game_Activity.this, Game_Activity.this, "bhr");
        bhr_recy.setAdapter(adapter);

    }


    /**
     * Builds and shows the confirm popup. It shows the game name and the balance known at that
     * moment. Confirm posts the jsonArray built by the play button, so that array must be filled
     * before this runs.
     */
    void playgame() {
        li = LayoutInflater.from(this);
        promptsView = li.inflate(R.layout.play_popup, null);
        TextView game_name_title = promptsView.findViewById(R.id.game_name_title);
        game_name_title.setText(gameName);

        TextView view_bal = promptsView.findViewById(R.id.view_bal);
        TextView cancel_button = promptsView.findViewById(R.id.cancel_button);
        TextView confirm_button = promptsView.findViewById(R.id.confirm_button);

        // bal may still be 0 if the wallet request has not returned.
        view_bal.setText("Your Balance is : " + bal + "/-");

        cancel_button.setOnClickListener(v1 -> alertDialog.dismiss());

        // Confirm path: the balance check comes first, then the in-flight guard, then the
        // exact-closing-second check, and only then the request.
        confirm_button.setOnClickListener(v1 -> {
            Log.d("sadhjs", ttl + "," + bal);

            // A total equal to the balance is allowed; only a balance below the total is refused.
            if (bal < ttl) {
                Toast.makeText(getApplicationContext(), "Insufficiant Money", Toast.LENGTH_LONG).show();
            } else {
                if (check) {
                    // If the clock now equals the closing second, checkGameTime has already
                    // started Home_Activity and nothing is posted.
                    if (checkGameTime()) {
                        Log.e("TAG", "onClick: I am in ");
                        // Cleared before the request so repeated taps are ignored until a reply or
                        // failure.
                        check = false;
                        dialog.show();
                        try {
                            NetworkInterface apiService =
                                    APIClient.getClient(Game_Activity.this, "register.php").create(NetworkInterface.class);
                            // The whole array goes as one string. The request is sent the same way
                            // whether the array holds items or not.
                            Call<Add_wallet_Amount> call = apiService.playgame(jsonArray.toString());
                            call.enqueue(new Callback<Add_wallet_Amount>() {
                                @Override
                                public void onResponse(Call<Add_wallet_Amount> call, Response<Add_wallet_Amount> response) {
                                    // Only "success" opens My_Playgame for today's date and this
                                    // game and closes the popup. Any other reply just re-enables
                                    // confirm.
                                    if (response.body() != null && response.body().getResult().equals("success")) {
                                        Calendar c = Calendar.getInstance();
                                        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                        String formattedDate = dt.format(c.getTime());
                                        // Today's date from the device clock, in yyyy-MM-dd form.
                                        openFragment(new My_Playgame(formattedDate, g_id));
                                        if (alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                    }
                                    // Set back on every answer so the user can retry after a
                                    // non-success reply.
                                    check = true;
                                    dialog.dismiss();
                                }

                                @Override
                                public void onFailure(Call<Add_wallet_Amount> call, Throwable t) {
                                    // On network failure the guard is released and the error
                                    // shown, and the popup stays open.
                                    check = true;
                                    dialog.dismiss();
                                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "" + e.toString(), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                }

            }
        });

        ImageView close = promptsView.findViewById(R.id.close);
        close.setOnClickListener(view -> {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        });

        // Not cancelable, so only the close icon and the cancel button dismiss it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
                R.style.DialogTheme);
        alertDialogBuilder.setView(promptsView);
        alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);


        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // The title is removed and the window is centered before show.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        alertDialog.show();

    }

    /**
     * Replaces the Jantri part and recomputes ttl from all three parts. Example: jn 50, andr 20,
     * bhr 0 gives 70. op must be an integer string.
     */
    public void totalamount(String op) {
        jn = Integer.parseInt(op);
        total.setText("" + (jn + andr + bhr));
        ttl = 0;
        ttl = jn + andr + bhr;
    }

    /**
     * Replaces the andr part; the total is always the sum of the three stored parts.
     */
    public void andrtotal(String op) {
        andr = Integer.parseInt(op);
        total.setText("" + (jn + andr + bhr));
        ttl = 0;
        ttl = jn + andr + bhr;
    }

    /**
     * Replaces the bhr part and refreshes the shown total the same way.
     */
    public void bhrtotal(String op) {
        bhr = Integer.parseInt(op);
        total.setText("" + (jn + andr + bhr));
        ttl = 0;
        ttl = jn + andr + bhr;
    }

    /**
     * Loads the wallet balance from register.php into bal with a progress dialog. Only a "success"
     * reply changes bal; failures leave the last value.
     */
    void getdata() {
        dialog.show();
        try {
            NetworkInterface apiService =
                    APIClient.getClient(this, "register.php").create(NetworkInterface.class);
            Call<Wallet_balance> call = apiService.wallet_check(userId);
            call.enqueue(new Callback<Wallet_balance>() {
                @Override
                public void onResponse(Call<Wallet_balance> call, Response<Wallet_balance> response) {
                    if (response.body() != null && response.body().getRes().equals("success")) {
                        int b = 0;
                        // A null wallet gives a balance of 0; a non-numeric value would make
                        // parseInt throw.
                        if (response.body().getWallet() == null) {
                            Log.e(TAG, "onResponse: wallet null");
                        } else b = Integer.parseInt(response.body().getWallet());
                        // Read by playgame both for display and for the confirm check against ttl.
                        bal = b;
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Wallet_balance> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "" + e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }

    }


    /**
     * Replaces the container content with the fragment.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        // Added to the back stack, so back returns to the bet screen.
        transaction.addToBackStack(null);
        transaction.commit();
    }


    /**
     * Removes row pos from cross_data and recomputes the total as rows × total_amnt, which assumes
     * every row has the same amount. Example: four rows at 10, remove one, total 30. pos must be a
     * valid index, or remove throws.
     */
    public void setCross_data(int pos, int total_amnt) {

        cross_data.remove(pos);
        ttl = 0;
        // The total is recomputed, not reduced by one amount, so it always matches the remaining
        // row count.
        ttl = cross_data.size() * total_amnt;
        total.setText(ttl + "");
        int selectedId = parentgrp.getCheckedRadioButtonId();
        gameTypeButton = findViewById(selectedId);

        // The list is redrawn in the visible mode's view; any mode other than Crossing is treated
        // as No to No.
        if (gameTypeButton.getText().toString().equals("Crossing")) {
            cross_rcy.setAdapter(new Cross_Adapter(cross_data, Game_Activity.this, Game_Activity.this));
        } else {
            no_to_no_rcy.setAdapter(new Cross_Adapter(cross_data, Game_Activity.this, Game_Activity.this));
        }

    }

    /**
     * Finishes the activity on back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set to 10 before the activity finishes.
        i = 10;
        finish();

    }

    /**
     * Every return drops the Jantri stakes and checks CheckTime's SettingCheck; when that returns
     * false the user is sent to Home_Activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Any Jantri stakes from before the pause are dropped here.
        game_data = new HashMap<>();
        if (!new CheckTime(this).SettingCheck()) {
            startActivity(new Intent(Game_Activity.this, Home_Activity.class));
        }
    }

    /**
     * Detaches the win-rate listener so Firebase stops calling back into this finished activity.
     */
    @Override
    protected void onDestroy() {
        // Uses the same "single" path that getWinRates registered on.
        FirebaseDatabase.getInstance().getReference().child("single").removeEventListener(singleListener);
        super.onDestroy();
    }

    /**
     * Repeats onResume's setting check when the activity comes back from being stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // When SettingCheck returns false, Home_Activity starts; this activity is not finished
        // here.
        if (!new CheckTime(this).SettingCheck()) {
            startActivity(new Intent(Game_Activity.this, Home_Activity.class));
        }
    }
}
