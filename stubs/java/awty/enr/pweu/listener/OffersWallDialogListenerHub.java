// Stand-in for the ad SDK (no ad server here).
package awty.enr.pweu.listener;

import java.util.ArrayList;
import java.util.List;

public class OffersWallDialogListenerHub {
    private static final OffersWallDialogListenerHub instance = new OffersWallDialogListenerHub();

    private final List<OffersWallDialogListener> listeners = new ArrayList<OffersWallDialogListener>();

    private OffersWallDialogListenerHub() {
    }

    public static OffersWallDialogListenerHub getInstance() {
        return instance;
    }

    public synchronized void register(OffersWallDialogListener listener) {
        listeners.add(listener);
    }

    /** A copy of the registered listeners. */
    public synchronized List<OffersWallDialogListener> getListeners() {
        return new ArrayList<OffersWallDialogListener>(listeners);
    }

    public synchronized void clear() {
        listeners.clear();
    }
}
