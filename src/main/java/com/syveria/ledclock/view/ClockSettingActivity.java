/*
 * Shows one clock's settings screen, where the user can rename the clock, open its control screen
 * or disconnect it. The DeviceModel arrives serialized in the "deviceModel" intent extra. When the
 * user touches outside the field, the new name is written back to that model and saved through
 * DeviceManager. BleClockManager's auto switch is turned on in onCreate, and onDestroy turns it
 * off again and refreshes the device list.
 */
package com.syveria.ledclock.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.syveria.ledclock.R;
import com.syveria.ledclock.data.DeviceManager;
import com.syveria.ledclock.core.BleClockManager;
import com.syveria.ledclock.model.DeviceModel;
import com.syveria.ledclock.view.activity.ClockActivity;
import com.syveria.ledclock.view.base.BaseActivity;
import com.syveria.ledclock.view.widget.MaxLengthFilter;


public class ClockSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameView;
    private EditText renameEdit;
    private AlertView deleteAlert;
    private DeviceModel deviceModel;

    /**
     * Built once in onCreate and shown later by the delete button. Choosing the single confirm
     * item, position 0, disconnects the device by its mac before closing the screen; cancelling
     * does nothing.
     */
    private void showDeleteDialog() {
        deleteAlert = new AlertView(null, null, getString(R.string.Cancel),
                new String[]{getString(R.string.Sure_to_Delete)}, null, this, AlertView.Style.ActionSheet,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            if (deviceModel != null) {
                                BleClockManager.getInstance().disconnect(deviceModel.getMac());
                            }
                            finish();
                        }
                    }
                }).setCancelable(true).setOnDismissListener(o -> {
                });
    }


    private void openClockActivity() {
        // Hands the device to the manager and clears any alarm list listener before ClockActivity
        // starts. The three capability flags go along as intent extras, and this screen finishes
        // so it is not left behind the new one.
        BleClockManager.getInstance().setDevice(deviceModel);
        BleClockManager.getInstance().setAlarmListListener(null);
        Intent intent = new Intent(activityContext, ClockActivity.class);
        intent.putExtra("hasTemperature", deviceModel.isHasTemperature());
        intent.putExtra("hasAlarm", deviceModel.isHasAlarm());
        intent.putExtra("hasTimer", deviceModel.isHasTimer());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onTouchOutside() {
        // Commits whatever the field holds, even if it is unchanged, to the label, the model and
        // storage.
        renameEdit.setCursorVisible(false);
        String newName = renameEdit.getText().toString();
        nameView.setText(newName);
        deviceModel.setClockName(newName);
        DeviceManager.getInstance().saveDevice(deviceModel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.ll_back:
                finish();
                break;
            case R.id.et_clock_rename:
                renameEdit.setCursorVisible(true);
                renameEdit.setSelection(renameEdit.getText().length());
                break;
            case R.id.ll_item_container:
                // Taps on an offline device do nothing.
                if (deviceModel.isOnline()) {
                    openClockActivity();
                }
                break;
            case R.id.btn_delete:
                deleteAlert.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_setting);
        setupStatusBar();

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        renameEdit = findViewById(R.id.et_clock_rename);
        renameEdit.setVisibility(View.VISIBLE);
        renameEdit.setOnClickListener(this);
        renameEdit.setCursorVisible(false);
        findViewById(R.id.ll_item_container).setOnClickListener(this);
        nameView = findViewById(R.id.tv_item_name);
        findViewById(R.id.iv_more).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);

        BleClockManager.getInstance().setAutoSwitch(true);

        // getSerializableExtra returns null when the extra is absent, and the next lines
        // dereference the result, so every caller starting this screen must supply it.
        deviceModel = (DeviceModel) getIntent().getSerializableExtra("deviceModel");
        renameEdit.setText(deviceModel.getClockName() + "");
        nameView.setText(deviceModel.getClockName() + "");

        renameEdit.setFilters(new InputFilter[]{new MaxLengthFilter(10)});
        showDeleteDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceManager.getInstance().refreshDevices();
        BleClockManager.getInstance().setAutoSwitch(false);
    }
}
