/*
 * Schedules ComicCheckUpdateService to start through AlarmManager whenever this receiver gets a
 * broadcast. The alarm repeats every three hours and is measured on the elapsed-realtime clock, so
 * it is unaffected by wall-clock changes and wakes the device.
 */
package com.u17.comic.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.u17.comic.service.ComicCheckUpdateService;

/**
 * 开机启动Receiver
 */
public class BootReceiver extends BroadcastReceiver {

    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms, which is three hours between service starts.
     */
    private static final long CHECK_UPDATE_TIME = 3 * 60 * 60 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {

        PendingIntent pintent = PendingIntent.getService(context, 0, new Intent(context, ComicCheckUpdateService.class), 0);
        long firstime = SystemClock.elapsedRealtime();

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling the matching PendingIntent first means repeated broadcasts replace the
        // schedule instead of adding extra alarms.
        am.cancel(pintent);
        // The first trigger is the current elapsed time, so the service starts right away and then
        // every CHECK_UPDATE_TIME.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, CHECK_UPDATE_TIME, pintent);
    }
}
