/*
 * Runs the app's main screen: a bottom bar and a side drawer either swap fragments into one
 * container or open other activities, a line shows the wallet balance, and a switch sets night
 * mode. Data comes from two sources. Retrofit calls fetch the wallet balance (getdata) and the
 * server settings and limits (getMessages), while Firebase Realtime Database listeners watch the
 * "update", "folder_name" and "notice" nodes. onCreate wires the views, starts these loads and
 * posts a delayed refresh, and onResume and onRestart repeat the balance and folder fetches.
 * onStart stores the messaging token under the saved user id, and onDestroy detaches the listeners
 * and the pending refresh.
 */
package com.alrilix.king;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.alrilix.king.adapter.MyFirebaseService;
import com.alrilix.king.fragment.Commision_fragment;
import com.alrilix.king.fragment.Home_farg;
import com.alrilix.king.fragment.My_Playgame;
import com.alrilix.king.fragment.PlayGame;
import com.alrilix.king.fragment.Profile_fragment;
import com.alrilix.king.fragment.QRFragment;
import com.alrilix.king.fragment.Result_History;
import com.alrilix.king.fragment.Wallet;
import com.alrilix.king.model.Message_News;
import com.alrilix.king.model.Message_data;
import com.alrilix.king.model.Message_res;
import com.alrilix.king.model.Wallet_balance;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The static fields below are filled by getMessages and keep their values across instances, so a
 * screen recreated by the night-mode switch starts with the last values already set.
 */
public class Home_Activity extends AppCompatActivity {

    /**
     * Set by the getDynamicUrl listener from the "folder" child of "folder_name"; it stays null
     * until the first non-null snapshot arrives.
     */
    String dynamicUrl;

    BottomNavigationView bottomNavigationView;
    /**
     * Points at the "id" preferences file, which holds the logged-in user's id, name and share
     * code; logout clears this file.
     */
    SharedPreferences sharedPreferences;
    /**
     * These statics and mob stay null or 0 until getMessages gets a successful reply. They are
     * static, so they outlive this activity.
     */
    public static String homepage;
    public static String addmoney;
    public static String withdraw;
    public  static   String terms;
    public  static   String tc;
    public static   String notice;
    /**
     * These three limits are whole numbers parsed from string fields of the reply; for example
     * "500" becomes 500.
     */
    public  static  int add_validation;
    public  static  int withdraw_validation;
    public  static int maxWithdraw_validation;
    SwitchCompat switchCompat;
    /**
     * Saved night-mode flag as the string "true" or "false". It defaults to "false" when nothing
     * is saved, so a first launch uses the light theme.
     */
    String switch1;
    SharedPreferences sharedPreferences_switch;
    /**
     * userId, userName and code are read from the "id" preferences in onCreate and default to
     * empty strings; mob is the support number that getMessages sets.
     */
    String userId,mob,userName,code;
    TextView refer;
    private static final int SPLASH_SCREEN_TIME_OUT = 1000;

    FloatingActionButton navigation_menu;
    private DrawerLayout dl;
    private NavigationView nv;
    String baseurl;
    /**
     * Bound to the main looper, so the delayed refresh runs on the UI thread, where it may touch
     * views.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * These references are kept so that exactly these listeners can be detached later from the
     * nodes they were added to.
     */
    ValueEventListener updateListener, foldersListener, noticeListener;

    /**
     * One loading dialog shared by the requests: getdata shows it, and the callbacks of getdata
     * and getMessages dismiss it.
     */
    ProgressDialog dialog;

    TextView profile,add_withdraw,my_play_game,result_history,play,term,share_earn,commision;
    TextView nameee;
    TextView help ,logout;
    TextView wallet_bal;
    /**
     * Last balance parsed by getdata; a reply that is not a success leaves it unchanged.
     */
    int bal;

    /**
     * Maps bottom-bar item ids to actions. Three tabs and the QR item replace the container
     * fragment, help opens a chat link and the menu item opens the drawer. Returning true marks
     * the tapped item as selected; false, for any other id, leaves the selection unchanged.
     */
    BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            int id = item.getItemId();

            if (id == R.id.navigation_home) {
                // Each tap builds a new fragment instance, so the state of an earlier instance of
                // the same tab is not reused.
                openFragment(new Home_farg());
                return true;
            } else if (id == R.id.navigation_albums) {
                openFragment(new PlayGame());
                return true;
            } else if (id == R.id.navigation_artists) {
                openFragment(new Wallet());
                return true;
            }
            else if (id == R.id.qr_code) {
                openFragment(new QRFragment());
                return true;
            }

            else if (id == R.id.help) {

                try {
                    // mob is filled only by getMessages. A tap before that reply builds the URL
                    // from a null mob.
                    String url = "https://api.whatsapp.com/send?phone=91"+mob;

                    // A generic view intent, so the system picks an app that can handle the link.
                    // If none can, startActivity throws and the catch below only logs it.
                    Intent sendIntent = new Intent("android.intent.action.VIEW");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hello");
                    sendIntent.setData(Uri.parse(url));
                    startActivity(sendIntent);


                }
                catch (Exception e){
                    e.printStackTrace();

                }
                return true;
            }
            else if(id==R.id.navigation_menu){
                // Opens the same drawer as the floating menu button.
                dl.openDrawer(Gravity.START);
                return true;

            }
            return false;
        }
    };

    public boolean setReadOnly() { return true; }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible, so the topic subscription and the token write
        // repeat on every start. Both are asynchronous and report back later through their
        // listeners.
        super.onStart();

        FirebaseMessaging.getInstance().subscribeToTopic("user")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                        }
                    }
                });
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) { return; }
                        // Get new FCM registration token
                        String token = task.getResult();
                        // Reads the same "id" preferences file as onCreate. The token is written
                        // at user/<id> and replaces any earlier token stored for that id.
                        SharedPreferences userDetails = getSharedPreferences("id", MODE_PRIVATE);
                        String mobile  = userDetails.getString("id", "");
                        // With an empty or whitespace-only id, nothing is written, so a device
                        // with no saved user stores no token.
                        if(!mobile.trim().isEmpty())
                        FirebaseDatabase.getInstance().getReference().child("user").child(mobile).setValue(token);
                        Log.d("TAG", "FCM token received");
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_home_);
        setReadOnly();

        refer = findViewById(R.id.refer);
        // notice() and getDynamicUrl() do not use the progress dialog, so they can run before it
        // is created further down.
        notice();

        getDynamicUrl();

        sharedPreferences = getSharedPreferences("id", Context.MODE_PRIVATE);
        navigation_menu = findViewById(R.id.navigation_menu);
        // This is an empty string when no user is saved, for example after logout has cleared the
        // file.
        userId = sharedPreferences.getString("id", "");
        userName = sharedPreferences.getString("name", "");
        sharedPreferences = getSharedPreferences("id",Context.MODE_PRIVATE);
        code  = sharedPreferences.getString("sharecode","");
        // The action bar is hidden; the drawer opens from the floating button or the bottom-bar
        // menu item instead.
        getSupportActionBar().hide();

        switchCompat = findViewById(R.id.Switch);
        sharedPreferences_switch = getSharedPreferences("switch",Context.MODE_PRIVATE);
        switch1 = sharedPreferences_switch.getString("switch","false");

        wallet_bal = findViewById(R.id.wallet_bal);

        Log.d("Sdfaf", String.valueOf(switch1));
        refer.setText("Refer code "+code);

        baseurl= MyFirebaseService.getFirebaseUrl();
        Log.e("TAG", "onCreate:baseurl "+baseurl);

        // The saved mode is applied to this activity only, through its local delegate; the switch
        // listener below sets the app-wide default.
        if(switch1.equals("true")){

            // This runs before the change listener is attached below, so restoring the saved state
            // does not fire that listener and restart the screen.
            switchCompat.setChecked(true);

            getDelegate().setLocalNightMode(
                    AppCompatDelegate.MODE_NIGHT_YES);
        }else{

            getDelegate().setLocalNightMode(
                    AppCompatDelegate.MODE_NIGHT_NO);
        }

        navigation_menu.setOnClickListener(view -> {
                dl.openDrawer(Gravity.START);
        });


        // Each toggle saves the new flag, recreates this screen by finishing it and starting its
        // own intent again, and then sets the app-wide default mode.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    Log.d("sahda", "ture");

                    SharedPreferences sharedPreferences_swi= getSharedPreferences("switch",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences_swi.edit();
                    editor.putString("switch", "true");
                    editor.apply();

                    // Reusing the launching intent gives the new instance the same extras;
                    // NO_ANIMATION hides the swap between the old and new screen.
                    Intent intent = getIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();

                    startActivity(intent);
                    // setDefaultNightMode applies to the whole app, not only to this activity.
                    AppCompatDelegate.setDefaultNightMode(
                            AppCompatDelegate.MODE_NIGHT_YES);


                }else {
                    Log.d("sahda", "false");
                    SharedPreferences sharedPreferences_swi= getSharedPreferences("switch",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences_swi.edit();
                    editor.putString("switch", "false");
                    editor.apply();

                    Intent intent = getIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();

                    startActivity(intent);
                    AppCompatDelegate.setDefaultNightMode(
                            AppCompatDelegate.MODE_NIGHT_NO);



                }


            }
        });




        //navigation
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");

        // The dialog cannot be cancelled, so Back does not close it while a balance request is in
        // flight; only the request callbacks dismiss it.
        dialog.setCancelable(false);

        dl = findViewById(R.id.drawer_layout);
        nv = findViewById(R.id.nv);

        // The drawer entries are views in the navigation view's first header, not menu items, so
        // they are looked up through that header.
        View header = nv.getHeaderView(0);
        profile =  header.findViewById(R.id.profile);
        add_withdraw =  header.findViewById(R.id.add_withdraw);
        my_play_game =  header.findViewById(R.id.my_play_game);
        result_history =  header.findViewById(R.id.result_history);
        play =  header.findViewById(R.id.play);
        term =  header.findViewById(R.id.term);
        share_earn =  header.findViewById(R.id.share_earn);
         nameee =  header.findViewById(R.id.nameee);
        // Shows the saved name, which is empty when none is saved.
        nameee.setText(userName);

        // This needs the progress dialog created above and userId read from the preferences.
        // Moving it earlier would use a null dialog.
        getdata();

        // Runs getDynamicUrl, getMessages and getdata once more, 2000 ms after creation. This is
        // on top of the calls made here and in onResume.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                getDynamicUrl();
                getMessages();
                getdata();

            }
        }, 2000);


        // The drawer entries that open separate activities do not close the drawer, unlike the
        // fragment entries further down.
        term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Home_Activity.this, TermCondition_Activity.class));
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Home_Activity.this, How_to_play_Activity.class));
            }
        });

        add_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Home_Activity.this, Wallet_History_Activity.class));
            }
        });

        share_earn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Home_Activity.this, Share_Earn_Activty.class));
            }
        });


        commision = header.findViewById(R.id.commission);
        logout = header.findViewById(R.id.logout);



        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences preferences = getSharedPreferences("id", MODE_PRIVATE);
                // commit writes the file at once, so the cleared id is stored before the login
                // screen starts. The "switch" file is left untouched, so night mode survives
                // logout.
                preferences.edit().clear().commit();
                startActivity(new Intent(Home_Activity.this,Login_Activity.class));
                // Closes this screen and the activities below it in the same task, so Back from
                // the login screen cannot return here.
                finishAffinity();
            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fragment entries swap the container first and then close the drawer so the new
                // content can be seen.
                openFragment(new Profile_fragment());
                dl.closeDrawers();

            }
        });

        commision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openFragment(new Commision_fragment());
                dl.closeDrawers();

            }
        });
        result_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new Result_History());
                dl.closeDrawers();
            }
        });
        my_play_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new My_Playgame());
                dl.closeDrawers();
            }
        });
        //navigation end

        getMessages();

        bottomNavigationView = findViewById(R.id.navigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(navigationItemSelectedListener);

            // Every later openFragment call is pushed onto the back stack; this first one is not.
            openFragment(new Home_farg());

        qrCode = findViewById(R.id.qr_btn);
        // Opens the QR top-up screen directly; this is separate from the QR tab in the bottom bar.
        qrCode.setOnClickListener(view -> {
            startActivity(new Intent(this,AddAmountQrActivity.class));
        });

        // If the stored version already differs from this build's, the first snapshot can open the
        // update screen as soon as the screen is created.
        checkForUpdate();


        findViewById(R.id.update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    try {
                        // First tries a browser-specific URI scheme that carries the update link.
                        // If no app handles that scheme, the ActivityNotFoundException falls
                        // through to opening the plain link.
                        Uri uri = Uri.parse("googlechrome://navigate?url=" + getResources().getString(R.string.update_app_url));
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Uri uri = Uri.parse( getResources().getString(R.string.update_app_url));
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }

                }catch (Exception e){
                    // The outer catch covers a failure of the fallback too, such as no app being
                    // able to open the plain link.
                    e.printStackTrace();
                }

            }
        });

        findViewById(R.id.help_btn).setOnClickListener(view -> {
            try {
                // Same chat link as the bottom-bar help item, but without the preset text extra.
                String url = "https://api.whatsapp.com/send?phone=91"+mob;
                Intent sendIntent = new Intent("android.intent.action.VIEW");
                sendIntent.setData(Uri.parse(url));
                startActivity(sendIntent);
            } catch (Exception e){
                e.printStackTrace();
            }
        });

    }

    private void checkForUpdate() {
        // addValueEventListener fires once with the current value and again on every change while
        // attached, until onDestroy. checkForUpdate is called only from onCreate.
        updateListener = FirebaseDatabase.getInstance().getReference().child("update").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()&& snapshot.getValue()!=null){

                    // Get the data as a Map
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();
                    if (date != null) {
                        String firebase_v = date.get("v");
                        String firebase_url = date.get("url");
                        if (firebase_v != null && firebase_url != null) {
                            // Any stored version that does not equal this one after trimming,
                            // older or newer, opens the update screen. For example, " 1.3 " trims
                            // to "1.3" and opens it, while "1.2" does not.
                            String app_v = "1.2";

                            // Trim spaces from the Firebase version string
                            String trimmedFirebaseVersion = firebase_v.trim();

                            // Check if the version is different
                            Log.d("TAG", "Firebase version: '" + trimmedFirebaseVersion + "'");
                            Log.d("TAG", "App version: '" + app_v + "'");

                            // The listener stays attached, so every later change to the node that
                            // still differs starts UpdateActivity again.
                            if (!trimmedFirebaseVersion.equals(app_v)) {
                                Intent intent = new Intent(Home_Activity.this, UpdateActivity.class);
                                intent.putExtra("v", trimmedFirebaseVersion);
                                intent.putExtra("url", firebase_url);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("TAG", "onCancelled: "+error.getMessage());
            }
        });
    }


    void getdata(){
        // The dialog is shown before the request; every path below dismisses it, including a reply
        // that is not a success.
        dialog.show();

        try {
            NetworkInterface apiService = APIClient.getClient(this, "register.php").create(NetworkInterface.class);
            // userId is empty when no user is stored. The request is still sent with it.
            Call<Wallet_balance> call = apiService.wallet_check(userId);
            // Retrofit runs the request off the main thread and, on Android, delivers the
            // callbacks on the main thread, so they can update the views directly.
            call.enqueue(new Callback<Wallet_balance>() {
                @Override
                public void onResponse(Call<Wallet_balance> call, Response<Wallet_balance> response) {

                    // b starts at 0, so a success reply with a null wallet shows "Rs.0" and sets
                    // bal to 0.
                    int b = 0;

                    // A missing body or any result other than "success" leaves the balance text
                    // and bal unchanged.
                    if(response.body() != null && response.body().getRes().equals("success")) {

                        if(response.body().getWallet()==null){
                            Log.e("TAG", "onResponse: response null");
                        } else {
                            // For example, a wallet value of "250" gives b = 250 and the text
                            // "Rs.250".
                            b = Integer.parseInt(response.body().getWallet());
                        }
                        bal = b;
                        wallet_bal.setText("Rs."+b);
                    }

                    dialog.dismiss();
                }


                @Override
                public void onFailure(Call<Wallet_balance> call, Throwable t) {
                    dialog.dismiss();
                }

            });
        } catch (Exception e){
            e.printStackTrace();
            dialog.dismiss();
        }

    }



    private void getDynamicUrl() {
        // Each call replaces the previous listener on this node. It is called from onCreate, the
        // delayed runnable, onResume and onRestart.
        if (foldersListener != null) FirebaseDatabase.getInstance().getReference().child("folder_name").removeEventListener(foldersListener);
        foldersListener = FirebaseDatabase.getInstance().getReference().child("folder_name").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Only a non-null snapshot updates dynamicUrl, so a deleted node keeps the last
                // value.
                if(snapshot.getValue()!=null){

                    Map<String, String> date = (Map<String, String>) snapshot.getValue();
                    dynamicUrl = date.get("folder");
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }




    private void notice() {
        Log.e("TAG", "checkForUpdate: im in" );

        // The first attach delivers the current message, so a non-empty notice opens a dialog on
        // every creation of this screen and again on each change until onDestroy.
        noticeListener = FirebaseDatabase.getInstance().getReference().child("notice").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each delivery with a value builds a new dialog through showDialogs.
                if(snapshot.getValue()!=null){

                    Map<String, String> date = (Map<String, String>) snapshot.getValue();
                    String v = date.get("msg");

                    showDialogs(v);

                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }



    /**
     * Replaces whatever occupies R.id.container with the given fragment.
     */
    public void openFragment(Fragment fragment){

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        // Back pops to the previous fragment. Each tap adds an entry, even for the fragment
        // already shown; the first fragment is not pushed, so Back there leaves the screen.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) fragmentTransaction.addToBackStack(null);
        // commit schedules the transaction to run later on the main thread; it must be called
        // before the activity saves its state.
        fragmentTransaction.commit();
    }





    /**
     * The button that opens the QR top-up screen; onCreate binds it.
     */
    Button qrCode;

    /**
     * On a success reply, copies fields from the first message entry and the first news entry into
     * mob and the static fields. Any other reply changes nothing.
     */
    void getMessages(){


        try {
            NetworkInterface apiService = APIClient.getClient(this, "message.php").create(NetworkInterface.class);
            Call<Message_data> call = apiService.message();
            call.enqueue(new Callback<Message_data>() {
                @Override
                public void onResponse(Call<Message_data> call, Response<Message_data> response) {

                    if (response.body() != null && response.body().getResult().equals("success")) {

                        // Only index 0 of each list is read; any further entries are ignored.
                        mob = response.body().getMessage().get(0).getWhatsapp();
                        homepage = response.body().getNews().get(0).getHomePage();
                        addmoney = response.body().getNews().get(0).getAddMoney();
                        withdraw = response.body().getNews().get(0).getWithdraw();
                        terms = response.body().getNews().get(0).getTerms();
                        tc = response.body().getMessage().get(0).getOffer();
                        notice = response.body().getMessage().get(0).getNotice();

                        // The limits arrive as strings and are parsed; for example "100" becomes
                        // 100.
                        add_validation = Integer.parseInt(response.body().getMessage().get(0).getAddMoney());
                        withdraw_validation = Integer.parseInt(response.body().getMessage().get(0).getWithMoney());
                        maxWithdraw_validation = Integer.parseInt(response.body().getMessage().get(0).getMaxWith());
                        Log.e("TAG", "onResponse:maxWithdraw_validation "+maxWithdraw_validation);


                    }                }


                @Override
                public void onFailure(Call<Message_data> call, Throwable t) {
                    // getMessages never shows the dialog itself, so this dismisses one that
                    // getdata showed.
                    dialog.dismiss();
                }

            });
        } catch (Exception e){
            e.printStackTrace();
            dialog.dismiss();
        }



    }


    /**
     * Builds a fresh dialog from notice_layout on each call and puts the text in that layout's
     * refer view, which is separate from the activity's refer field.
     */
    private void showDialogs(String v) {

        final Dialog dialog=new Dialog(Home_Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notice_layout);

        TextView refer = dialog.findViewById(R.id.refer);
        refer.setText(v);


        dialog.show();
        // The window size, background, animation and gravity are set after show(), once the dialog
        // window exists.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.CENTER);


    }


    @Override
    protected void onResume() {
        // onResume also runs right after onCreate. After onRestart it runs again, so returning to
        // this screen fetches the balance and replaces the folder listener twice.
        getdata();
        getDynamicUrl();

        super.onResume();
    }

    @Override
    protected void onRestart() {
        getdata();
        getDynamicUrl();
        super.onRestart();
    }

    /** Drops the delayed refresh and the Firebase listeners, so a finished screen shows nothing more. */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // Each listener is removed from the same node path it was added to, because removing it
        // from another reference would leave it attached.
        FirebaseDatabase.getInstance().getReference().child("update").removeEventListener(updateListener);
        FirebaseDatabase.getInstance().getReference().child("folder_name").removeEventListener(foldersListener);
        FirebaseDatabase.getInstance().getReference().child("notice").removeEventListener(noticeListener);
        super.onDestroy();
    }
}
