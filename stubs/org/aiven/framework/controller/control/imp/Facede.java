// Stand-in for the aiven framework (not served by any registry): one hub that hands each
// notification to the command registered under its name and to every mediator that lists it.
package org.aiven.framework.controller.control.imp;

import org.aiven.framework.model.controlMode.interf.INotification;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Facede {
    /** Runs for the notifications of the name it is registered under. */
    public interface Command {
        void execute(INotification notification);
    }

    /** Takes the notifications whose names it lists. */
    public interface Mediator {
        String[] listNotificationInterests();

        void handNotification(INotification notification);
    }

    private static final Facede instance = new Facede();
    private final Map<String, Command> commands = new ConcurrentHashMap<>();
    private final List<Mediator> mediators = new CopyOnWriteArrayList<>();

    public static Facede getInstance() {
        return instance;
    }

    public void registerCommand(String name, Command command) {
        commands.put(name, command);
    }

    public void removeCommand(String name) {
        commands.remove(name);
    }

    public void registerMediator(Mediator mediator) {
        mediators.add(mediator);
    }

    public void removeMediator(Mediator mediator) {
        mediators.remove(mediator);
    }

    public void sendNotification(INotification notification) {
        Command command = commands.get(notification.getName());
        if (command != null) {
            command.execute(notification);
        }
        for (Mediator mediator : mediators) {
            if (Arrays.asList(mediator.listNotificationInterests()).contains(notification.getName())) {
                mediator.handNotification(notification);
            }
        }
    }
}
