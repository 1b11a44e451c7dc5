/*
 * Shows one bet-amount input per number in a game grid and keeps a running total as the user
 * types. Each row's EditText has its own TextWatcher: after a change it stores the amount in the
 * static Game_Activity.game_data map under a key of game prefix plus row position, records it in
 * ExpAmtArray, sums that list and reports the sum through totalamount, andrtotal or bhrtotal
 * depending on game. On rebind the watcher is swapped and the stored amount restored, so recycled
 * rows show their own values.
 */
package com.alrilix.king.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrilix.king.Game_Activity;
import com.alrilix.king.R;
import com.alrilix.king.model.Model;
import com.alrilix.king.model.playgame_data;

import java.util.ArrayList;
import java.util.List;

public class Game_Adapter extends RecyclerView.Adapter<Game_Adapter.ViewHolder> {

    List<Model> data;
    Context context;
    Game_Activity game_activity;
    String game;
    /**
     * Set by onTextChanged and cleared in afterTextChanged, so the totalling code runs once per
     * real text change.
     */
    boolean isOnTextChanged = false;
    int ExpenseFinalTotal = 0;
    /**
     * Amounts by row position as strings; it only grows, since each edit appends position+1
     * entries of "0" before overwriting the edited index, and those extra zeros do not change the
     * sum.
     */
    ArrayList<String> ExpAmtArray = new ArrayList<>();

    public Game_Adapter(List<Model> data, Context context, Game_Activity game_activity, String game) {
        this.data = data;
        this.context = context;
        this.game_activity = game_activity;
        this.game = game;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.game, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // A name of "100" is shown as "00"; every other name is shown as it is.
        if (data.get(position).getName().equals("100")) {
            holder.textView.setText("00");
        } else {
            holder.textView.setText(data.get(position).getName());
        }

        // A recycled row drops the watcher of the row it showed before and shows this row's stored amount.
        holder.ed.removeTextChangedListener(holder.watcher);
        // The key prefix mirrors the put calls below: "jantri" or "andr" for those games, "bhr"
        // for every other value of game. Setting the text while no watcher is attached keeps this
        // restore from being counted as a user edit.
        playgame_data stored = Game_Activity.game_data.get((game.equals("jantri") || game.equals("andr") ? game : "bhr") + position);
        holder.ed.setText(stored == null ? "" : stored.getAmount());
        // The new watcher is kept in the holder so that the next bind can remove it.
        holder.ed.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isOnTextChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                ExpenseFinalTotal = 0;
                if (isOnTextChanged) {
                    isOnTextChanged = false;
                    try {

                        ExpenseFinalTotal = 0;
                        // Worked example: editing row 2 to "5" on an empty list appends three "0"
                        // then sets index 2, giving [0,0,5]; editing row 0 to "7" next appends one
                        // more, giving [7,0,5,0], and the sum loop below reports 12.
                        for (int i = 0; i <= position; i++) {
                            if (i != position) {
                                Log.d("dasa", i + "if");
                                ExpAmtArray.add("0");
                            } else {
                                Log.d("dasa", i + "else");
                                ExpAmtArray.add("0");
                                ExpAmtArray.set(position, s.toString());


                                if (game.equals("jantri")) {
                                    // The map is written before any value is parsed, so an
                                    // unparseable entry is briefly stored and then removed again
                                    // in the catch block.
                                    Game_Activity.game_data.put("jantri" + position, new playgame_data(game, holder.ed.getText().toString(), data.get(position).getName()));
                                } else if (game.equals("andr")) {
                                    Game_Activity.game_data.put("andr" + position, new playgame_data(game, holder.ed.getText().toString(), data.get(position).getName()));
                                } else {
                                    Game_Activity.game_data.put("bhr" + position, new playgame_data(game, holder.ed.getText().toString(), data.get(position).getName()));
                                }
                                break;
                            }
                        }

                        for (int j = 0; j <= ExpAmtArray.size() - 1; j++) {
                            Log.d("dasdsa", ExpAmtArray.get(j));
                            // Throws for an empty or non-numeric entry, for example when the user
                            // clears the field, or for a number beyond int range, which sends
                            // control to the catch block.
                            int tempTotalExpenase = Integer.parseInt(ExpAmtArray.get(j));
                            ExpenseFinalTotal +=
                                    tempTotalExpenase;
                        }

                        if (game.equals("jantri")) {
                            game_activity.totalamount(String.valueOf(ExpenseFinalTotal));
                        } else if (game.equals("andr")) {
                            game_activity.andrtotal(String.valueOf(ExpenseFinalTotal));
                        } else {
                            game_activity.bhrtotal(String.valueOf(ExpenseFinalTotal));
                        }

                    } catch (NumberFormatException nfe) {
                        ExpenseFinalTotal = 0;
                        if (game.equals("jantri")) {
                            System.out.println("HashMap: "+Game_Activity.game_data);
                            Log.d("sdad", String.valueOf(Game_Activity.game_data.size()));
                            Game_Activity.game_data.remove("jantri" + position);
                            Log.d("sdad", String.valueOf(Game_Activity.game_data.size()));


                        } else if (game.equals("andr")) {
                            Game_Activity.game_data.remove("andr" + position);
                        } else {
                            Game_Activity.game_data.remove("bhr" + position);
                        }

                        // Only the i == position step acts: the edited index is reset to "0", and
                        // the total is then recomputed from the remaining entries.
                        for (int i = 0; i <= position; i++) {
                            Log.d("TimesRemoved"," : "+ i);
                            if (i == position) {
                                ExpAmtArray.set(position, "0");
                            }
                        }

                        for (int i = 0; i <= ExpAmtArray.size() - 1; i++) {
                            int tempTotalExpenase = Integer.parseInt(ExpAmtArray.get(i));
                            ExpenseFinalTotal +=
                                    tempTotalExpenase;
                        }

                        if (game.equals("jantri")) {
                            game_activity.totalamount(String.valueOf(ExpenseFinalTotal));
                        } else if (game.equals("andr")) {
                            game_activity.andrtotal(String.valueOf(ExpenseFinalTotal));
                        } else {
                            game_activity.bhrtotal(String.valueOf(ExpenseFinalTotal));
                        }
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        EditText ed;
        /**
         * The listener currently attached to ed, kept so removeTextChangedListener can detach it
         * when the row is rebound.
         */
        TextWatcher watcher;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.txt);
            ed = itemView.findViewById(R.id.ed);

        }
    }

}
