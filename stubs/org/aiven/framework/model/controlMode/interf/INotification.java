// Stand-in for the aiven framework (not served by any registry): a message that Facede routes by
// its name.
package org.aiven.framework.model.controlMode.interf;

public interface INotification {
    String getName();

    String getMediatorName();

    int getType();

    Object getBody();
}
