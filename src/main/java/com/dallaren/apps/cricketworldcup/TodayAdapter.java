/*
 * Fills a RecyclerView with one match_card row per Firebase DataSnapshot in the list.
 * onBindViewHolder reads named child values of the snapshot through getText and writes them into
 * the holder's text views. Tapping a card fades it, then opens tabbedScoreCard with the snapshot
 * key and its "url" child, but only when the "show" child is "1"; otherwise a toast is shown.
 */
package com.dallaren.apps.cricketworldcup;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;

class TodayAdapter extends RecyclerView.Adapter<TodayAdapter.MyViewHolder> {

    Context context;
    ArrayList<DataSnapshot> list;
    /**
     * Overwritten with the latest bound position on every bind; the click listener captures its
     * own snapshot, so it does not read this field.
     */
    int pos;

    //constructor
    public TodayAdapter(Context context,ArrayList<DataSnapshot> list){
        this.context=context;
        this.list=list;
    }

    //adding the xml file
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.match_card,parent,false);
        return new MyViewHolder(v);
    }

    //formating the reponse

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {


        pos=position;

        // Must be final so the anonymous click listener below can capture this row's snapshot.
        final DataSnapshot ds=list.get(pos);
        holder.status.setText(getText(ds,"status"));
        holder.match_name.setText(getText(ds,"title"));
        // A date D and match number N are shown as "D : N".
        holder.date_match_no.setText(getText(ds,"date")+" : "+getText(ds,"match_no"));

        //setting text view on the Screen
        holder.teamA.setText(getText(ds,"teama"));
        holder.teamas.setText(getText(ds,"teamas"));
        holder.teamB.setText(getText(ds,"teamb"));
        holder.teambs.setText(getText(ds,"teambs"));
        holder.mstatin.setText(getText(ds,"mstatin"));

        // The url is read once at bind time, and the click handler uses that captured value.
        final String url= getText(ds,"url");
        holder.match_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //animation when click
                AlphaAnimation a = new AlphaAnimation(1.0f, 0.2f);
                // Fades the tapped card from fully opaque to 20% alpha as click feedback.
                v.startAnimation(a);

                //intent for staring next activity with two variable
                Intent intent=new Intent(context,tabbedScoreCard.class);
                // The snapshot's key becomes the "id" extra for the score card screen.
                intent.putExtra("id",ds.getKey());
                intent.putExtra("url",url);

                //data is available or not
                if(getText(ds,"show").equals("1")) {

                    //starting activity
                    context.startActivity(intent);
                }

                else{

                    //toast message
                    Toast.makeText(context, "Data Not Available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //getting the childs
    private String getText(DataSnapshot snapshot,String name){
        // Every field read must exist as a child: for a missing child getValue returns null, and
        // toString then throws.
        return snapshot.child(name).getValue().toString();
    }


    @Override
    public int getItemCount() {
        // Read on each call, so the row count follows the list's current size.
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView status,match_name,date_match_no,teamA,teamas,teamB,teambs,mstatin;
        CardView match_card;

        public MyViewHolder(View view) {

            // Views are looked up once here, so each bind only sets text on the stored references.
            super(view);
            status=view.findViewById(R.id.status);
            match_name=view.findViewById(R.id.match_name);
            date_match_no=view.findViewById(R.id.date_match_no);
            teamA=view.findViewById(R.id.teamA);
            teamas=view.findViewById(R.id.teamas);
            teamB=view.findViewById(R.id.teamB);
            teambs=view.findViewById(R.id.teambs);
            mstatin=view.findViewById(R.id.mstatin);
            match_card=view.findViewById(R.id.match_card);
        }
    }
}
