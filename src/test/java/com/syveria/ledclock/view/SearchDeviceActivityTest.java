/*
 * Robolectric tests of the add-clock search screen. setUp agrees to the privacy terms, grants fine
 * location and builds MainActivity. openSearch taps the add button, keeps the started-for-result
 * intent in started and builds SearchDeviceActivity from it in searchScreen. It also marks the
 * search screen as the top task. The tests then send adverts through TestHost and check the stored
 * devices, the result handed back, main's list, and the 50-second timeout with its retry.
 */
package com.syveria.ledclock.view;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syveria.common.PrivacyPrefs;
import com.syveria.ledclock.R;
import com.syveria.ledclock.TestHost;
import com.syveria.ledclock.core.BleClockManager;
import com.syveria.ledclock.data.DeviceManager;
import com.syveria.ledclock.model.DeviceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchDeviceActivityTest {
    private Application app;
    private MainActivity main;
    /**
     * The request is kept so that receiveResult can be answered with the same intent and request
     * code.
     */
    private ShadowActivity.IntentForResult started;
    /**
     * The controller is kept so that a test can pause, stop and destroy the search screen itself.
     */
    private ActivityController<SearchDeviceActivity> searchScreen;

    @Before
    public void setUp() {
        app = TestHost.freshPhone();
        PrivacyPrefs.setAgreed(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private SearchDeviceActivity openSearch() {
        main.findViewById(R.id.btn_add).performClick();
        started = shadowOf(main).getNextStartedActivityForResult();
        searchScreen = Robolectric.buildActivity(SearchDeviceActivity.class, started.intent).setup();
        SearchDeviceActivity search = searchScreen.get();
        onTop(search);
        return search;
    }

    private void onTop(Activity activity) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(activity, activity.getClass());
        // This replaces the whole reported task list with a single task whose top activity is the
        // given one.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(SearchDeviceActivity search, int id) {
        return ((TextView) search.findViewById(id)).getText().toString();
    }

    @Test
    public void aFoundClockIsSavedHandedBackWithItsTimeSetAndListed() throws InterruptedException {
        SearchDeviceActivity search = openSearch();
        TestHost.advertise(TestHost.MAC, TestHost.STATE);

        assertEquals(1, TestHost.lastCommand(TestHost.MAC)[1]);
        assertEquals(TestHost.MAC, DeviceManager.getInstance().refreshDevices().get(0).mac);
        assertTrue(search.isFinishing());
        // Result code 101 with the found DeviceModel under "dev_result" is what main later
        // receives through receiveResult.
        assertEquals(101, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(TestHost.MAC, ((DeviceModel) result.getSerializableExtra("dev_result")).mac);

        // Main gets the result it asked for and, after one second of looper time, lists the clock
        // as online.
        shadowOf(main).receiveResult(started.intent, 101, result);
        idleFor(1);
        RecyclerView list = main.findViewById(R.id.rv_device_list);
        assertEquals(1, list.getChildCount());
        TextView status = list.getChildAt(0).findViewById(R.id.tv_item_status);
        assertEquals(app.getString(R.string.clock_online), status.getText().toString());
    }

    @Test
    public void aClockFoundAfterAnotherWasOpenedGetsItsOwnNameAndAnUnstoredResultIsListed() throws InterruptedException {
        DeviceModel kitchen = new DeviceModel();
        kitchen.mac = "AA:BB:CC:DD:EE:02";
        kitchen.clockName = "Kitchen";
        DeviceManager.getInstance().saveDevice(kitchen);
        onTop(main);
        // The kitchen clock is made current while main is on top, before the search opens.
        BleClockManager.getInstance().setDevice(kitchen); // the clock screen was opened on it
        openSearch();
        TestHost.advertise(TestHost.MAC, TestHost.STATE);
        DeviceManager.getInstance().refreshDevices();
        // Index 1 is the second stored device, the newly found clock. It is named "Clock" rather
        // than taking the current clock's name "Kitchen".
        assertEquals("Clock", DeviceManager.getInstance().getDevices().get(1).clockName);

        DeviceModel unstored = new DeviceModel();
        unstored.mac = "AA:BB:CC:DD:EE:03";
        // This device was never stored but is still listed. The three rows are kitchen, the found
        // clock and this one.
        shadowOf(main).receiveResult(started.intent, 101, new Intent().putExtra("dev_result", unstored));
        idleFor(1);
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.rv_device_list)).getChildCount());
    }

    @Test
    public void theSearchTimesOutAfter50sAndTryAgainSearchesAgain() {
        SearchDeviceActivity search = openSearch();
        // At 49 seconds the screen still starts with the searching text. One more second turns it
        // to failed and shows the timeout alert.
        idleFor(49);
        assertTrue(text(search, R.id.tv_searching).startsWith(app.getString(R.string.searching)));

        idleFor(1);
        assertEquals(app.getString(R.string.search_failed), text(search, R.id.tv_searching));
        AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.Search_Timeout), shadowOf(timeout).getMessage().toString());

        timeout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.searching), text(search, R.id.tv_searching));
        // Try again resets the progress to "(0/50)" and restarts the full 50 seconds.
        assertEquals("(0/50)", text(search, R.id.tv_search_pro));

        idleFor(50);
        assertEquals(app.getString(R.string.search_failed), text(search, R.id.tv_searching));
        // The second timeout shows a new alert rather than reusing the first one.
        assertNotSame(timeout, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aSearchLeftWithoutAClockKeepsAStoredClocksName() throws InterruptedException {
        DeviceModel kitchen = new DeviceModel();
        kitchen.mac = TestHost.MAC;
        kitchen.clockName = "Kitchen";
        DeviceManager.getInstance().saveDevice(kitchen);
        openSearch();
        // The search screen is torn down before the advert arrives, so the stored clock's name
        // must stay "Kitchen".
        searchScreen.pause().stop().destroy();
        TestHost.advertise(TestHost.MAC, TestHost.STATE);

        assertEquals("Kitchen", DeviceManager.getInstance().refreshDevices().get(0).clockName);
    }
}
