package com.dallaren.apps.cricketworldcup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//custom ArrayAdpter for news and world cup records
public class WCRadapter extends ArrayAdapter{

    //initilizations
    Activity context;
    /**
     * One string per row: a JSON object for news, otherwise a tab-separated record line.
     */
    private ArrayList<String> info;
    /**
     * Stays "none" for the records constructor, so only the news constructor with load "news"
     * takes the news branch.
     */
    String w_load="none";
    /**
     * load picks the row format. Any value other than "news" shows the rows as tab-separated
     * records.
     */
    public WCRadapter(news context, ArrayList<String> meassage,String load) {

        //constructor
        super(context, R.layout.news_row,meassage);
        this.context = context;
        this.info = meassage;
        w_load=load;
    }

    public WCRadapter(worldCupRecords context,ArrayList<String> msg){

        //creating the wcr_row look for the ArrayAdapter..for displaying records of the world cup
        super(context,R.layout.wcr_row,msg);
        this.context=context;
        info=msg;
    }

    //the action performed after the creating the list view
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // Every row is inflated fresh and the recycled view is ignored, so styling set on one row
        // never carries into another.
        LayoutInflater inflater= context.getLayoutInflater();
        View rowView1;

        //if the adapter shows news
        if(w_load.equals("news")){


            //capturing the information of this row
            String reponse_json= info.get(position);

            //creating the to convert the string to JSONObjec
            JSONObject jsonObject = null;
            try {

                // On a parse failure jsonObject stays null and the row keeps its layout texts.
                jsonObject = new JSONObject(reponse_json);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            //inflating from a xml file in which will be data inserted...
            rowView1=inflater.inflate(R.layout.news_row,null,true);

            //Inserting the data to particular widgets...
            TextView head = rowView1.findViewById(R.id.head);
            TextView dest = rowView1.findViewById(R.id.dest);
            TextView readmore = rowView1.findViewById(R.id.readmore);


            //navgating the json object
            //adding the corresponding JSONObect node value to the particualr TextView

            String link = "";
            if (jsonObject != null) {
                try {

                    String title = jsonObject.getString("title");
                    String content = jsonObject.getString("content");
                    // Keys are read in order title, content, link. A missing key throws before any
                    // text is set, so the row keeps its layout texts and link stays "".
                    link = jsonObject.getString("link");


                    //re-decoding the ISO-8859-1 bytes as utf-8
                    try {
                        // Undoes UTF-8 bytes that were read as ISO-8859-1. For example, "Ã©"
                        // (bytes C3 A9) becomes "é".
                        head.setText(new String(title.getBytes("ISO-8859-1"), "utf-8"));
                        dest.setText(new String(content.getBytes("ISO-8859-1"), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            //on clicking the readMore button .... the news link will be opened
            final String finalLink = link;
            readmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //intent with starting activity and the data
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(finalLink));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app opens this link, e.g. a row whose link is missing
                        e.printStackTrace();
                    }
                }
            });
        }

        else {

            //capturing the information of this row

            String info1 = info.get(position);

            //formatting as each line of text...by spliting
            //delimiter is the tab
            String[] split = info1.split("\\t");

            //inflating from a xml file in which will be data inserted...
            rowView1 = inflater.inflate(R.layout.wcr_row, null, true);

            //finding the text views of the row
            TextView year = rowView1.findViewById(R.id.year);
            TextView country = rowView1.findViewById(R.id.country);
            TextView oppo = rowView1.findViewById(R.id.oppo);


            // if 0 th position comes...as it set as header
            if (position == 0) {

                //formatting
                year.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
                year.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                country.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
                country.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                oppo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
                oppo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                //assiging text
                year.setText(split[0]);
                country.setText(split[4]);
                oppo.setText("Opposition");
            } else {
                year.setText(split[0]);
                // Fields 4 and 5, and fields 7 and 8, are each shown stacked on two lines.
                country.setText(split[4] + "\n" + split[5]);
                oppo.setText(split[7] + "\n" + split[8]);
            }
        }
        return rowView1;
    }
}
