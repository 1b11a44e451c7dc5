/*
 * Shows the terms text from Home_Activity.tc and lets the player share their referral code. The
 * code is read once in onCreate from "sharecode" in the "id" preferences, where registration
 * stores it, and is an empty string when that key is missing. Sharing itself is handed to
 * CheckTime.ShareAndEarn, and any exception it throws becomes a "Failed to share" toast.
 */
package com.alrilix.king;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alrilix.king.halper.CheckTime;

public class Share_Earn_Activty extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    TextView tc,share;
   String code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share__earn__activty);
        sharedPreferences=getSharedPreferences("id", Context.MODE_PRIVATE);
        code=sharedPreferences.getString("sharecode","");
        getSupportActionBar().hide();
        tc=findViewById(R.id.tc);
        share=findViewById(R.id.share);
        tc.setText(Home_Activity.tc);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CheckTime checkTime=new CheckTime(Share_Earn_Activty.this);
                    checkTime.ShareAndEarn(code);
                }catch (Exception e){
                    Toast.makeText(Share_Earn_Activty.this, "Failed to share", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
