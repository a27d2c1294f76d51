/*
 * Watches a fixed external-storage folder with a FileObserver and posts a "new status"
 * notification when a file is created, finished writing or moved into it. On Android O and later,
 * onCreate first promotes the service to the foreground, then loads the "mPrefs" preferences and
 * starts the observer. Each observer event is re-posted to the main thread, where the
 * "isNotification" and "isVibration" preferences decide whether to notify and vibrate.
 * onStartCommand records a restart flag and stops the service for the "ORIO" action, and
 * onTaskRemoved asks for the same service to be started again.
 */
package com.PelvaVex.forWhatsapp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.PelvaVex.forWhatsapp.ui.appsvilast_startMainActivity;
import com.PelvaVex.forWhatsapp.utils.AppUtils;
import com.PelvaVex.forWhatsapp.utils.Constants;
import com.statussaver.ayo.R;

public class MyNotificationService extends Service {

    /**
     * Log tag shared by every log call in this service, including the ones made from the observer
     * callback.
     */
    public static String TAG = "MediaListenerService" ;
    public static FileObserver fileObserver;
    /**
     * Assigned in onCreate before the observer starts, so event callbacks can always read it.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // startForegroundNotification builds a NotificationChannel, a class that exists only from
        // API 26, so the call has to stay behind this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();

        }

        // The same "mPrefs" file is read by the theme screen and its adapter, so keys written
        // there and here live side by side.
        prefs =getSharedPreferences("mPrefs",MODE_PRIVATE);
        prefsEditor=prefs.edit();

        // Runs after prefs is assigned, because the observer's callback reads prefs on every
        // event.
        startWatchingStatuses();

    }




    /**
     * Builds the status notification on "channel-01" and opens the main activity when tapped. A
     * file name containing ".mp4" adds the extra video=true: "a.mp4" gets the extra, "a.jpg" does
     * not.
     */
    private void fireNotification(String file)
    {
        Log.d(TAG, "fireNotification: ");
        String title=getResources().getString(R.string.app_name);
        String text="You have new status to view...\n"+"To view click here";

        Intent intent;
        if(file.contains(".mp4")) intent=new Intent(this, appsvilast_startMainActivity.class).putExtra("video",true);
        else intent=new Intent(this, appsvilast_startMainActivity.class);

        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists is allowed by the platform, so this can
            // run on every notification.
            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(getApplicationContext(),"channel-01");


        mBuilder.setSmallIcon(R.drawable.app_icon);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        mBuilder.setAutoCancel(true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap follows the latest file's video flag.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        // The fixed id 1 makes each new status notification replace the previous one instead of
        // stacking.
        mNotificationManager.notify(1, mBuilder.build());
    }

    /**
     * Creates a channel whose id is the package name and shows an ongoing notification through
     * startForeground. Any exception is printed and swallowed, so the service keeps running
     * without foreground status.
     */
    private void startForegroundNotification() {
        try {
            Intent notificationIntent = new Intent(this, appsvilast_startMainActivity.class);
            String NOTIFICATION_CHANNEL_ID = getApplicationContext().getPackageName();
            String channelName = "Status Saver ";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // Bubbles are only available from API 29.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                chan.setAllowBubbles(true);
            }
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            NotificationCompat.Builder notificationBuilder =
                            new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID);


            notificationBuilder.setSmallIcon(R.drawable.app_icon);
            String title=getResources().getString(R.string.app_name);
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(getApplicationContext());
            taskStackBuilder.addNextIntent(notificationIntent);
            notificationBuilder.setContentIntent(taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText("Notification service running...");
            // 1 is NotificationCompat's high priority level, used on pre-channel devices; "event"
            // is the standard event category string.
            notificationBuilder.setPriority(1);
            notificationBuilder.setCategory("event");
Notification notification = notificationBuilder.build();
            // Id 3 differs from the status notification's id 1, so neither replaces the other.
            startForeground(3, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The watched path is fixed under external storage. The observer is kept in a static field
     * because a FileObserver stops sending events once it is garbage collected. onDestroy stops it.
     */
    private void startWatchingStatuses() {
        // FileObserver reports file names relative to this directory, not full paths.
        final String whatsappStatusLocation= Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
        Log.d(TAG, "startWatching:  My Service Started and trying to watch ");
        fileObserver = new FileObserver(whatsappStatusLocation,
                FileObserver.ALL_EVENTS) {
            @Override
            public void onEvent(int event, final String file) {

                Log.d(TAG, "onEvent: "+event+"\n file="+file);

                // onEvent runs on the observer's own background thread; posting to the main looper
                // moves the preference reads, notification and vibration onto the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        // ALL_EVENTS also delivers opens, reads and attribute changes, and this
                        // check drops them. A notification needs a matching event and
                        // "isNotification" set to true, which defaults to false.
                        if ((event == FileObserver.CREATE || event == FileObserver.CLOSE_WRITE ||event==FileObserver.CREATE || event==FileObserver.MOVED_TO) &&prefs.getBoolean("isNotification",false))
                        {
                            Log.d(TAG, "run: was saves");
                            Log.d(TAG, "File created [" + whatsappStatusLocation+ file + "]");
                            fireNotification(file);

                            // Vibration has its own preference, also false by default, and is only
                            // checked once a notification has fired.
                            if(prefs.getBoolean("isVibration",false)) AppUtils.vibrate(getApplicationContext());
                        }
                    }
                });

            }
        };
        fileObserver.startWatching();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the observer held in the static field, so no further events arrive after the
        // service ends.
        fileObserver.stopWatching();
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
       // Every start request, including the system's restart of a sticky service, stores
       // SERVICE_RESTARTED = true.
       prefsEditor.putBoolean(Constants.SERVICE_RESTARTED,true).apply();

       // A sticky service recreated by the system receives a null intent, so the null checks must
       // stay ahead of the action comparison.
       if(intent!=null&&intent.getAction()!=null&&intent.getAction().equals("ORIO")){
           Log.d(TAG, "onStartCommand: STOPSELF");
           stopSelf();
       }


        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Restarting service
        Intent broadcastIntent = new Intent(getApplicationContext(), this.getClass());
        // Limits the intent to this app's package.
        broadcastIntent.setPackage(getPackageName());
        // Requests a start of this same service class when the user removes the app's task.
        startService(broadcastIntent);

        super.onTaskRemoved(rootIntent);
    }
}
