/*
 * Renders result-history rows, each showing a single text from Model.getName, over one of two
 * backgrounds chosen by the isWhite flag given at construction.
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
import com.alrilix.king.model.Model;

import java.util.List;

public class Custom_Gmae_History extends RecyclerView.Adapter<Custom_Gmae_History.ViewHolder> {

    List<Model> data;
    Context context;
    /**
     * Fixed for the adapter's lifetime, so every row gets the same background; switching style
     * means creating a new adapter.
     */
    boolean isWhite;

    public Custom_Gmae_History(List<Model> data, Context context, boolean isWhite) {
        this.data = data;
        this.context = context;
        this.isWhite = isWhite;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.custom_result_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.gzb.setText(data.get(position).getName());
        // The background is set on every bind, in both branches, so a recycled row always ends up
        // with this adapter's style.
        if (isWhite) {
            holder.itemView.setBackgroundResource(R.drawable.history_tab_background_white);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.history_tab_background);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView gzb;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            gzb = itemView.findViewById(R.id.gzb);

        }
    }
}
