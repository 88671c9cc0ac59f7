/*
 * Backs a RecyclerView of letter cards, one per letter from 'A', each showing how many names in
 * traditional.players begin with that letter. Tapping a card opens a dialog listing those names,
 * and tapping a name opens profile with the name in the "byalpha" extra. The MySortStrings field
 * is shared: noOfplayer appends matches to it and returns it. It is therefore reset to a new list
 * before each count and before each dialog, and the dialog's clicks read names back from it by
 * position.
 */
package com.dallaren.apps.cricketworldcup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class NumberedAdapter extends RecyclerView.Adapter<NumberedAdapter.ViewHolder> {

    private Context context;

    private List<String> labels;

    private List<String> total;

    private ArrayList<String> MySortStrings;

    /**
     * intExtra is the number of letters. Counts are worked out once here, so later changes to
     * traditional.players don't show until a new adapter is built.
     */
    public NumberedAdapter(byAlphabet context, int intExtra) {

        this.context = context;

        this.labels = new ArrayList<>(intExtra);

        this.total = new ArrayList<>();

        // 65 is the character code of 'A'; with intExtra 26 the labels run from A to Z.
        int i = 65;

        // one label per letter starting at 'A', with the number of players whose name starts with it
        for (int j = 0; j < intExtra; j++)
        {
            // A fresh list per letter is needed because noOfplayer appends to the field instead of
            // clearing it; without this, each count would include all earlier letters.
            MySortStrings = new ArrayList<>();

            labels.add(String.valueOf((char) i));

            total.add(String.valueOf(noOfplayer(String.valueOf((char)i)).size()));

            i=i+1;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view = layoutInflater.inflate(R.layout.autofitalpha_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

        final String label = labels.get(position);

        final String s1 = total.get(position);

        viewHolder.textView.setText(label);

        viewHolder.total.setText(s1);

        // Each bind sets a new listener that captures this position's letter, so recycled cards
        // open the right dialog.
        viewHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dailog(label);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return labels.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        public TextView textView,total;

        public ViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.card_view);
            textView = itemView.findViewById(R.id.text);

            total = itemView.findViewById(R.id.total);
        }
    }

    private ArrayList<String> noOfplayer(String take)
    {
        int ch;

        // Matching is case-sensitive against the upper-cased letter, so a name starting with a
        // lower-case letter is counted under no card.
        for (ch = 0; ch < traditional.players.size(); ch++)
        {
            if (traditional.players.get(ch).startsWith(take.toUpperCase()))
            {
                MySortStrings.add(traditional.players.get(ch));
            }
        }

        return MySortStrings;
    }

    private void dailog(String label)
    {
        MySortStrings = new ArrayList<>();

        // The adapter displays the very list now held in MySortStrings, which keeps item i and
        // MySortStrings.get(i) in step for the click handler.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context,R.layout.dialogtextview,noOfplayer(label));

        final Dialog dialog= new Dialog(context);

        dialog.setContentView(R.layout.view);
        ListView listView=dialog.findViewById(R.id.mList);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                Toast.makeText(context, MySortStrings.get(i), Toast.LENGTH_SHORT).show();

                // profile receives the chosen name under "byalpha".
                Intent intent = new Intent(context,profile.class);

                intent.putExtra("byalpha", MySortStrings.get(i));

                context.startActivity(intent);
            }
        });

        dialog.show();
    }
}
