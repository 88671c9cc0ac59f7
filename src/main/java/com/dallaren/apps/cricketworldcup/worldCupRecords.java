/*
 * The click listener is set before the download starts, and it reads the same info list that the
 * response fills before the adapter is built. Both success and failure hide the progress bar;
 * failure adds no rows and shows a toast instead.
 */
package com.dallaren.apps.cricketworldcup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

/**
 * World cup finals, one tab-separated line a final under a header line. A final's row opens
 * showInfo with its line.
 */
public class worldCupRecords extends AppCompatActivity {
    ListView nList;
    /**
     * Holds every non-blank line of the feed in feed order, including the header line at index 0.
     */
    private ArrayList<String> info;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setTitle("World Cup Records");
        nList = findViewById(R.id.nList);
        progressBar = findViewById(R.id.progressBar);
        info = new ArrayList<>();
        nList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // row 0 is the header
                if (i > 0) {
                    // Row i is sent info.get(i), the same index. This matches the row tapped only
                    // while WCRadapter shows info in list order.
                    startActivity(new Intent(worldCupRecords.this, showInfo.class).putExtra("info", info.get(i)));
                }
            }
        });
        StringRequest request = new StringRequest(Request.Method.GET, "http://cricket-feed.example/cwc/worldcuprecords.txt",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        for (String line : response.split("\n")) {
                            // Blank lines inside the text are dropped here, and String.split
                            // already drops trailing empty ones. So
                            // "Year\tWinner\n\n2015\tAustralia\n" yields two entries: the header
                            // at 0 and the 2015 final at 1.
                            if (!line.equals("")) {
                                info.add(line);
                            }
                        }
                        progressBar.setVisibility(View.GONE);
                        // The adapter is set only here, once every line is in info, so no row can
                        // be tapped before the list is complete.
                        nList.setAdapter(new WCRadapter(worldCupRecords.this, info));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(worldCupRecords.this, "Unable to load data.", Toast.LENGTH_LONG).show();
            }
        });
        Volley.newRequestQueue(this).add(request);
    }
}
