/*
 * Reads the "liveScores" prefs once in onCreate and adds five rows to the wcr container in a fixed
 * order. The screen shows the values as they stood when it opened and does not follow later
 * changes.
 */
package com.dallaren.apps.cricketworldcup;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

/**
 * The user's profile: the details the prize wheel's claim dialog saved under "info" in the
 * "liveScores" prefs, and the points earned ("claimPoint").
 */
public class userProfile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Profile");
        setContentView(R.layout.activity_show_info);
        LinearLayout ln = findViewById(R.id.wcr);
        SharedPreferences prefs = getSharedPreferences("liveScores", MODE_PRIVATE);
        // Before any claim has been saved, info is the empty default, and all four objectreader
        // lookups below read from that.
        String info = prefs.getString("info", "");
        Utils utils = new Utils();
        showInfo.addRow(ln, "Name", utils.objectreader(this, info, "name"));
        showInfo.addRow(ln, "Email", utils.objectreader(this, info, "email"));
        showInfo.addRow(ln, "Contact No", utils.objectreader(this, info, "contact_no"));
        showInfo.addRow(ln, "Payment Method", utils.objectreader(this, info, "method"));
        // getInt falls back to 0, so before any claim this row reads "0".
        showInfo.addRow(ln, "Points Earned", String.valueOf(prefs.getInt("claimPoint", 0)));
    }
}
