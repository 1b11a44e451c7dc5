/*
 * Shows an update screen whose button opens a download address in whatever app handles ACTION_VIEW
 * for it. The address starts as a built-in default and is replaced by the "url" intent extra when
 * one is present.
 */
package com.alrilix.king;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class UpdateActivity extends AppCompatActivity {
   String url = "https://www.app-download.example/app.apk";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // A missing intent or extra keeps the default, but an empty string extra still replaces
        // it.
        if (getIntent()!=null && getIntent().getStringExtra("url")!=null){
            url = getIntent().getStringExtra("url");
        }
        findViewById(R.id.update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    // Back is disabled so the user cannot skip the update
    @Override
    public void onBackPressed() {
    }
}
