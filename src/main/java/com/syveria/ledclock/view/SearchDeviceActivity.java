/*
 * Runs a timed Bluetooth search for a clock and returns the device it finds to the calling screen.
 * startSearch checks Bluetooth support and state, then starts scanning, registers searchCallback
 * with BleClockManager, and posts two runnables on one main-thread handler: a ticker that animates
 * the status every second and a 50-second timeout. The callback ends the search either way.
 * onAlarmChanged returns the device and sends the phone's time to the clock. onCleared, which the
 * timeout also calls, shows a retry dialog. updateSearchState is the shared reset: it stops the
 * ticker, re-enables the button and detaches the callback from the manager.
 */
package com.syveria.ledclock.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.DialogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syveria.ledclock.R;
import com.syveria.ledclock.core.BleClockManager;
import com.syveria.ledclock.adv.callback.AlarmSettingsListener;
import com.syveria.ledclock.adv.callback.ResultCallback;
import com.syveria.ledclock.adv.util.Logger;
import com.syveria.ledclock.model.AlarmModel;
import com.syveria.ledclock.model.DeviceModel;
import com.syveria.ledclock.view.base.BaseActivity;
import com.syveria.ledclock.view.util.SearchFlagStore;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SearchDeviceActivity extends BaseActivity implements View.OnClickListener, PropertyChangeListener {

    /**
     * State codes passed to updateSearchState. Each one picks the status text and whether the
     * (n/50) counter stays visible.
     */
    private static final int SEARCH_IDLE = 0;
    private static final int SEARCH_DEVICE_FOUND = 1;
    private static final int SEARCH_FINISHED = 2;
    private static final int SEARCH_FAILED = 3;

    protected TextView statusText;
    protected TextView progressText;
    private ImageView searchImage;
    private Button searchButton;
    private DeviceModel foundDevice;
    /**
     * Counts ticker runs since the search started, so it sits near 50 when the 50-second timeout
     * fires.
     */
    private int searchCount = 0;
    /**
     * Registered with BleClockManager only while a search runs. onCleared is the failure path and
     * onAlarmChanged the success path.
     */
    private AlarmSettingsListener searchCallback = new AlarmSettingsListener<DeviceModel, AlarmModel>() {

        @Override
        public void onCleared() {
            // When the timeout itself triggers this, removing it again does nothing. When the
            // manager triggers it, this stops a second failure report.
            handler.removeCallbacks(timeoutTask);
            showSearchGif(activityContext, false);
            // Besides setting the text, this stops the dots ticker and unregisters this callback,
            // so no later result reaches the screen.
            updateSearchState(SEARCH_FAILED);
            showTimeoutDialog();
        }

        @Override
        public void onAlarmChanged(DeviceModel dev, AlarmModel alarmModel) {
            // Cancel the pending timeout, or it would later call onCleared and show the timeout
            // dialog over a search that already succeeded.
            handler.removeCallbacks(timeoutTask);
            showSearchGif(activityContext, false);
            updateSearchState(SEARCH_DEVICE_FOUND);
            // Must be set before onDeviceFound, which puts foundDevice into the result intent.
            foundDevice = dev;
            onDeviceFound();
        }
    };

    /**
     * Cycles from 1 to 5 and wraps. For example, after 5 the next tick resets it to 1 and shows a
     * single dot.
     */
    private int dotCount = 0;
    private Runnable dotsTicker = new Runnable() {
        @Override
        public void run() {
            dotCount++;
            if (dotCount > 5) {
                dotCount = 1;
            }
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < dotCount; i++) {
                buffer.append(".");
            }
            statusText.setText(getString(R.string.searching) + buffer.toString());
            // Pre-increment, so the first tick, one second in, shows (1/50).
            progressText.setText("(" + (++searchCount) + "/50)");
            // Reposts itself every second. Only removeCallbacks in updateSearchState stops it.
            handler.postDelayed(dotsTicker, 1000);
        }
    };
    /**
     * Posted 50 000 ms after startSearch. It sends a timeout down the same failure path as a clear
     * from the manager.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            searchCallback.onCleared();
        }
    };
    /**
     * Used only as a main-thread queue for the two runnables. handleMessage acts on no message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        setupStatusBar();
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        searchImage = findViewById(R.id.iv_search);
        statusText = findViewById(R.id.tv_searching);
        progressText = findViewById(R.id.tv_search_pro);
        searchButton = findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);
        searchButton.setTag("SEARCH");
        searchButton.setClickable(true);

        // Auto-search runs only when no first-search value is stored. It saves the value first, so
        // later openings wait for the button.
        if (TextUtils.isEmpty(SearchFlagStore.getFirstSearchTime(activityContext.getApplicationContext()))) {
            SearchFlagStore.saveFirstSearchTime(activityContext.getApplicationContext());
            startSearch();
        }

        // Paired with the removal in onDestroy. Status codes arrive in propertyChange.
        BleClockManager.getInstance().addStateListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the timeout could call onCleared and touch views after the screen is gone.
        handler.removeCallbacks(timeoutTask);
        // The idle reset also unregisters searchCallback and calls onDisconnected on the manager.
        updateSearchState(SEARCH_IDLE);
        BleClockManager.getInstance().removeStateListener(this);
    }

    /**
     * Runs at every ending of a search. It also resets searchCount and the counter text to (0/50)
     * before choosing the state text.
     */
    private void updateSearchState(int state) {
        handler.removeCallbacks(dotsTicker);
        searchButton.setTag("SEARCH");
        searchButton.setClickable(true);
        searchCount = 0;
        progressText.setText("(" + searchCount + "/50)");
        switch (state) {
            case SEARCH_IDLE:
                statusText.setText(getResources().getString(R.string.searching));
                progressText.setVisibility(View.VISIBLE);
                break;
            case SEARCH_DEVICE_FOUND:
                statusText.setText(getResources().getString(R.string.Device_Found));
                progressText.setVisibility(View.INVISIBLE);
                break;
            case SEARCH_FINISHED:
                statusText.setText(getResources().getString(R.string.Sync_Data));
                progressText.setVisibility(View.INVISIBLE);
                break;
            case SEARCH_FAILED:
                statusText.setText(getResources().getString(R.string.search_failed));
                progressText.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        // Detaching before onDisconnected means no late callback reaches this activity.
        BleClockManager.getInstance().setAlarmSettingsListener(null);
        BleClockManager.getInstance().onDisconnected();
    }

    /**
     * Shows the animated search image while a search runs and the still image otherwise. A failed
     * load is only printed.
     */
    private void showSearchGif(Context context, boolean isGif) {
        try {
            if (isGif) {
                Glide.with(context).asGif()
                        .load(R.drawable.search_gif)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(searchImage);
            } else {
                Glide.with(context).asBitmap()
                        .load(R.drawable.search)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(searchImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result code 101 with the device under "dev_result". The caller must read the same code and
     * key.
     */
    private void returnResult(DeviceModel device) {
        Intent intent = new Intent();
        intent.putExtra("dev_result", device);
        setResult(101, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_search:
                startSearch();
                break;
        }
    }

    /**
     * If advertising is unsupported or Bluetooth is off, it shows an alert and changes no state.
     */
    private void startSearch() {
        //获取手机是否支持BLE
        if (!BleClockManager.isAdvertisingSupported()) {
            showConfirmDialog(R.string.ALERT, R.string.alart_not_support_ble_adv);
            return;
        }
        //获取手机蓝牙是否打开
        if (!BleClockManager.getInstance().isBluetoothEnabled()) {
            showConfirmDialog(R.string.ALERT, R.string.alart_ble_unable);
            return;
        }
        // Resets the counters so a retry starts at one dot and (0/50).
        dotCount = 0;
        searchCount = 0;
        statusText.setText(getString(R.string.searching));
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("(0/50)");
        showSearchGif(activityContext, true);
        // Disabling the button blocks a second search. onDeviceFound reads clickability as a
        // "search running" flag.
        searchButton.setTag("SEARCHING");
        searchButton.setClickable(false);
        handler.postDelayed(dotsTicker, 1000);
        // The timeout is posted before scanning starts. A result arriving at once still finds it
        // pending and cancels it.
        handler.postDelayed(timeoutTask, 50000);

        BleClockManager.getInstance().startScanning();
        BleClockManager.getInstance().onConnectStart();
        // The callback is attached last, after scanning and the connect start are set up.
        BleClockManager.getInstance().setAlarmSettingsListener(searchCallback);
    }

    /**
     * "Try Again" restarts the whole search. Cancel leaves the failed state on screen.
     */
    public void showTimeoutDialog() {
        DialogUtils.showAlert(activityContext, null, getString(R.string.Search_Timeout), getString(R.string.Try_Again),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSearch();
                    }
                },
                getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );
    }

    /**
     * Returns the found device and finishes, then sends the phone's time to the clock. The callback
     * only clears the manager's device, on either outcome.
     */
    public void onDeviceFound() {
        // Reached from onAlarmChanged, the button is already clickable after updateSearchState, so
        // this branch is skipped there.
        if (!searchButton.isClickable()) {
            updateSearchState(SEARCH_FINISHED);
        }
        BleClockManager.getInstance().onDisconnected();
        // finish runs before the time sync. The sync callback touches only the manager, never this
        // activity's views.
        returnResult(foundDevice);
        BleClockManager.getInstance().syncTimeSetting(new ResultCallback() {
            @Override
            public void onFailed(int ret, String message) {
                BleClockManager.getInstance().setDevice(null);
            }

            @Override
            public void onSuccess(Object object) {
                BleClockManager.getInstance().setDevice(null);
            }
        });

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The cast assumes the event's new value is an Integer. Only 4005 acts: it shows the same
        // Bluetooth-disabled alert as startSearch.
        int status = (int) evt.getNewValue();
        Logger.log("", "Status::----->" + status);
        switch (status) {
            case 2000:
            case 2200:
            case 2201:
                break;
            case 4005:
                showConfirmDialog(R.string.ALERT, R.string.alart_ble_unable);
                break;
            default:
                break;
        }

    }

}
