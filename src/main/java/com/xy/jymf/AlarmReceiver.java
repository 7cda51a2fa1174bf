/*
 * Schedules local notifications and shows them when the alarm fires. startAlarm puts the texts and
 * the id into an Intent aimed at this receiver, wraps it in a broadcast PendingIntent whose
 * request code is the id, and hands it to AlarmManager. When the alarm goes off, onReceive builds
 * the notification from that Intent's extras. clearNotification rebuilds the PendingIntent for
 * each id in SharedPreferences and cancels it, so it reaches only alarms that were scheduled
 * through startAlarm.
 */
package com.xy.jymf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * 本地消息推送：startAlarm 用 AlarmManager 定时触发本接收器，onReceive 发出通知。每个 id 一个
 * PendingIntent；已排定的 id 存在 SharedPreferences 里，clearNotification 据此取消全部闹钟。
 */
public class AlarmReceiver extends BroadcastReceiver
{
    private static final String TAG = "UE-Java-AlarmReceiver";
    private static final String CHANNEL_ID = "local_notify";
    private static final String PREFS = "local_notify_alarms";
    private static final String KEY_IDS = "ids";

    public static void startAlarm(String info, String title, String extrainfo, int seconds, int id, boolean repeat)
    {
        // Uses the static MainActivity.activity, so that must be set before any call. Because the
        // request code is the id, scheduling an id again with FLAG_UPDATE_CURRENT updates that
        // PendingIntent's extras, and the new alarm replaces the old one.
        Context context = MainActivity.activity;
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("info", info);
        intent.putExtra("title", title);
        intent.putExtra("extrainfo", extrainfo);
        intent.putExtra("id", id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The long multiply avoids int overflow: 3600 seconds gives 3,600,000 ms, while an int
        // product would wrap above about 2,147,483 seconds. For repeating alarms the first delay
        // and the period are the same value.
        long interval = seconds * 1000L;
        long triggerAt = System.currentTimeMillis() + interval;
        if (repeat)
        {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, interval, pendingIntent);
        }
        else
        {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Copied because the set returned by getStringSet must not be modified; adding an id that
        // is already there leaves the set unchanged.
        Set<String> ids = new HashSet<>(prefs.getStringSet(KEY_IDS, new HashSet<String>()));
        ids.add(String.valueOf(id));
        prefs.edit().putStringSet(KEY_IDS, ids).apply();
        Log.i(TAG, "startAlarm id=" + id + " seconds=" + seconds + " repeat=" + repeat);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String title = intent.getStringExtra("title");
        String text = intent.getStringExtra("extrainfo");
        // Only title and extrainfo reach the notification. An absent id extra defaults to 0, and
        // notifying with an id already on screen replaces that notification.
        int id = intent.getIntExtra("id", 0);

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Android O and later require a channel; creating the same channel id again does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "本地通知", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        }
        else
        {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.app_icon)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    public static void clearNotification(Context context)
    {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This removes every notification the app has posted, not only the ones that came from
        // alarms.
        manager.cancelAll();

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String id : prefs.getStringSet(KEY_IDS, new HashSet<String>()))
        {
            // The rebuilt Intent carries no extras, which PendingIntent matching ignores, so the
            // component plus the request code finds the scheduled one. FLAG_NO_CREATE returns null
            // rather than creating a new PendingIntent when none exists.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(id),
                new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null)
            {
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        }
        // The id list is dropped after cancelling, so a later call finds nothing left to cancel.
        prefs.edit().remove(KEY_IDS).apply();
    }
}
