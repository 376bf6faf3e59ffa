/*
 * Runs in the foreground and drives a tick once per second on its Handler. Each tick passes a
 * counter that cycles from 1 to 20 to BleClockManager.onTick. onCreate starts the loop with an
 * immediate message, and onDestroy removes pending messages to stop it.
 */
package com.syveria.ledclock.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.syveria.ledclock.core.BleClockManager;
import com.syveria.ledclock.adv.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class BleAdvService extends Service {
    private Context context;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private AtomicInteger counter = new AtomicInteger(0);
    // Ticks once per second; the counter wraps back to 0 after reaching 20
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // The count of 20 is still sent before the reset, so the values sent run 1, 2,
                    // … 20, 1, 2, …
                    int count = counter.incrementAndGet();
                    if(count == 20){
                        counter.set(0);
                    }

                    sendCount(count);
                    // Rescheduled after sendCount, which catches any exception, so a failing
                    // onTick does not stop the loop.
                    this.sendEmptyMessageDelayed(1,1000);
                    break;
            }
        }

        private void sendCount(int count){
            try {
                BleClockManager.getInstance().onTick(count);
            }catch (Exception e){
                Logger.error("Exception",e.getMessage());
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Uses the same notification id and builder as BootstartService.
        BootstartService.startAsForeground(this);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onDestroy()
    {
        stopForeground(true);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, 0, startId);
    }

}
