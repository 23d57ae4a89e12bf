/*
 * Runs as a foreground service with a low-importance notification, and acts as a Facede mediator
 * for its lifetime. onCreate stores itself in the static context, builds the notification, starts
 * in the foreground, then registers. onDestroy unregisters. Of the CMD_PROJECT_PUBLIC
 * notifications it listens for, only type 19 does anything: it has DataReporter send the user
 * info.
 */
package com.dorlebex.hitfit.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.dorlebex.hitfit.R;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.interf.INotification;

/**
 * The foreground service. While it runs it takes CMD_PROJECT_PUBLIC from the Facede: type 19
 * ("save session and send to service") reports the user info.
 */
public class MainService extends Service implements Facede.Mediator {
    private static final String CHANNEL = "hitfit_service";
    /**
     * Set in onCreate and not cleared in onDestroy, so getContext returns null until the service
     * first starts.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Notification.Builder builder;
        // Notification channels exist from API 26. The channel is created before the builder that
        // names it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        // Id 1 identifies the ongoing notification for as long as the service stays in the
        // foreground.
        startForeground(1, builder.setSmallIcon(R.drawable.img_commend)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.service_running))
                .build());
        Facede.getInstance().registerMediator(this);
    }

    @Override
    public void onDestroy() {
        Facede.getInstance().removeMediator(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound.
        return null;
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{"CMD_PROJECT_PUBLIC"};
    }

    @Override
    public void handNotification(INotification notification) {
        // Other types of the same notification are ignored.
        if (notification.getType() == 19) {
            DataReporter.getInstance().reportUserInfo();
        }
    }
}
