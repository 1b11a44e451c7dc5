/*
 * Shows the signed-in user's profile fetched from a server and lets the user change their password
 * through a dialog. The user id and a stored SHA-256 password hash come from the "id"
 * shared-preferences file. onCreateView reads the id before calling getdata, which posts it to
 * profile_view.php and fills the text views from the first record returned. The password dialog
 * checks the typed old password against the stored hash, validates the new pair, and hands the new
 * password to sendNewPassword. That method posts it to change_pwd.php and, on a "success" reply,
 * replaces the stored hash. One shared ProgressDialog is shown for each request and dismissed on
 * every callback and exception path.
 */
package com.alrilix.king.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.button.MaterialButton;
import com.alrilix.king.R;
import com.alrilix.king.model.ChangePasswordModule;
import com.alrilix.king.model.Profile_data;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Profile_fragment extends Fragment {
    private static final String TAG = "Profile_fragment";
    TextView name;
    TextView city;

    TextView full_name;
    TextView username;
    TextView mob;

    MaterialButton edit;
    MaterialButton changePassword;
    /**
     * Blocking, non-cancelable progress dialog shared by getdata and sendNewPassword; it is
     * created in onCreateView, so neither request may run before that.
     */
    ProgressDialog dialog;
    /**
     * Server-side user id read from preferences in onCreateView; it stays null if the fragment had
     * no activity then, and it is sent with both requests.
     */
    String userId;
    SharedPreferences sharedPreferences;
    /**
     * Held in a field so the send button's click handler, built before the dialog exists, can
     * dismiss it; it is assigned before show, so it is set by the time a click arrives.
     */
    AlertDialog changePasswordDialog;
    /**
     * Keeps the new password between the click handler and the async response, so the success
     * callback can hash and store it after the request returns.
     */
    String newPasswordToUpdate ;
    public Profile_fragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_profile_fragment, container, false);



        // getActivity returns null when the fragment is detached, so the id is read only when
        // attached; otherwise getdata runs with userId still null.
        if (getActivity() != null) {
            sharedPreferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
            userId = sharedPreferences.getString("id", "");
        }
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        name = view.findViewById(R.id.name);
        username  = view.findViewById(R.id.username);
        full_name  = view.findViewById(R.id.full_name);
        mob  = view.findViewById(R.id.mob);
        city  = view.findViewById(R.id.city);
        edit  = view.findViewById(R.id.edit);
        edit.setOnClickListener(v -> openFragment(new Edit_Profile_Fragment()));


        changePassword = view.findViewById(R.id.change_password);
        changePassword.setOnClickListener(v -> {
            showChangePasswordDilog();

        });
        // Runs last so the views and the progress dialog it uses are already in place.
        getdata();

        return view;
    }

    private void showChangePasswordDilog() {

        if(getActivity()!=null && getContext()!=null)
        {

            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
            // The stored hash is read once when the dialog opens; every attempt in this dialog
            // compares against that snapshot.
            String oldPasswordHash = sharedPreferences.getString("change_pwd", " ");



            AlertDialog.Builder changePasswordDialogBuilder = new AlertDialog.Builder(getContext());
            // Inflated with a null parent because the AlertDialog supplies its own container; the
            // lint warning about that is suppressed.
            @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.change_password_dialog, null, false);
            EditText ConfirmPassword = view.findViewById(R.id.confirm_password);
            EditText oldPassWord = view.findViewById(R.id.old_password);
            EditText newPassword = view.findViewById(R.id.new_password);
            Button sendChangePasswordRequest = view.findViewById(R.id.send_change_password_request);
            sendChangePasswordRequest.setOnClickListener(v->
            {

                // Checks run in order and stop at the first failure: the old password must hash to
                // the stored value, then new and confirm must be non-empty and equal, then the new
                // one must differ from the old. All comparisons use trimmed text, so leading or
                // trailing spaces never count.
                if (oldPassWord.getText().toString().trim().isEmpty() || !oldPasswordHash.equals(passwordHash(oldPassWord.getText().toString().trim()))) {
                    oldPassWord.setError("Old password is wrong");
                } else {

                    if (newPassword.getText().toString().trim().isEmpty() || ConfirmPassword.getText().toString().trim().isEmpty() || !ConfirmPassword.getText().toString().trim().equals(newPassword.getText().toString().trim()))
                        newPassword.setError("password not match");
                    else {
                        // Example: old "abc" with new and confirm both "abc" passes the first two
                        // checks but stops here, with the error shown on the old-password field.
                        if (newPassword.getText().toString().trim().equals(oldPassWord.getText().toString().trim()))
                            oldPassWord.setError("new Password not match to old password");
                        else {

                            // Saved before the request so the response handler can hash it; the
                            // dialog closes right away, and a successful change shows only as the
                            // preference update.
                            newPasswordToUpdate = ConfirmPassword.getText().toString().trim();

                            sendNewPassword(ConfirmPassword.getText().toString().trim());

                            changePasswordDialog.dismiss();


                        }
                    }
                }
            });

            changePasswordDialogBuilder.setView(view);
            changePasswordDialog = changePasswordDialogBuilder.create();
            changePasswordDialog.show();
        }







    }

    /** The SHA-256 of a password (hex): the "change_pwd" preference keeps this, never the password. */
    public static String passwordHash(String password) {
        // Null passes through as null rather than throwing.
        if (password == null) return null;
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 32 digest bytes becomes two lowercase hex digits, giving 64 characters;
            // for example byte -1 formats as "ff" and byte 10 as "0a".
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this only rethrows a checked exception
            // as unchecked.
            throw new IllegalStateException(e);
        }
    }

     void sendNewPassword(String newPassword) {

        // Shown before the call; each exit below dismisses it so the blocking dialog does not stay
        // up.
        dialog.show();

        try {

            NetworkInterface apiService =
                    APIClient.getClient(getActivity(), "change_pwd.php").create(NetworkInterface.class);

            // The new password as typed (trimmed) goes to the server with the user id; only the
            // local copy is hashed.
            Call<ChangePasswordModule> call = apiService.change_password(userId,newPassword);



            call.enqueue(new Callback<ChangePasswordModule>() {
                @Override
                public void onResponse(Call<ChangePasswordModule> call, Response<ChangePasswordModule> response) {

                    // matches treats "success" as a regex over the whole reply, which for this
                    // literal means exact equality; any other reply leaves the stored hash
                    // unchanged and shows no message.
                    if(response.body()!=null && response.body().getRes().matches("success"))
                    {

                        // The reply can arrive after the fragment is detached, so the activity is
                        // checked before opening preferences.
                        if(getActivity()!=null)
                        {
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Stores the hash of the new password so the next dialog's
                            // old-password check accepts it; apply writes in the background.
                            editor.putString("change_pwd", passwordHash(newPasswordToUpdate));
                            editor.apply();

                        }



                    }
                    dialog.dismiss();

                }

                @Override
                public void onFailure(Call<ChangePasswordModule> call, Throwable t) {
                    dialog.dismiss();

                    // Network or parsing errors arrive here and are shown as a long toast with the
                    // throwable's message.
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
        catch (Exception e)
        {
            // Catches errors thrown while building the client or enqueuing, before any callback
            // can run.
            e.printStackTrace();
            Toast.makeText(getActivity(), ""+e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    void getdata() {

        dialog.show();

        try {

            NetworkInterface apiService =
                    APIClient.getClient(getActivity(), "profile_view.php").create(NetworkInterface.class);

            // Requests the profile for the id read in onCreateView.
            Call<Profile_data> call = apiService.profile_view(userId);



            call.enqueue(new Callback<Profile_data>() {
                @Override
                public void onResponse(Call<Profile_data> call, Response<Profile_data> response) {

                    // Uses equals, so the result must be exactly "success"; any other result
                    // leaves the views with their layout text.
                    if(response.body()!=null && response.body().getResult().equals("success"))
                    {

                        // Only the first record of the data list is used; first and last name are
                        // joined with one space, so first name F and last name L show as "F L".
                        String n = response.body().getData().get(0).getpFName() + " " + response.body().getData().get(0).getpLName();
                        name.setText(n);
                        // The username view is filled with the mobile number, the same value as
                        // mob.
                        username.setText(response.body().getData().get(0).getpMobile());
                        mob.setText(response.body().getData().get(0).getpMobile());
                        full_name.setText(n);







                    }
                    dialog.dismiss();

                }

                @Override
                public void onFailure(Call<Profile_data> call, Throwable t) {
                    dialog.dismiss();

                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getActivity(), ""+e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }
    /**
     * Swaps the given fragment into the activity's container and adds the step to the back stack,
     * so Back returns to this profile; it does nothing when the fragment is detached.
     */
    public void openFragment(Fragment fragment) {
        if(getActivity()!=null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
