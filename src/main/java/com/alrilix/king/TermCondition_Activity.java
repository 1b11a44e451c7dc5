/*
 * Displays the terms text held in the static Home_Activity.terms field, with the action bar
 * hidden; the field is read once when the screen is created.
 */
package com.alrilix.king;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class TermCondition_Activity extends AppCompatActivity {
    TextView term;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_condition_);
        getSupportActionBar().hide();
        term=findViewById(R.id.term);
        term.setText(Home_Activity.terms);
    }
}
