/*
 * Backs a RecyclerView list of clock devices: onCreateViewHolder inflates one item_dev_clock row
 * per item, and onBindViewHolder fills that row's name and online/offline styling from the
 * DeviceModel at its position. bindItem writes the shared selectedDevice field before calling
 * updateStatus, which reads it for the name, so the two must run in that order for the same row.
 * Taps on the button or either text go to the optional ItemClickListener, while taps on the more
 * icon or its container open ClockSettingActivity with the device as the "deviceModel" extra.
 */
package com.syveria.ledclock.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syveria.ledclock.R;
import com.syveria.ledclock.model.DeviceModel;
import com.syveria.ledclock.view.ClockSettingActivity;
import com.syveria.ledclock.view.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter {

    Context context;

    List<DeviceModel> devices = null;
    /**
     * Device of the row most recently bound; one field shared by all rows, so it only describes a
     * given row during that row's bindItem call.
     */
    private DeviceModel selectedDevice;

    @Nullable
    ItemClickListener itemClickListener;

    public DeviceAdapter(Context context, @NonNull List<DeviceModel> devices) {
        this.context = context;
        // A null list is swapped for an empty one so getItemCount and bindItem never dereference
        // null, even though the parameter is marked non-null.
        this.devices = devices == null ? new ArrayList<DeviceModel>() : devices;
    }

    /**
     * Styles the row as online (online drawable, white texts) or offline (offline drawable, gray
     * texts), then sets the name from selectedDevice, which bindItem must already have set to a
     * non-null device.
     */
    private void updateStatus(final DeviceViewHolder holder, boolean status) {
        if (status) {
            holder.actionButton.setBackgroundResource(R.drawable.online);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.white));
            holder.statusText.setText(context.getString(R.string.clock_online));
        } else {
            holder.actionButton.setBackgroundResource(R.drawable.offline);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.txt_gray));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.txt_gray));
            holder.statusText.setText(context.getString(R.string.clock_offline));
        }
        holder.nameText.setText(selectedDevice.clockName);
    }

    @Nullable
    public final ItemClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    @NonNull
    public DeviceViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dev_clock, parent, false);
        return new DeviceViewHolder(v);
    }

    public void setItemClickListener(@Nullable ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bindItem(@NonNull final DeviceViewHolder holder, final int position) {
        // The empty check only guards get() for an empty list; any other out-of-range position
        // still throws from get().
        selectedDevice = !devices.isEmpty() ? devices.get(position) : null;
        // device bound to this row, used by its click handler
        final DeviceModel device = selectedDevice;
        if (device != null) {
            updateStatus(holder, device.online);

            // One listener serves all five clickable views and switches on the clicked view's id;
            // it captures position and device at bind time, so a click reports the values from the
            // last bind of that row.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.btn_item_clock:
                        case R.id.tv_item_name:
                        case R.id.tv_item_status:
                            // The listener is fetched at click time, so one set after binding
                            // still receives clicks on rows already shown.
                            if (getItemClickListener() != null) {
                                getItemClickListener().onItemClick(holder, view, position, device);
                            }
                            break;
                        case R.id.iv_more:
                        case R.id.ll_more:
                            Intent intent = new Intent(context, ClockSettingActivity.class);
                            // putExtra accepts the DeviceModel only because it is Parcelable or
                            // Serializable; ClockSettingActivity reads it back under the same key.
                            intent.putExtra("deviceModel", device);
                            context.startActivity(intent);
                            break;
                    }
                }
            };

            holder.moreContainer.setOnClickListener(listener);
            holder.moreIcon.setOnClickListener(listener);
            holder.actionButton.setOnClickListener(listener);
            holder.nameText.setOnClickListener(listener);
            holder.statusText.setOnClickListener(listener);
        }
    }

    public void setDevices(@NonNull List<DeviceModel> devices) {
        // Replaces the whole list (null becomes empty) and redraws every row, because
        // notifyDataSetChanged carries no per-item detail.
        this.devices = devices == null ? new ArrayList<DeviceModel>() : devices;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates DeviceViewHolder instances.
        bindItem((DeviceViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    /**
     * Looks up the five child views once per inflated row so rebinding a recycled row needs no
     * further findViewById calls.
     */
    static class DeviceViewHolder extends RecyclerView.ViewHolder {

        LinearLayout moreContainer;
        ImageView moreIcon;
        Button actionButton;

        TextView nameText;
        TextView statusText;

        public DeviceViewHolder(View view) {
            super(view);
            moreContainer = view.findViewById(R.id.ll_more);
            moreIcon = view.findViewById(R.id.iv_more);

            actionButton = view.findViewById(R.id.btn_item_clock);
            nameText = view.findViewById(R.id.tv_item_name);
            statusText = view.findViewById(R.id.tv_item_status);
        }

    }

}
