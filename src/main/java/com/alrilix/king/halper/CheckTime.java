package com.alrilix.king.halper;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class CheckTime {
    Context context;

    public CheckTime(Context context) {
        this.context = context;
    }

    /**
     * True when the device takes its date and time from the network. A device that has never
     * stored the setting has Android's default, which is on.
     */
    public boolean SettingCheck() {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1) == 1;
    }

    public void ShareAndEarn(String code) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Join me and play. Use my referral code " + code + " when you register.");
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
