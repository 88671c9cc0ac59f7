/*
 * Binds each schedule row, a single tab-separated line of text, to a card. The card shows a match
 * number, a time and venue line, the two team names stacked around "Vs", and a flag for each team.
 * onCreateViewHolder inflates the card and Myviewholder caches its five views, so onBindViewHolder
 * only splits the line and sets text and images. The list passed in by the activity is kept as
 * given and read directly.
 */
package com.dallaren.apps.cricketworldcup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class sedules_Adapter extends RecyclerView.Adapter<sedules_Adapter.Myviewholder> {
    ArrayList<String> sedu1;
    Context context;
    /**
     * Only the list reference is stored, so getItemCount follows whatever that list holds.
     */
    public sedules_Adapter(schedules schedules,ArrayList<String> sedu1) {
        this.context=schedules;
        this.sedu1=sedu1;
    }

    @Override
    public Myviewholder onCreateViewHolder( ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater= LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the view itself, while parent still
        // supplies the layout params.
        View v=layoutInflater.inflate(R.layout.sedules_cardview,parent,false);
        return new Myviewholder(v);
    }

    @Override
    public void onBindViewHolder(Myviewholder holder, int position) {
        // Example: "12,Group A\t14:30\tStadium\tIndia\tEngland" gives match number "12",
        // time_venue "14:30:Stadium" and the upper-cased teams. A row needs at least five fields,
        // or indexing arr throws.
        String[] arr=sedu1.get(position).split("\t");
        int i=0;
        // Logs each field with its index; this does not affect the card.
        for(String value:arr){
            Log.d("count",value+String.valueOf(i));
            i++;
        }
        // Only the text before the first comma of the first field is shown; with no comma the
        // whole field is used.
        String[] count1=arr[0].split(",");
        holder.mat_no.setText(count1[0]);
        holder.time_venue.setText(arr[1]+":"+arr[2]);
        holder.versus.setText(arr[3].toUpperCase()+"\n Vs \n"+arr[4].toUpperCase());
        // The raw names are passed on, since getImage trims and lower-cases them itself.
        holder.img1.setImageResource(getImage(arr[3]));
        holder.img2.setImageResource(getImage(arr[4]));
    }
    private int getImage(String imgName){
        int resID;
        // Matching ignores case and surrounding spaces, so " India " and "INDIA" both give
        // R.drawable.in, and any unlisted name falls to the default image.
        switch (imgName.trim().toLowerCase()){
            case "afghanistan":
                resID=R.drawable.af;
                break;
            case "india":
                resID=R.drawable.in;
                break;
            case "pakistan":
                resID=R.drawable.pk;
                break;
            case "new zealand":
                resID=R.drawable.nz;
                break;
            case "bangladesh":
                resID=R.drawable.bd;
                break;
            case "australia":
                resID=R.drawable.au;
                break;
            case "sri lanka":
                resID=R.drawable.lk;
                break;
            case "south africa":
                resID=R.drawable.za;
                break;
            case "west indies":
                resID=R.drawable.wi;
                break;
            case "england":
                resID=R.drawable.gb;
                break;
            default:
                resID=R.drawable.cw;
                break;
        }
            return resID;
    }

    @Override
    public int getItemCount() {
        return sedu1.size();
    }

    /**
     * Looks up the card's views once per inflated card, so rebinding a recycled card skips
     * findViewById.
     */
    static class Myviewholder extends RecyclerView.ViewHolder {
        TextView mat_no,time_venue,versus;
        ImageView img1,img2;
        public Myviewholder(View itemView) {
            super(itemView);
            this.mat_no=itemView.findViewById(R.id.match_no);
            this.time_venue=itemView.findViewById(R.id.time_venue);
            this.versus=itemView.findViewById(R.id.vs);
            this.img1=itemView.findViewById(R.id.img1);
            this.img2=itemView.findViewById(R.id.img2);
        }
    }
}
