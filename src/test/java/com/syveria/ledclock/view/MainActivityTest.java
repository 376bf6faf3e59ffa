/*
 * Robolectric tests of the main screen. startMain sets the privacy agreement, optionally grants
 * fine location, and builds MainActivity. The tests cover several behaviours. A stored clock's row
 * goes online and offline with adverts handled by BleAdvService, and a destroyed service sends no
 * more scan batches. Recreating the activity keeps the app's foreground flag, and Bluetooth
 * turning off shows an alert. The first-start agreement dialog, its privacy link and a denied
 * location request leading to the app settings are also tested. Time-based behaviour is driven by
 * advancing the main looper's clock with idleFor.
 */
package com.syveria.ledclock.view;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.webkit.WebView;
import android.widget.TextView;

import com.syveria.common.LinkSpan;
import com.syveria.common.PrivacyPrefs;
import com.syveria.ledclock.R;
import com.syveria.ledclock.TestHost;
import com.syveria.ledclock.adv.callback.DeviceListener;
import com.syveria.ledclock.core.BleClockManager;
import com.syveria.ledclock.data.DeviceManager;
import com.syveria.ledclock.model.AlarmModel;
import com.syveria.ledclock.model.DeviceModel;
import com.syveria.ledclock.service.BleAdvService;
import com.syveria.ledclock.view.activity.PrivacyActivity;
import com.syveria.userprivacy.dialog.TipsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the one permission the tests grant or deny. It is compared as a whole array against
     * the permissions the activity requested.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    private Application app;

    @Before
    public void setUp() {
        app = TestHost.freshPhone();
    }

    /**
     * The agreement is written before the activity is built, so its create-time path sees it.
     * Location is granted only when located is true.
     */
    private MainActivity startMain(boolean agreed, boolean located) {
        PrivacyPrefs.setAgreed(app, agreed);
        if (located) {
            shadowOf(app).grantPermissions(LOCATION);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String rowStatus(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.rv_device_list);
        // This reads the status text of the first laid-out row. It needs at least one row, or
        // getChildAt(0) returns null.
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_status)).getText().toString();
    }

    /**
     * Advancing the paused main looper's clock runs every delayed task that falls due within that
     * many seconds.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aStoredClockShowsOnlineWhileAdvertisingAndOfflineAfterARoundWithoutIt() throws InterruptedException {
        // The clock is built without setting online. Its alarms get indices 1 to 3 and are saved
        // after the clock.
        DeviceModel clock = new DeviceModel();
        clock.mac = TestHost.MAC;
        for (int i = 1; i <= 3; i++) {
            AlarmModel alarm = new AlarmModel();
            alarm.mac = TestHost.MAC;
            alarm.index = i;
            clock.addAlarmModel(alarm);
        }
        DeviceManager.getInstance().saveDevice(clock);
        for (AlarmModel alarm : clock.alarmList) {
            DeviceManager.getInstance().saveAlarm(alarm);
        }
        MainActivity main = startMain(true, true);
        // The service is created after the screen is up, and the stored clock starts out shown as
        // offline.
        Robolectric.buildService(BleAdvService.class).create();
        assertEquals(app.getString(R.string.clock_offline), rowStatus(main));

        TestHost.advertise(TestHost.MAC, TestHost.STATE);
        // Two seconds after the advert the row is online. Forty more seconds with no advert are
        // enough for it to read offline again.
        idleFor(2);
        assertEquals(app.getString(R.string.clock_online), rowStatus(main));

        idleFor(40);
        assertEquals(app.getString(R.string.clock_offline), rowStatus(main));
    }

    @Test
    public void aDestroyedServiceStopsTicking() {
        List<Boolean> batches = new ArrayList<>();
        // The listener, registered under the key "test", records one entry per scanned batch. Only
        // the number of entries matters to the test.
        BleClockManager.getInstance().registerListener("test", new DeviceListener() {
            @Override
            public void onDevicesScanned(List<DeviceModel> devices, boolean nonResponse) {
                batches.add(nonResponse);
            }

            @Override
            public void onDeviceStatus(int status, DeviceModel device) {
            }
        });
        ServiceController<BleAdvService> service = Robolectric.buildService(BleAdvService.class).create();
        // The count is taken right after create. After destroy, three seconds of looper time must
        // add no further batch.
        int ticked = batches.size();
        service.destroy();
        idleFor(3);
        assertEquals(ticked, batches.size());
    }

    @Test
    public void turningTheScreenKeepsTheAppInTheForeground() {
        Robolectric.buildActivity(MainActivity.class).setup().recreate();
        // recreate() destroys and rebuilds the activity. The private field "isForeground" on the
        // application object is then read by reflection and must still be true.
        assertTrue(ReflectionHelpers.<Boolean>getField(app, "isForeground"));
    }

    @Test
    public void bluetoothTurnedOffShowsTheUnavailableAlert() {
        MainActivity main = startMain(true, true);
        // ActivityManager is made to report MainActivity as the top task. The null check then
        // confirms that no alert exists before the broadcast.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(main, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The adapter is disabled as well as the STATE_OFF broadcast being sent, so a check of the
        // adapter's state agrees with the broadcast.
        shadowOf(TestHost.adapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.alart_ble_unable), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void firstStartAsksForAgreementAndAgreeGoesOnToTheLocationCheck() {
        MainActivity main = startMain(false, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipsDialog && dialog.isShowing());
        // While the agreement dialog is pending, no permission has been requested yet.
        assertNull(shadowOf(main).getLastRequestedPermission());

        dialog.findViewById(R.id.ok_btn).performClick();
        assertTrue(PrivacyPrefs.isAgreed(app));
        assertFalse(dialog.isShowing());
        assertArrayEquals(LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // A second screen is built after agreeing. The latest dialog is still the same instance,
        // so no new agreement dialog appeared, and location is asked for straight away.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertArrayEquals(LOCATION, shadowOf(later).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void theAgreementsPrivacyLinkOpensThePrivacyPage() {
        MainActivity main = startMain(false, false);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        // The first LinkSpan found across the whole dialog text is clicked directly, with the
        // content view as the widget.
        text.getSpans(0, text.length(), LinkSpan.class)[0].onClick(content);

        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), page.getComponent().getClassName());
        // The started intent is used to build PrivacyActivity, and the URL its WebView last loaded
        // is checked.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, page).setup().get();
        WebView web = privacy.findViewById(R.id.wv_privacy);
        assertEquals("http://privacy.example/clock/userprivacy.php", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aDeniedLocationPermissionLeadsToTheAppsSettingsPage() {
        MainActivity main = startMain(true, false);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The permission is marked denied before the result is delivered, so any re-check by the
        // activity also sees the denial. The result is passed in by calling
        // onRequestPermissionsResult with the recorded request code.
        shadowOf(app).denyPermissions(LOCATION);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.location_per), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names the app's own package.
        assertEquals("package:com.syveria.ledclock", settings.getDataString());
    }
}
