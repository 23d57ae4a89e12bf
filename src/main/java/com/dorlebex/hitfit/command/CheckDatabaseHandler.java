/*
 * Serves a database check request: execute opens the database through DbHelper, then posts
 * RES_CHECK_DATABASE with DbHelper.isReady() as its payload.
 */
package com.dorlebex.hitfit.command;

import com.dorlebex.hitfit.utils.DbHelper;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.interf.INotification;

/**
 * CMD_CHECK_DATABASE: opens the database and answers RES_CHECK_DATABASE with whether it is ready.
 */
public class CheckDatabaseHandler implements Facede.Command {
    @Override
    public void execute(INotification notification) {
        DbHelper.init();
        // The reply carries the requesting notification's mediator name, tying the answer to its
        // sender.
        Facede.getInstance().sendNotification(
                new Notification("RES_CHECK_DATABASE", notification.getMediatorName(), DbHelper.isReady()));
    }
}
