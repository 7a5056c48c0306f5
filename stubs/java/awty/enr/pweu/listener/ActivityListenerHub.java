// Stand-in for the ad SDK (no ad server here).
package awty.enr.pweu.listener;

import java.util.ArrayList;
import java.util.List;

public class ActivityListenerHub {
    private static final ActivityListenerHub instance = new ActivityListenerHub();

    private final List<Interface_ActivityListener> listeners = new ArrayList<Interface_ActivityListener>();

    private ActivityListenerHub() {
    }

    public static ActivityListenerHub getInstance() {
        return instance;
    }

    public synchronized void register(Interface_ActivityListener listener) {
        listeners.add(listener);
    }

    /** A copy of the registered listeners. */
    public synchronized List<Interface_ActivityListener> getListeners() {
        return new ArrayList<Interface_ActivityListener>(listeners);
    }

    public synchronized void clear() {
        listeners.clear();
    }
}
