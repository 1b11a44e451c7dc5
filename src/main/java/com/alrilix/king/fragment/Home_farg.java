/*
 * Home screen showing the wallet balance, the latest game result, a notice line and an
 * auto-scrolling list of results. onCreateView starts two Firebase listeners on the "folder_name"
 * node and reads the user id, name and night-mode switch from preferences. It then binds the views
 * and loads the wallet balance (getdata) and the result list (adapter). Two delayed runnables
 * repeat these loads, plus latest_res, two seconds later. When adapter's request succeeds, the
 * scroll runnable is restarted on the shared handler and walks the list down and back up;
 * onDestroyView clears every handler callback and both listeners.
 */
package com.alrilix.king.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.alrilix.king.Home_Activity;
import com.alrilix.king.R;
import com.alrilix.king.adapter.Adapter;
import com.alrilix.king.adapter.MyFirebaseService;
import com.alrilix.king.model.Home_result_model;
import com.alrilix.king.model.Home_result_res;
import com.alrilix.king.model.Latest_result;
import com.alrilix.king.model.Wallet_balance;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Home_farg extends Fragment {


    Button history;
    TextView wallet_bal,name,MarqueeText,g_name,res,time,result_status,play_game,homepage;
    /**
     * Holds "true" or "false" and defaults to "false" when the preference is unset.
     */
    String switch1;
    RecyclerView mPager;
    LinearLayoutManager loopingLayoutManager;
    SharedPreferences sharedPreferences,sharedPreferences_switch;
    /**
     * The last balance parsed in getdata, or 0 when the wallet field was null.
     */
    int bal;
    String userId,dynamicUrl;
    ProgressDialog dialog;
    String userName;
    java.util.List<Home_result_model> data;
    /**
     * The delay in milliseconds between scroll steps, and also before the first step.
     */
    final int speedScroll = 1500;
    Adapter adapterResultHistory;
    /**
     * The scroll loop and the delayed refreshes share this handler. The no-argument constructor
     * binds it to the looper of the thread that creates the fragment.
     */
    final Handler handler = new Handler();
    // Scrolls the results list back and forth, one item per tick
    final Runnable runnable = new Runnable() {
        // count is the next position to scroll to, and flag is the direction, where true moves
        // down. Both persist when the loop is restarted, because the same runnable object is
        // reposted.
        int count = 0;
        boolean flag = true;

        @Override
        public void run() {
            // The loop stops rescheduling itself when there is no adapter or when count is below 0
            // (a list of one item) or at or past the item count.
            if (mPager.getAdapter() != null) {
                if (count >= 0 && count < mPager.getAdapter().getItemCount()) {
                    // With 3 items the positions visited are 0, 1, 2, 1, 0, 1 and so on. flag
                    // turns false on reaching 2 and true again on reaching 0.
                    if (count == mPager.getAdapter().getItemCount() - 1) {
                        flag = false;
                    } else if (count == 0) {
                        flag = true;
                    }
                    try {
                        // scrollToPosition jumps without animation, so each tick moves straight to
                        // the item.
                        loopingLayoutManager.scrollToPosition(count);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (flag) count++;
                    else count--;

                    handler.postDelayed(this, speedScroll);
                }
            }
        }
    };
    private static final String TAG = "Home_farg";
    String baseurl;
    /**
     * The listeners are kept so onDestroyView can remove them, and so getDynamicUrl can replace
     * folderListener on each call.
     */
    ValueEventListener folderListener, baseUrlListener;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_farg, container, false);
        // This listener's callback only writes baseurl.
        getFirebaseUrl();
        if (getActivity() != null) {
            sharedPreferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
            // The same "id" preferences file also supplies the display name read further down.
            userId = sharedPreferences.getString("id", "");

            sharedPreferences_switch = getActivity().getSharedPreferences("switch", Context.MODE_PRIVATE);
            switch1 = sharedPreferences_switch.getString("switch", "false");
        }

        getDynamicUrl();

        ImageView background = view.findViewById(R.id.back_animation);
        if (getContext() != null) {
            Glide.with(getContext()).load(R.raw.myyy).into(background);

        }

        // Applies the stored night-mode choice to the whole app each time the home view is
        // created. setDefaultNightMode can recreate running activities when the mode actually
        // changes.
        if (switch1.equals("true")) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);



       // This relies on sharedPreferences having been set inside the activity check above.
       userName = sharedPreferences.getString("name", "");
        mPager=view.findViewById(R.id.pager);
        g_name=view.findViewById(R.id.g_name);
        res=view.findViewById(R.id.res);
        time=view.findViewById(R.id.time);
        name=view.findViewById(R.id.name);
        homepage=view.findViewById(R.id.homepage);
        MarqueeText=view.findViewById(R.id.MarqueeText);
        result_status=view.findViewById(R.id.result_status);
        play_game=view.findViewById(R.id.play_game);
        // Takes whatever MyFirebaseService currently holds. The listener from getFirebaseUrl
        // overwrites baseurl when the folder value arrives.
        baseurl = MyFirebaseService.getFirebaseUrl();
        Log.e(TAG, "onCreateView: "+baseurl );
        name.setText(userName);
        wallet_bal = view.findViewById(R.id.wallet_bal);
        history = view.findViewById(R.id.history);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        // Both taps swap this home fragment out through openFragment and keep it on the back
        // stack.
        result_status.setOnClickListener(v -> {
            openFragment(new Result_History());
        });
        play_game.setOnClickListener(v -> {
            openFragment(new My_Playgame());
        });


        getDynamicUrl();

        // Two separate 2000 ms delayed refreshes repeat the loads after creation. The second one
        // also reloads the result list. Both are dropped when the view is destroyed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                latest_res();
                getdata();
                getDynamicUrl();
            }
        }, 2000);

        handler.postDelayed(() -> {
            Log.d("sdaasd", "sadashd");
            getdata();
            adapter();
            latest_res();
            getDynamicUrl();
        }, 2000);


        try{
        // The list is vertical and not reversed. The scroll runnable drives this manager directly,
        // so it is set before adapter() can attach data and start the loop.
        loopingLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mPager.setLayoutManager(loopingLayoutManager);
    }catch (Exception e){
        e.printStackTrace();
    }
        // These are the initial loads. The delayed runnables above repeat them two seconds later.
        adapter();

        getdata();

        return view;
    }
    /**
     * Fills the latest-result card from latest_result.php when the status is "success". It copies
     * Home_Activity.notice into homepage on every HTTP reply, whether or not the status matched.
     * This method never shows the dialog, but onFailure dismisses the shared one, which can close
     * the spinner of a getdata call still in flight.
     */
    void latest_res() {
        try {
            NetworkInterface apiService = APIClient.getClient(getActivity(),"latest_result.php").create(NetworkInterface.class);
            Call<Latest_result> call = apiService.latest_result();
            call.enqueue(new Callback<Latest_result>() {
                @Override
                public void onResponse(Call<Latest_result> call, Response<Latest_result> response) {
                    if (response.body() != null) {
                        if (response.body().getStatus().equals("success")) {
                            g_name.setText(response.body().getGame());
                            res.setText(response.body().getResult());
                            time.setText(response.body().getResultTime());
                        }
                    }
                    homepage.setText(Home_Activity.notice);
                }

                @Override
                public void onFailure(Call<Latest_result> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            dialog.dismiss();
        }
    }
    /**
     * Resets data to an empty list, then loads home_result.php. On "success", with an activity
     * attached, it installs a new Adapter and restarts the scroll loop.
     */
    void adapter() {
        data = new ArrayList<>();
        try {
            NetworkInterface apiService = APIClient.getClient(getActivity(),"home_result.php").create(NetworkInterface.class);
            Call<Home_result_res> call = apiService.Home_result();
            call.enqueue(new Callback<Home_result_res>() {
                @Override
                public void onResponse(Call<Home_result_res> call, Response<Home_result_res> response) {
                    if (response.body() != null) {
                        if (response.body().getResponse().equals("success")) {
                            Log.e(TAG, "Data: " + response.body().toString());
                            // The reply can arrive after the fragment is detached. In that case
                            // getActivity() is null and the list is left untouched.
                            if (getActivity() == null) {
                                Log.e(TAG, "onResponse: "+"Activity null ");
                            } else {
                                adapterResultHistory = new Adapter(response.body().getData(), getActivity());
                                Log.e(TAG, "Data: " + response.body().getData());
                                mPager.setAdapter(adapterResultHistory);
                                // Removing the pending runnable first keeps a single loop running
                                // when the delayed refresh calls adapter() again. The first step
                                // then waits speedScroll ms.
                                handler.removeCallbacks(runnable);
                                handler.postDelayed(runnable, speedScroll);

                            }

                        }
                    }

                }

                @Override
                public void onFailure(Call<Home_result_res> call, Throwable t) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each call replaces the previous listener on "folder_name" and stores its "folder" child in
     * dynamicUrl.
     */
    private void getDynamicUrl() {
        Log.e("TAG","checkForUpdate: im in");
        FirebaseDatabase reference;
        reference = FirebaseDatabase.getInstance();
        if (folderListener != null) reference.getReference().child("folder_name").removeEventListener(folderListener);
        folderListener = reference.getReference().child("folder_name").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue()!= null) {
                    // The node is read as a map from child names to strings, and only its "folder"
                    // entry is kept. dynamicUrl stays null until the first non-empty snapshot
                    // arrives.
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();
                    dynamicUrl = date.get("folder");

                }


            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }
    void checkwallet() {
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, dynamicUrl+"wallet_check.php", response -> {
            Log.e(TAG, "checkwallet: home"+ dynamicUrl );
            try {
                Log.e("TAG", "logins:checkwallet ss" + response);
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("res").equals("success")) {
                    String r = jsonObject.getString("wallet");

                    Log.e("TAG", "balnce: "+r);
                    wallet_bal.setText(""+r);
                }


            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Internet Speed Slow", Toast.LENGTH_SHORT).show();
            }


        }, error -> {
            dialog.dismiss();
            Toast.makeText(getContext(), "Internet Speed is Slow", Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> parms = new HashMap<>();
                parms.put("p_id", userId);

                Log.e(TAG, "getParams:id " + userId);
                return parms;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Loads the wallet balance with wallet_check for userId and shows it as "Rs." followed by the
     * integer, so a wallet of "250" shows "Rs.250". A null wallet shows as Rs.0, and a non-numeric
     * one makes Integer.parseInt throw inside the callback.
     */
    void getdata(){
        // getdata is called three times within the first two seconds: once directly and once per
        // delayed runnable. Each call shows the same dialog, and each reply dismisses it.
        dialog.show();
        try {
            NetworkInterface apiService = APIClient.getClient(getActivity(),"register.php").create(NetworkInterface.class);
            Call<Wallet_balance> call = apiService.wallet_check(userId);
            call.enqueue(new Callback<Wallet_balance>() {
                @Override
                public void onResponse(Call<Wallet_balance> call, Response<Wallet_balance> response) {
                    if (response.body() != null && response.body().getRes().equals("success")) {
                        int b = 0;
                        if (response.body().getWallet() == null) {
                            Log.e(TAG, "onResponse: response null");
                        } else {
                            b = Integer.parseInt(response.body().getWallet());
                        }
                        bal=b;
                        wallet_bal.setText("Rs."+b);
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Wallet_balance> call, Throwable t) {
                    dialog.dismiss();

                }
            });


        }catch (Exception e){
            e.printStackTrace();
            dialog.dismiss();
        }

    }

    /**
     * Replaces the content of R.id.container and pushes the change onto the back stack. With no
     * activity attached, the request is dropped without logging.
     */
    public void openFragment(Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Stops the scroll loop and the delayed refreshes, and the Firebase listeners, with the view.
     */
    @Override
    public void onDestroyView() {
        // Passing null removes every pending runnable on this handler, which covers the scroll
        // loop and both delayed refreshes.
        handler.removeCallbacksAndMessages(null);
        // Both listener fields are assigned in onCreateView, so they hold the registered listeners
        // whenever a view was created.
        FirebaseDatabase.getInstance().getReference().child("folder_name").removeEventListener(folderListener);
        FirebaseDatabase.getInstance().getReference().child("folder_name").removeEventListener(baseUrlListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(getActivity()!=null)
        {
            // Destroying this fragment also finishes its host activity.
            getActivity().finish();
        }
    }

    /**
     * Registers a second listener on the same "folder_name" node and writes its "folder" child
     * into baseurl. It removes no earlier listener; it runs once per view creation, and
     * onDestroyView removes it.
     */
    private void getFirebaseUrl() {
        FirebaseDatabase reference;
        reference = FirebaseDatabase.getInstance();
        baseUrlListener = reference.getReference().child("folder_name").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue()!= null) {
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();
                    baseurl = date.get("folder");
                }


            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

}
