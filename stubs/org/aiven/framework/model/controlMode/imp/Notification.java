// Stand-in for the aiven framework (not served by any registry): the plain notification.
package org.aiven.framework.model.controlMode.imp;

import org.aiven.framework.model.controlMode.interf.INotification;

public class Notification implements INotification {
    private final String name;
    private final String mediatorName;
    private final int type;
    private final Object body;

    public Notification(String name, String mediatorName, Object body) {
        this(name, mediatorName, 0, body);
    }

    public Notification(String name, String mediatorName, int type, Object body) {
        this.name = name;
        this.mediatorName = mediatorName;
        this.type = type;
        this.body = body;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getMediatorName() {
        return mediatorName;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public Object getBody() {
        return body;
    }
}
