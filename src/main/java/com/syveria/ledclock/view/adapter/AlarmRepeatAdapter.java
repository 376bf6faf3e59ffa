/*
 * Lists one row per repeat flag with its weekday name and a check mark for set flags. A tap on any
 * part of a row flips that flag in the array, updates the mark and reports the row's view,
 * position and new Boolean value to the ItemClickListener. The row count is the flag array's
 * length. The weekday name array must have at least that many entries, or binding throws.
 */
package com.syveria.ledclock.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syveria.ledclock.R;
import com.syveria.ledclock.view.listener.ItemClickListener;

public class AlarmRepeatAdapter extends RecyclerView.Adapter {

    private Context context;
    ItemClickListener clickListener;
    private String[] weekNames;
    /**
     * The caller's array itself, changed in place by taps. A null array becomes empty, which gives
     * zero rows.
     */
    private boolean[] repeatFlags = null;

    public AlarmRepeatAdapter(Context activityContext, boolean[] repeat) {
        context = activityContext;
        repeatFlags = repeat == null ? new boolean[0] : repeat;

        // Names are matched to flags by index, so name order must follow flag order.
        this.weekNames = activityContext.getResources().getStringArray(R.array.weeks_for_repeat);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Nullable
    public final ItemClickListener getClickListener() {
        return this.clickListener;
    }

    @NonNull
    public RepeatViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_setting_repeat, parent, false);
        return new RepeatViewHolder(view);
    }

    public void setClickListener(@Nullable ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Kept only for the duration of one bindView call, to pick the initial mark.
     */
    private boolean checked;

    public void bindView(@NonNull RepeatViewHolder holder, final int position) {

        // Binding happens only when the array is non-empty, because getItemCount returns its
        // length.
        checked = repeatFlags.length != 0 ? repeatFlags[position] : false;
        holder.nameText.setText(weekNames[position]);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored flag first, so the mark and the listener both see the new
                // value.
                repeatFlags[position] = !repeatFlags[position];
                if (repeatFlags[position]) {
                    holder.selectedText.setBackgroundResource(R.drawable.save);
                } else {
                    holder.selectedText.setBackground(null);
                }
                if (getClickListener() != null) {
                    // The reported view is always selectedText, whichever part of the row was
                    // tapped. The model is the flag's new Boolean.
                    getClickListener().onItemClick(holder,
                            holder.selectedText, position, repeatFlags[position]);
                }
            }
        };
        // Every area of the row toggles the same flag.
        holder.container.setOnClickListener(listener);
        holder.nameText.setOnClickListener(listener);
        holder.selectedContainer.setOnClickListener(listener);
        holder.selectedText.setOnClickListener(listener);

        // The initial mark comes from the flag at bind time. The rebound view shows the current
        // state because taps wrote back into repeatFlags.
        if (checked) {
            holder.selectedText.setBackgroundResource(R.drawable.save);
        } else {
            holder.selectedText.setBackground(null);
        }
    }


    @Override
    public int getItemCount() {
        // One row for each flag. An empty array shows no rows.
        return repeatFlags.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds a RepeatViewHolder.
        bindView((RepeatViewHolder) holder, position);
    }

    /**
     * ViewHolder
     */
    static class RepeatViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView nameText;
        LinearLayout selectedContainer;
        TextView selectedText;

        public RepeatViewHolder(View itemView) {
            super(itemView);
            // Both the row and the mark area have their own container, so each can receive taps.
            container = itemView.findViewById(R.id.ll_item_repeat_container);
            nameText = itemView.findViewById(R.id.tv_item_repeat_name);
            selectedContainer = itemView.findViewById(R.id.ll_item_repeat_selected);
            selectedText = itemView.findViewById(R.id.tv_item_repeat_selected);
        }
    }
}
