/*
 * Fills a RecyclerView with one card per team name in the given list. Each card shows the name in
 * upper case and a flag image chosen from that name. Tapping a card's row opens the userProfile
 * screen from the context passed in, whichever team it is.
 */
package com.dallaren.apps.cricketworldcup;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class teamAdapter extends RecyclerView.Adapter<teamAdapter.teamholder> {
    Context context;
    ArrayList<String> teamArray;

    /**
     * The list is kept by reference, not copied, and the teams screen serves as the context for
     * starting activities.
     */
    public teamAdapter(teams teams,ArrayList<String> teamArray) {
        this.context = teams;
        this.teamArray=teamArray;
    }

    @Override
    public teamAdapter.teamholder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teams_cardview, parent, false);

        return new teamholder(view);
    }


    @Override
    public void onBindViewHolder(final teamholder holder, int position) {

        // The label and the flag both come from the same list entry at this position.
        holder.team_name.setText(teamArray.get(position).toUpperCase());
        holder.img1.setImageResource(getImage(teamArray.get(position)));


        holder.teamc_ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                context.startActivity(new Intent(context,userProfile.class));

            }
        });


    }

    @Override
    public int getItemCount() {
        return teamArray.size();
    }

    /**
     * Matches the trimmed, lower-cased name against nine team names. Any other name keeps the
     * R.drawable.in default. For example, " New Zealand " becomes "new zealand" and gets
     * R.drawable.nz.
     */
    private int getImage(String teamname)
    {
        int imageViewid = R.drawable.in;
        switch (teamname.trim().toLowerCase())
        {
            case "afghanistan":
                imageViewid = R.drawable.af;
                break;
            case "pakistan":
                imageViewid = R.drawable.pk;
                break;
            case "new zealand":
                imageViewid = R.drawable.nz;
                break;
            case "bangladesh":
                imageViewid = R.drawable.bd;
                break;
            case "australia":
                imageViewid = R.drawable.au;
                break;
            case "sri lanka":
                imageViewid = R.drawable.lk;
                break;
            case "south africa":
                imageViewid = R.drawable.za;
                break;
            case "west indies":
                imageViewid = R.drawable.wi;
                break;
            case "england":
                imageViewid = R.drawable.gb;
                break;
        }
        return imageViewid;
    }

    /**
     * Holds the name, flag and clickable row views, looked up once for each inflated card.
     */
    static class teamholder extends RecyclerView.ViewHolder {
        TextView team_name;

        ImageView img1;
        LinearLayout teamc_ln;

        teamholder(View itemView) {
            super(itemView);

            team_name = itemView.findViewById(R.id.team_name);

            img1 = itemView.findViewById(R.id.imgteam);
            teamc_ln = itemView.findViewById(R.id.teamc_ln);

        }
    }
}
