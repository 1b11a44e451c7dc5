/*
 * Binds wallet history entries to rows of the statement layout, one row per entry in list order.
 * The list is kept by reference from the caller, and getItemCount follows its current size.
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
import com.alrilix.king.model.Wallet_History;

import java.util.List;

/**
 * Statement rows: the date, the entry's type and status, and the amount.
 */
public class Statement_Adapter extends RecyclerView.Adapter<Statement_Adapter.ViewHolder> {

    List<Wallet_History.Data> data;
    Context context;

    public Statement_Adapter(List<Wallet_History.Data> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.statement, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.date.setText(data.get(position).getDate());
        // String concatenation turns a null field into "null". A type "Deposit" with status
        // "Pending" shows as "Deposit Pending", and an amount "500" shows as "Rs.500".
        holder.desc.setText(data.get(position).getType() + " " + data.get(position).getStatus());
        holder.amt.setText("Rs." + data.get(position).getAmount());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView date, desc, amt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            desc = itemView.findViewById(R.id.desc);
            amt = itemView.findViewById(R.id.amt);
        }
    }
}
