/*
 * Binds the alarm list into RecyclerView rows showing a 12-hour time, AM/PM, repeat days and an
 * on/off switch. Taps on the row, time, AM/PM or repeat text go to the ItemClickListener with the
 * row's AlarmModel. A tap on the switch flips alarmStat, stores the alarm in the current device
 * and sends it to the clock through BleClockManager. The constructor and setAlarms treat a null
 * list as empty. setAlarms also redraws every row.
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
import com.syveria.ledclock.core.BleClockManager;
import com.syveria.ledclock.adv.util.Logger;
import com.syveria.ledclock.model.AlarmModel;
import com.syveria.ledclock.view.fragment.AlarmSettingFragment;
import com.syveria.ledclock.view.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list object itself. Toggling a switch changes that list's models
     * directly.
     */
    List<AlarmModel> alarms = null;
    Context context;
    ItemClickListener clickListener;

    public AlarmAdapter(Context activityContext, List<AlarmModel> list) {
        context = activityContext;
        alarms = list == null ? new ArrayList<AlarmModel>() : list;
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
    public AlarmViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab_alarm, parent, false);
        return new AlarmViewHolder(view);
    }

    public void setClickListener(@Nullable ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void bindView(@NonNull AlarmViewHolder holder, int position) {

        final String TAG = "onBindViewHolder";
        // Rows exist only for positions below getItemCount, so the empty check simply avoids get
        // on an empty list.
        AlarmModel item = !alarms.isEmpty() ? alarms.get(position) : null;
        if (item != null) {
            final AlarmModel current = item;
            // The first ';'-separated part is read as "H:M" only when at least two parts exist.
            // Otherwise the raw text is shown with no AM/PM.
            String[] times = item.alarmTime.split(";");
            Logger.log(TAG, item.toString() + " " + Arrays.toString(times));

            if (times.length > 1) {
                String[] time = times[0].split(":");
                int hour = Integer.parseInt(time[0]);
                int minu = Integer.parseInt(time[1]);
                // Converts to 12-hour form: 0 → 12 AM, 1–11 → AM, 12 → 12 PM, 13–23 → hour−12 PM.
                // For example, "18:05;…" shows 06:05 PM. A non-numeric hour or minute throws
                // NumberFormatException.
                if (hour <= 12) {
                    if (hour != 0) {
                        if (hour != 12) {
                            holder.ampmText.setText(context.getString(R.string.AM));
                            holder.timeText.setText(String.format("%02d:%02d", hour, minu));
                        } else {
                            holder.ampmText.setText(context.getString(R.string.PM));
                            holder.timeText.setText(String.format("%02d:%02d", 12, minu));
                        }
                    } else {
                        holder.ampmText.setText(context.getString(R.string.AM));
                        holder.timeText.setText(String.format("%02d:%02d", 12, minu));
                    }
                } else {
                    holder.ampmText.setText(context.getString(R.string.PM));
                    holder.timeText.setText(String.format("%02d:%02d", hour - 12, minu));
                }
            } else {
                holder.timeText.setText(times[0]);
                holder.ampmText.setText("");
            }
            // The repeat text comes from the same formatter the alarm setting screen uses.
            holder.repeatText.setText(AlarmSettingFragment.formatRepeat(item.alarmRepeat));

            holder.switchText.setBackgroundResource(item.alarmStat ? R.drawable.on : R.drawable.off);
            // One listener serves all five views and tells them apart by view id.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.ll_item_alarm:
                        case R.id.tv_item_alarm_time:
                        case R.id.tv_item_alarm_ampm:
                        case R.id.tv_item_alarm_repeat:
                            if (getClickListener() != null) {
                                getClickListener().onItemClick(holder, view, position, current);
                            }
                            break;
                        case R.id.tv_item_alarm_sw:
                            // Changes the model in the adapter's list, so a later rebind shows the
                            // new state without a reload.
                            current.alarmStat = !current.alarmStat;
                            Logger.log("", "item model:" + current.toString());
                            holder.switchText.setBackgroundResource(current.alarmStat ? R.drawable.on : R.drawable.off);

                            // Requires a current device on the manager. The alarm is stored at its
                            // own index and sent with a null callback, so no send result is
                            // handled here.
                            BleClockManager.getInstance().getCurrentDevice().setAlarmModel(current.index, current);
                            BleClockManager.getInstance().sendAlarm(current, null);
                            break;
                    }
                }
            };

            holder.container.setOnClickListener(listener);
            holder.timeText.setOnClickListener(listener);
            holder.ampmText.setOnClickListener(listener);
            holder.repeatText.setOnClickListener(listener);
            holder.switchText.setOnClickListener(listener);
        }
    }

    /**
     * Replaces the held list and redraws every row, since any number of items may have changed.
     */
    public void setAlarms(List<AlarmModel> list) {
        alarms = list == null ? new ArrayList<AlarmModel>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds an AlarmViewHolder.
        bindView((AlarmViewHolder) holder, position);
    }

    /**
     * ViewHolder
     */
    static class AlarmViewHolder extends RecyclerView.ViewHolder {

        /**
         * Found once per inflated row and reused on each rebind.
         */
        LinearLayout container;
        TextView timeText, ampmText, repeatText, switchText;

        public AlarmViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.ll_item_alarm);
            timeText = itemView.findViewById(R.id.tv_item_alarm_time);
            ampmText = itemView.findViewById(R.id.tv_item_alarm_ampm);
            repeatText = itemView.findViewById(R.id.tv_item_alarm_repeat);
            switchText = itemView.findViewById(R.id.tv_item_alarm_sw);
        }
    }
}
