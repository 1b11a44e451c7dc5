/*
 * Binds a list of Home_result_model entries to rows of the result_history layout, one row per
 * entry, setting each row's game, result and result time text. The list is kept by reference, so
 * changes to it show only after the caller notifies the adapter.
 */
package com.alrilix.king.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrilix.king.R;
import com.alrilix.king.model.Home_result_model;

import java.util.List;

/**
 * Home result rows: the game, its result and the result time.
 */
public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

    List<Home_result_model> data;
    Context context;

    public Adapter(List<Home_result_model> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's own context and attachToRoot false, because RecyclerView
        // adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.result_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position indexes data directly, so it must be below data.size(), which getItemCount
        // returns.
        holder.name.setText(data.get(position).getGame());
        holder.res.setText(data.get(position).getResult());
        holder.time.setText(data.get(position).getResultTime());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, res, time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            res = itemView.findViewById(R.id.res);
            time = itemView.findViewById(R.id.time);
        }
    }
}
