/*
 * Fetches a video address from the server and plays it in the layout's VideoView. onCreate builds
 * a non-cancelable loading dialog and then calls getvideo, which queues the request; the dialog
 * stays up until the callback ends.
 */
package com.alrilix.king;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.alrilix.king.model.Video_data;
import com.alrilix.king.network.APIClient;
import com.alrilix.king.network.NetworkInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays the how-to-play video whose address video.php returns.
 */
public class How_to_play_Activity extends AppCompatActivity {
    VideoView player;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_play_);
        getSupportActionBar().hide();
        player = findViewById(R.id.player);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        getvideo();
    }

    /**
     * Shows the dialog first and dismisses it on every path: after onResponse, in onFailure, and
     * in the catch. The catch sees only exceptions thrown while building and queuing the call;
     * errors of the request itself arrive in onFailure.
     */
    void getvideo() {
        dialog.show();
        try {
            NetworkInterface apiService = APIClient.getClient(this, "video.php").create(NetworkInterface.class);
            Call<Video_data> call = apiService.video();
            call.enqueue(new Callback<Video_data>() {
                @Override
                public void onResponse(Call<Video_data> call, Response<Video_data> response) {
                    // Only the first entry of the data list is played. A null body or any result
                    // other than "success" just closes the dialog, with no message.
                    if (response.body() != null && response.body().getResult().equals("success")) {
                        player.setVideoURI(Uri.parse(response.body().getData().get(0).getVideo()));
                        player.setMediaController(new MediaController(How_to_play_Activity.this));
                        player.start();
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Video_data> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }
}
