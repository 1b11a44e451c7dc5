/*
 * Lets the user view their profile and change their first and last name. onCreateView reads the
 * user id from the "id" preferences, builds a progress dialog that cannot be cancelled, binds the
 * text views, wires the submit button, and then calls getdata to fill the fields from
 * profile_view.php. Pressing submit calls submitdata, which posts the id and the edited names to
 * profile_edit.php. On "success" it shows the server message and replaces this screen with
 * Profile_fragment on the back stack. Both requests share one dialog: they show it before
 * enqueuing and dismiss it in each callback or in the catch.
 */
package com.alrilix.king.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.button.MaterialButton;
import com.alrilix.king.R;
import com.alrilix.king.model.Add_wallet_Amount;
import com.alrilix.king.model.Profile_data;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Edit_Profile_Fragment extends Fragment {
    SharedPreferences sharedPreferences;
    /**
     * name shows the full name, while username and mob both show the mobile number. Only
     * first_name and last_name are read back when submitting.
     */
    TextView name,username,first_name,last_name,mob;
    MaterialButton submit;
    private static final String TAG = "Edit_Profile_Fragment";
    String userId;
    ProgressDialog dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit__profile_, container, false);
        if (getActivity() != null) {
            sharedPreferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
            userId = sharedPreferences.getString("id", "");
        }
        // The dialog must exist before getdata or submitdata can run, because both call show() on
        // it first.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        name=view.findViewById(R.id.name);
        username=view.findViewById(R.id.username);
        first_name=view.findViewById(R.id.first_name);
        last_name=view.findViewById(R.id.last_name);
        mob=view.findViewById(R.id.mob);
        submit=view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitdata();
            }
        });

        // getdata runs after every view is bound, because its callback writes into those fields.
        getdata();

        return view;
    }
    /**
     * Loads profile_view.php for userId and fills the fields from the first entry of the returned
     * data.
     */
    void getdata(){
        dialog.show();
        try {
            NetworkInterface apiService = APIClient.getClient(getActivity(),"profile_view.php").create(NetworkInterface.class);
            Call<Profile_data> call = apiService.profile_view(userId);
            call.enqueue(new Callback<Profile_data>() {
                @Override
                public void onResponse(Call<Profile_data> call, Response<Profile_data> response) {
                    if (response.body() != null) {
                        if (response.body().getResult().equals("success")) {
                            // Only the first entry of data is read. An empty list would throw
                            // here, inside the callback, and skip the dismiss below. For example,
                            // pFName "A" and pLName "B" give "A B".
                            String n=response.body().getData().get(0).getpFName()+" " +response.body().getData().get(0).getpLName();
                            name.setText(n);
                            // The username field is filled from the mobile number, the same value
                            // that mob shows.
                            username.setText(response.body().getData().get(0).getpMobile());
                            mob.setText(response.body().getData().get(0).getpMobile());
                            first_name.setText(response.body().getData().get(0).getpFName());
                            last_name.setText(response.body().getData().get(0).getpLName());
                        }
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Profile_data> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(), ""+e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }


    /**
     * Sends userId with the current first and last name text. The reply is read as Add_wallet_Amount
     * for its result and message.
     */
    void submitdata() {
        dialog.show();
        try {
            NetworkInterface apiService = APIClient.getClient(getActivity(),"profile_edit.php").create(NetworkInterface.class);
            // The text is read from the fields at click time. Whatever they hold is sent, even if
            // getdata has not yet filled them.
            Call<Add_wallet_Amount> call = apiService.profile_edit(userId,first_name.getText().toString(), last_name.getText().toString());
            call.enqueue(new Callback<Add_wallet_Amount>() {
                @Override
                public void onResponse(Call<Add_wallet_Amount> call, Response<Add_wallet_Amount> response) {
                    if (response.body() != null) {
                        if (response.body().getResult().equals("success")) {
                            // On any other result the screen stays as it is and no message is
                            // shown.
                            Toast.makeText(getActivity(), ""+response.body().getMsg(), Toast.LENGTH_LONG).show();
                            openFragment(new Profile_fragment());
                        }
                    }
                    dialog.dismiss();

                }

                @Override
                public void onFailure(Call<Add_wallet_Amount> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(), ""+e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }


    /**
     * Replaces whatever occupies R.id.container in the host activity and adds the change to the
     * back stack, so Back returns to the previous screen. When the fragment has no activity, the
     * call only logs.
     */
    public void openFragment(Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, fragment);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            Log.e(TAG, "openFragment: activity null");
        }
    }
}
