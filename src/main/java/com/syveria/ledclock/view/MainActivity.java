/*
 * Lists the stored clock devices, keeps their online state in step with Bluetooth scan results,
 * and opens the clock screen for a device that is online. Startup runs in a fixed order: onCreate
 * fills the list from DeviceManager, the privacy agreement must be accepted before
 * checkLocationPermission runs, and only a granted or unneeded location permission leads to
 * startScan. Scan batches arrive through onDevicesScanned and are merged into the devices list
 * that the adapter shows, while onStart and the add-device result rebuild that list from storage.
 * BleClockManager state changes arrive through propertyChange, and onDestroy removes both
 * listeners and releases the manager.
 */
package com.syveria.ledclock.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syveria.common.AppUtils;
import com.syveria.common.LinkSpan;
import com.syveria.common.PrivacyPrefs;
import com.syveria.ledclock.R;
import com.syveria.ledclock.data.DeviceManager;
import com.syveria.ledclock.permission.LocationPermissionHelper;
import com.syveria.ledclock.permission.PermissionCallback;
import com.syveria.ledclock.permission.PermissionRequest;
import com.syveria.ledclock.core.BleClockManager;
import com.syveria.ledclock.adv.callback.DeviceListener;
import com.syveria.ledclock.adv.callback.ResultCallback;
import com.syveria.ledclock.adv.util.Logger;
import com.syveria.ledclock.model.DeviceModel;
import com.syveria.ledclock.service.BleAdvService;
import com.syveria.ledclock.view.activity.ClockActivity;
import com.syveria.ledclock.view.activity.PrivacyActivity;
import com.syveria.ledclock.view.adapter.DeviceAdapter;
import com.syveria.ledclock.view.base.BaseActivity;
import com.syveria.ledclock.view.listener.ItemClickListener;
import com.syveria.userprivacy.dialog.TipsDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, DeviceListener, PropertyChangeListener {
    private String tag = MainActivity.class.getSimpleName();

    private RecyclerView deviceRecycler;
    private DeviceAdapter deviceAdapter;
    /**
     * Rows shown by the adapter; merges and refreshes edit this list in place and then reset or
     * notify the adapter.
     */
    private List<DeviceModel> devices = new ArrayList<>();
    private LinearLayout emptyLayout;
    private LinearLayout nonEmptyLayout;
    private PermissionRequest mPermissionRequest;
    private Activity mActivity = this;
    /**
     * Latest stored snapshot from DeviceManager, refreshed in onStart and after a device is added;
     * mergeScanResults drops any scanned device that is not in it.
     */
    private List<DeviceModel> dbDevices = new ArrayList<>();
    TipsDialog privacyDialog;

    /**
     * The dialog text is five strings in order, and the second and fourth become clickable spans
     * that open the privacy page. Agreeing stores the flag, so onCreate skips this dialog on later
     * launches, and then continues to the location check; the cancel button ends the app.
     */
    private void showPrivacyDialog(Activity activity) {
        String content1 = getResources().getString(R.string.content1_dialog_login);
        String content2 = getResources().getString(R.string.content2_dialog_login);
        String content3 = getResources().getString(R.string.content3_dialog_login);
        String content4 = getResources().getString(R.string.content4_dialog_login);
        String content5 = getResources().getString(R.string.content5_dialog_login);

        SpannableString spannableString = new SpannableString(content2);
        SpannableString spannableString2 = new SpannableString(content4);

        View.OnClickListener onClickListener = view -> {
            openPrivacyPage();
        };

        LinkSpan linkSpan = new LinkSpan(activity, content2, onClickListener);
        LinkSpan linkSpan2 = new LinkSpan(activity, content4, onClickListener);
        // Each span runs from index 0 to the full length of its string, so the whole second and
        // fourth parts act as links.
        spannableString.setSpan(linkSpan, 0, content2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(linkSpan2, 0, content4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        privacyDialog = new TipsDialog(activity)
                .setTitle(getResources().getString(R.string.title_dialog_login))
                .setContent(content1,
                        spannableString,
                        content3,
                        spannableString2,
                        content5)
                .setOkButton(getResources().getString(R.string.agree), view -> {
                    PrivacyPrefs.setAgreed(activity, true);
                    checkLocationPermission();
                })
                .setCancelButton(getResources().getString(R.string.logout), view -> {
                    exitApp();
                });
        privacyDialog.show();
    }

    /**
     * The chosen device is set on the shared BleClockManager and its alarm list listener is
     * cleared before ClockActivity starts; the three capability flags travel as intent extras.
     */
    private void openClockPage(DeviceModel model) {
        BleClockManager.getInstance().setDevice(model);
        BleClockManager.getInstance().setAlarmListListener(null);
        Intent intent = new Intent(activityContext, ClockActivity.class);
        intent.putExtra("hasTemperature", model.hasTemperature);
        intent.putExtra("hasAlarm", model.hasAlarm);
        intent.putExtra("hasTimer", model.hasTimer);
        startActivity(intent);
    }


    /**
     * Exactly one of the two layouts is visible at a time.
     */
    private void showEmptyView(boolean isEmpty) {
        if (isEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
            nonEmptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            nonEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On Android 6.0 and later it asks for fine location through PermissionRequest, forwards each
     * outcome to callback and returns false, because the answer arrives later; on earlier versions
     * the permission is granted at install, so callback.onGranted runs at once and it returns
     * true.
     */
    private boolean requestLocationPermission(@NonNull Activity activity,
                                              @NonNull PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionRequest = PermissionRequest.with(activity)
                    .requestCode(0)
                    .permissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                    .callback(new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            Logger.debug("", "onGranted");
                            callback.onGranted();
                        }

                        @Override
                        public void onShowRationale(String[] permission) {
                            Logger.debug("", "onShowRationale");
                            callback.onShowRationale(permission);
                        }

                        @Override
                        public void onDenied() {
                            Logger.debug("", "onDenied");
                            callback.onDenied();
                        }
                    }).request();
            return false;
        } else {
            callback.onGranted();
            return true;
        }
    }

    /**
     * Rebuilds the list from storage, then puts the freshly added device in place of its stored
     * entry, or appends it when none is stored. The new entry is marked online and keeps the
     * stored clock name.
     */
    private void handleNewDevice(DeviceModel resultModel) {
        DeviceManager.getInstance().refreshDevices();
        dbDevices = DeviceManager.getInstance().getDevices();
        // If storage comes back empty, the returned device is not added and the empty layout is
        // shown.
        if (dbDevices != null && !dbDevices.isEmpty()) {
            Logger.debug("", "dbList:" + dbDevices.size());
            devices.clear();
            devices.addAll(dbDevices);
            // indexOf matches through DeviceModel.equals; for example, with stored A and B and a
            // result equal to B, index 1 is replaced and keeps B's stored clock name.
            int dbModelIndex = devices.indexOf(resultModel);
            if (dbModelIndex != -1) {
                resultModel.online = true;
                resultModel.setClockName(devices.get(dbModelIndex).getClockName());
                devices.set(dbModelIndex, resultModel);
            } else {
                resultModel.online = true;
                devices.add(resultModel);
            }
            deviceAdapter.setDevices(devices);
            showEmptyView(false);
        } else {
            showEmptyView(true);
        }
    }

    /**
     * Scanned devices that are not in storage are first removed from scanList, which changes the
     * caller's list. Each row that also appears in the scan is replaced by the scanned model,
     * which carries the stored clock name. When isBatch is true, a row missing from the scan is
     * marked offline, and a batch with no stored device in it resets the rows to the stored list.
     * Example: stored A and B, rows A and B, and a final batch holding only B: row 0 (A) gets
     * online false, and row 1 becomes the scanned B with B's stored name.
     */
    private void mergeScanResults(List<DeviceModel> scanList, boolean isBatch) {
        // With nothing stored, no scan result can match a row, so the method returns without
        // changes.
        if (dbDevices == null || dbDevices.isEmpty()) return;
        scanList.retainAll(dbDevices);
        if (!scanList.isEmpty())
            for (int i = 0; i < devices.size(); i++) {
                DeviceModel model = devices.get(i);
                int newModelIndex = scanList.indexOf(model);
//                db Contain the  model and also in scanList
                if (newModelIndex != -1) {
                    DeviceModel scanModel = scanList.get(newModelIndex);
                    int dbModelIndex = dbDevices.indexOf(model);
                    if (dbModelIndex != -1)
                        scanModel.setClockName(dbDevices.get(dbModelIndex).getClockName());
                    model = scanModel;
                } else if (isBatch)
                    model.online = newModelIndex != -1;
                Logger.debug("", i + "  -->  " + model.toString());
                devices.set(i, model);
            }
        else if (isBatch) {
            devices.clear();
            devices.addAll(dbDevices);
        }
    }


    /**
     * Initialises the manager before starting BleAdvService; startScan calls this each time it
     * sets up scanning.
     */
    public void startBleService(Context context) {
        BleClockManager.getInstance().init(context);
        Intent intent = new Intent(context, BleAdvService.class);
        context.startService(intent);
    }

    /**
     * Runs from onDestroy and releases the manager through its context-taking release.
     */
    public void stopBleService(Context context) {
        BleClockManager.getInstance().release(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult", "requestCode:" + requestCode + " resultCode:" + resultCode);
        // Code 1001 is the add-device request sent from onClick; only result code 101 with a
        // device that has a non-empty mac is merged into the list.
        switch (requestCode) {
            case 1001:
                if (101 == resultCode) {
                    DeviceModel desModel = (DeviceModel) data.getSerializableExtra("dev_result");
                    if (desModel != null && !TextUtils.isEmpty(desModel.mac))
                        handleNewDevice(desModel);
                }
                break;
            default:
                break;
        }

        // Every result, whatever its code, also goes to the pending permission request when one
        // was made.
        if (mPermissionRequest != null) {
            mPermissionRequest.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // The add button opens the search screen under request code 1001, which onActivityResult
        // handles.
        switch (view.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent(activityContext, SearchDeviceActivity.class);
                intent.putExtra("request_msg", "Add");
                startActivityForResult(intent, 1001);
                break;
            case R.id.tv_app_user_privacy:
                openPrivacyPage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupStatusBar();
        TextView versionTv = findViewById(R.id.tv_app_version);
        versionTv.setText("v" + AppUtils.getVersionName(this));
        mActivity = this;
        emptyLayout = findViewById(R.id.ll_empty);
        nonEmptyLayout = findViewById(R.id.ll_notempty);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.tv_app_user_privacy).setOnClickListener(this);
        deviceRecycler = findViewById(R.id.rv_device_list);
        LinearLayoutManager mRllayoutManager = new LinearLayoutManager(this);
        deviceRecycler.setLayoutManager(mRllayoutManager);
        DeviceManager.getInstance().refreshDevices();
        List<DeviceModel> tempList = DeviceManager.getInstance().getDevices();
        devices.clear();
        if (tempList != null && !tempList.isEmpty())
            devices.addAll(tempList);
        deviceAdapter = new DeviceAdapter(activityContext, devices);
        // A tap uses position to index the same devices list; only online devices open the clock
        // page, and offline ones are only logged.
        deviceAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View v, int position, Object data) {
                DeviceModel currentBoxModel = devices.get(position);
                try {
                    if (currentBoxModel.online) {
                        Logger.debug("", "Click Online");
                        openClockPage(currentBoxModel);
                    } else {
                        Logger.debug("", "Click Offline");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        deviceRecycler.setAdapter(deviceAdapter);

        // The empty layout shows when nothing was stored.
        showEmptyView(devices.isEmpty());
        // onDestroy removes this state listener again; state events reach propertyChange.
        BleClockManager.getInstance().addStateListener(this);

        // The privacy agreement gates all Bluetooth work: until it is given, the dialog is shown
        // and scanning waits for its agree button.
        if (!PrivacyPrefs.isAgreed(this)) {
            showPrivacyDialog(this);
        } else {
            checkLocationPermission();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same simple class name that startScan passes to registerListener as the key, so
        // the matching listener is removed.
        BleClockManager.getInstance().unregisterListener(getClass().getSimpleName());
        BleClockManager.getInstance().removeStateListener(this);
        stopBleService(this);
    }

    @Override
    public void onDeviceStatus(int eventType, @Nullable DeviceModel deviceModel) {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home, menu and app-switch are only logged and then passed on to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                Logger.info("", "onKeyDown: keyCode -- " + keyCode + " KeyEvent.KEYCODE_HOME");
                break;
            case KeyEvent.KEYCODE_BACK:
                Logger.info("", "onKeyDown: keyCode -- " + keyCode + " KeyEvent.KEYCODE_BACK");
                // 监控/拦截/屏蔽返回键
                return false;
            case KeyEvent.KEYCODE_MENU:
                Logger.info("", "onKeyDown: keyCode -- " + keyCode + " KeyEvent.KEYCODE_MENU");
                break;
            case KeyEvent.KEYCODE_APP_SWITCH:
                Logger.info("", "onKeyDown: keyCode -- " + keyCode + " KeyEvent.KEYCODE_APP_SWITCH");
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 100 belongs to requestStoragePermission: a denial asks again, a grant opens the
        // privacy page, and the result is not passed on.
        if (100 == requestCode) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            } else {
                openPrivacyPage();
            }
            return;
        }
        // Other codes go to the base class and then to the location PermissionRequest.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionRequest != null) {
            mPermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void openPrivacyPage() {
        AppUtils.startActivityAnimated(activityContext, PrivacyActivity.class, R.anim.in_rightleft, R.anim.out_rightleft, 0, null);

    }

    /**
     * finish closes this screen, then System.exit ends the whole process.
     */
    private void exitApp() {
        finish();
        System.exit(1);
    }

    /**
     * Asks for storage under code 100 only on Android 6.0 and later; earlier versions request
     * nothing here.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    protected void onStart() {
        // Runs on every start, so rows that are no longer in storage drop out of the list.
        super.onStart();
        refreshDeviceList();
    }


    @Override
    public void onDevicesScanned(List<DeviceModel> results, boolean isFinish) {
        Logger.debug("", "onBatchScanResults:（" + isFinish + ") " + (results != null ? results.size() : null));
        mergeScanResults(results, isFinish);
        // The adapter is notified after every batch, finished or not, because mergeScanResults
        // edits rows in place.
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Only removes rows that are no longer stored and adds none.
     */
    private void refreshDeviceList() {
        DeviceManager.getInstance().refreshDevices();
        dbDevices = DeviceManager.getInstance().getDevices();
        if (dbDevices != null && !dbDevices.isEmpty()) {
            Logger.debug("", "list:" + dbDevices.size());
            // Walks backwards so that removing a row does not shift the rows still to be checked.
            for (int i = devices.size() - 1; i >= 0; i--) {
                DeviceModel deviceModel = devices.get(i);
                int dbModelIndex = dbDevices.indexOf(deviceModel);
                if (dbModelIndex == -1)
                    devices.remove(deviceModel);
            }

            Logger.debug("", "updateModel:" + devices.toString());
            deviceAdapter.setDevices(devices);
            showEmptyView(false);
        } else {
            // With nothing stored, the empty layout is shown and the rows are left as they were.
            showEmptyView(true);
        }
    }

    /**
     * Scanning starts at once when LocationPermissionHelper reports that no request is needed.
     * Otherwise a grant starts it, a rationale case shows the helper's explanation, and a denial
     * shows the settings dialog.
     */
    private void checkLocationPermission() {
        if (LocationPermissionHelper.shouldRequestLocation(mActivity)) {
            requestLocationPermission(mActivity, new PermissionCallback() {
                @Override
                public void onGranted() {
                    Logger.debug("", "loc onGranted");
                    startScan();
                }

                @Override
                public void onShowRationale(String[] permission) {
                    Logger.debug("", "loc onShowRationale " + Arrays.toString(permission));
                    LocationPermissionHelper.showRationale(mActivity);
                }

                @Override
                public void onDenied() {
                    Logger.debug("", "loc onDenied");
                    showLocationDeniedDialog();
                }
            });
        } else {
            startScan();
        }
    }

    /**
     * Confirm opens the app's permission settings and Cancel closes this screen; an exception
     * while the dialog is shown is only printed.
     */
    private void showLocationDeniedDialog() {
        try {
            LocationPermissionHelper.showDialog(mActivity, R.string.Remind, R.string.location_per, R.string.Confirm,
                    v -> {
                        PermissionRequest.openPermissionSettings(mActivity);
                    }, R.string.Cancel, v -> MainActivity.this.finish());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback given to start ignores both outcomes, so the steps below run whether or not
     * start succeeded.
     */
    public void startScan() {
        //start ble
        BleClockManager.getInstance().start(activityContext.getApplicationContext(), new ResultCallback() {
            @Override
            public void onFailed(int errCode, String errMessage) {
            }

            @Override
            public void onSuccess(Object data) {

            }
        });
        // The listener is registered before scanning starts, so the first batch already reaches
        // onDevicesScanned.
        BleClockManager.getInstance().registerListener(getClass().getSimpleName(), this);
        startBleService(this);
        // The service has already been started before these checks, even when scanning is refused.
        // A disabled adapter is reported first, then missing advertising support, and scanning
        // begins only when both checks pass.
        if (!BleClockManager.getInstance().isBluetoothEnabled())
            showConfirmDialog(R.string.ALERT, R.string.alart_ble_unable);
        else if (!BleClockManager.isAdvertisingSupported()) {
            showConfirmDialog(R.string.ALERT, R.string.alart_not_support_ble_adv);
        } else {
            //start scan
            BleClockManager.getInstance().startScanning();
        }

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The new value is cast to int, so each event sent to this listener must carry an Integer;
        // events that arrive while another activity is on top are ignored.
        int state = (int) evt.getNewValue();
        if (!isTopActivity(MainActivity.class, activityContext))
            return;
        Logger.debug("", "Main Status::----->" + state);
        switch (state) {
            // State 4005 shows the same alert that startScan shows for a disabled adapter; other
            // states are only logged.
            case 4005:
                showConfirmDialog(R.string.ALERT, R.string.alart_ble_unable);
                break;
        }
    }
}
