/*
 * Gives every screen a Facede mediator registration and a dwell-time log. onCreate registers the
 * activity, then calls the registNotifications hook. onDestroy mirrors that order, calling
 * removeNotifications before unregistering. onResume stamps resumeTime, and onPause writes a
 * page-browse row spanning resume to pause. Subclasses override the empty hooks and
 * listNotificationInterests to take part in messages.
 */
package com.dorlebex.hitfit.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorlebex.hitfit.utils.DbHelper;
import com.dorlebex.hitfit.utils.TimeUtils;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.interf.INotification;

/**
 * Every screen. It is a mediator of the Facede from create to destroy, and records a page-browse
 * visit each time it leaves the foreground.
 */
public class BaseActivity extends Activity implements Facede.Mediator {
    /**
     * The full class name, distinct per activity class, also written into every page-browse record
     * beside the simple class name.
     */
    protected String mediatorName = getClass().getName();
    private long resumeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Facede.getInstance().registerMediator(this);
        registNotifications();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = TimeUtils.getCurrentTime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // init runs on every pause, before DbHelper.dbManager is used for the insert.
        DbHelper.init();
        DbHelper.dbManager.insertPageBrowseRecord(getClass().getSimpleName(), mediatorName, resumeTime,
                TimeUtils.getCurrentTime());
    }

    @Override
    protected void onDestroy() {
        removeNotifications();
        Facede.getInstance().removeMediator(this);
        super.onDestroy();
    }

    public void sendNotification(INotification notification) {
        Facede.getInstance().sendNotification(notification);
    }

    /**
     * Registers the command with the Facede under the name without any link to this activity, so
     * it stays registered until removeNotification is called with the same name.
     */
    public void registNotification(String name, Facede.Command handler) {
        Facede.getInstance().registerCommand(name, handler);
    }

    public void removeNotification(String name) {
        Facede.getInstance().removeCommand(name);
    }

    @Override
    public String[] listNotificationInterests() {
        // Empty by default, so a plain BaseActivity lists no notification interests.
        return new String[0];
    }

    @Override
    public void handNotification(INotification iNotification) {
    }

    public void registNotifications() {
    }

    public void removeNotifications() {
    }

    public void changeView(Class cls) {
        startActivity(new Intent(this, cls));
    }
}
