/*
 * Shows a list of commission records in a RecyclerView, inflating R.layout.commision for each row
 * and filling its three text views with a record's date, referred play amount and commission
 * amount.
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
import com.alrilix.king.model.Commission_res;

import java.util.List;

public class Commison_adpter extends RecyclerView.Adapter<Commison_adpter.ViewHolder> {

    /**
     * Held by reference, not copied: if the caller changes this list it must also notify the
     * adapter, or the rows and getItemCount fall out of step.
     */
    List<Commission_res> data;
    Context context;

    public Commison_adpter(List<Commission_res> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.commision,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,int position) {

        holder.date.setText(data.get(position).getDate());
        holder.ref_amnt.setText(data.get(position).getRefPlayGameAmnt());
        holder.com_amnt.setText(data.get(position).getCommissionAmnt());

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView ref_amnt,com_amnt,date;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            date=itemView.findViewById(R.id.date);
            ref_amnt=itemView.findViewById(R.id.ref_amnt);
            com_amnt=itemView.findViewById(R.id.com_amnt);

        }
    }
}
