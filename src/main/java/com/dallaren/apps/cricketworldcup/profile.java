/*
 * Runs once in onCreate. The "byalpha" extra sets the title and names the file to request. The
 * Volley response listener then fills the wcr container row by row; on failure no rows are added
 * and only a long toast appears.
 */
package com.dallaren.apps.cricketworldcup;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Player profile: fetches the record of the player named by the "byalpha" extra, one
 * "label<TAB>value" line a field, and shows each line as a labelled row.
 */
public class profile extends AppCompatActivity {
    LinearLayout ln;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String player = getIntent().getStringExtra("byalpha");
        setTitle(player);
        setContentView(R.layout.activity_show_info);
        ln = findViewById(R.id.wcr);
        // Uri.encode escapes spaces and other reserved characters, so a name such as "MS Dhoni" is
        // requested as "MS%20Dhoni.txt".
        String url = "http://playerdata.example/ipl2018/playerInfo/" + Uri.encode(player) + ".txt";
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                for (String line : response.split("\n")) {
                    // The limit of 2 splits only at the first tab, so "Born\tDelhi\tIndia" gives
                    // the label "Born" and the value "Delhi\tIndia". A line with no tab gives one
                    // field and is skipped, as is a blank line.
                    String[] field = line.split("\t", 2);
                    if (field.length == 2) {
                        showInfo.addRow(ln, field[0], field[1]);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(profile.this, "Unable to load data.", Toast.LENGTH_LONG).show();
            }
        });
        Volley.newRequestQueue(this).add(request);
    }
}
