/*
 * Lists cross bets as rows of number and amount, each with a delete icon; a tap on that icon hands
 * the row's position and its price, parsed as an int, back to the Game_Activity passed in, which
 * decides what happens next.
 */
package com.alrilix.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrilix.king.Game_Activity;
import com.alrilix.king.R;
import com.alrilix.king.model.Cross;

import java.util.List;

public class Cross_Adapter extends RecyclerView.Adapter<Cross_Adapter.ViewHolder> {

    List<Cross> data;
    Context context;
    /**
     * Receives the delete taps, so it must not be null or the click handler throws.
     */
    Game_Activity game_activity;

    public Cross_Adapter(List<Cross> data, Context context, Game_Activity game_activity) {
        this.data = data;
        this.context = context;
        this.game_activity = game_activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cross,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.number.setText(data.get(position).getNumber());
        holder.amnt.setText(data.get(position).getPrice());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when the row was bound, and getPrice must hold a
                // plain integer string such as "50", since Integer.parseInt throws
                // NumberFormatException on anything else and nothing here catches it.
                game_activity.setCross_data(position,Integer.parseInt(data.get(position).getPrice()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView number,amnt;
        ImageView delete;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            number=itemView.findViewById(R.id.number);
            amnt=itemView.findViewById(R.id.amnt);
            delete=itemView.findViewById(R.id.delete);

        }
    }
}
