// Stand-in for the ad SDK (no ad server here).
package app.storage;

import android.content.Context;

public class ContextHolder {
    protected final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
